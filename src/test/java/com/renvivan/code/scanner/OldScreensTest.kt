/*
 * Covers the older make, scan and history screens: single QR and barcode makers, batch makers,
 * album scanning, deleting a history row, re-saving a stored QR by id and the home batch button
 * behind an interstitial. Each result is checked three ways: the PNG under App's imgPath2 decoded
 * with CodeUtils, the History1Model rows in LitePal, and the text of the rows on HistoryActivity's
 * scanned or made page. start signs out and grants storage permission for every test; signIn
 * registers an account over HTTP, optionally pays its order and saves the returned user. stop
 * waits long enough for the message the screens post after saving to arrive before the backend
 * stops.
 */
package com.renvivan.code.scanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.ui.MediaPickerActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.king.zxing.util.CodeUtils
import com.renvivan.code.scanner.activity.HistoryActivity
import com.renvivan.code.scanner.activity.MakeBarActivity
import com.renvivan.code.scanner.activity.MakeBarResultActivity
import com.renvivan.code.scanner.activity.MakeBarsActivity
import com.renvivan.code.scanner.activity.MakeBarsResultActivity
import com.renvivan.code.scanner.activity.MakeQrActivity
import com.renvivan.code.scanner.activity.MakeQrCodeResultActivity
import com.renvivan.code.scanner.activity.MakeQrResultActivity
import com.renvivan.code.scanner.activity.MakeQrsActivity
import com.renvivan.code.scanner.activity.MakeQrsResultActivity
import com.renvivan.code.scanner.activity.QrCodeRecordtActivity
import com.renvivan.code.scanner.activity.ScanCodeActivity
import com.renvivan.code.scanner.activity.ScanResultActivity
import com.renvivan.code.scanner.base.AdSdkHelper
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.fragment.HomeFragment
import com.renvivan.code.scanner.loginAndVip.model.User
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.QrCodeUtil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OldScreensTest {
    private lateinit var backend: Backend
    /**
     * A getter, so every use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend = Backend.start(18089)
        UserManager.getInstance().clearUser()
        // Granted up front so every save button writes straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() {
        // the screens post 10001 half a second after saving: let it arrive within this test
        Thread.sleep(600)
        // Runs the message posted during the sleep on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        backend.stop()
    }

    /**
     * Taps the first TextView, depth first, whose text matches exactly; throws
     * NoSuchElementException if there is none.
     */
    private fun tap(root: View, text: String) =
        views(root).filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()

    /** The PNGs the screens saved, newest last. */
    private fun pngs() = File(App.getInstance().imgPath2).listFiles()!!.filter { it.name.endsWith(".png") }.sortedBy { it.lastModified() }

    /** A user signed up on the backend stand-in; a VIP only after the test itself pays the order. */
    private fun signIn(vip: Boolean) {
        // Posts a form and parses the reply as a JSON object; a body that is not a JSON object
        // throws.
        fun post(path: String, vararg form: Pair<String, String>) = OkHttpClient().newCall(
            Request.Builder().url("http://127.0.0.1:18089/$path")
                .post(FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()).build()
        ).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        // Registers the account old1; with vip false this reply's user is the one saved.
        var reply = post("api/doRegisterOnNew", "username" to "old1", "pwd" to "123456")
        if (vip) {
            // The order is marked paid before updateVip is sent, so the reply's user is a VIP.
            backend.markOrderPaid("old-order")
            reply = post("api/updateVip", "appid" to "YOUR_APP_KEY", "username" to "old1", "psw" to "123456",
                "vipType" to "0", "orderNo" to "old-order")
        }
        // The reply's obj member becomes the signed-in user in UserManager.
        UserManager.getInstance().saveUser(Gson().fromJson(reply["obj"], User::class.java))
    }

    /** The history screen on its "scanned" (0) or "made" (1) page, and that page's list. */
    private fun history(page: Int): Pair<HistoryActivity, RecyclerView> {
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        // The click switches to the made page; page 0 stays on the default scanned page.
        if (page == 1) history.findViewById<View>(R.id.rbCreateCode).performClick()
        // Assumes the fragments are added scanned first, then made, so the page number is their
        // index.
        val fragment = history.supportFragmentManager.fragments[page]
        return history to fragment.requireView().findViewById(R.id.rvHistory)
    }

    private fun rows(list: RecyclerView): List<String> {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        list.measure(0, 0)
        // A 1000 by 4000 layout gives the list room to bind a view holder for every item; an item
        // beyond that space makes the !! below throw.
        list.layout(0, 0, 1000, 4000)
        return (0 until (list.adapter?.itemCount ?: 0)).map {
            // Reads the text of each row's tv view, in adapter order.
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv).text.toString()
        }
    }

    /** Makes a QR code from MakeQrActivity, saves its PNG and returns the result screen. */
    private fun makeQr(text: String): MakeQrResultActivity {
        val make = Robolectric.buildActivity(MakeQrActivity::class.java).setup().get()
        make.findViewById<EditText>(R.id.et_content).setText(text)
        make.findViewById<View>(R.id.qib_make).performClick()
        val result = follow(make, MakeQrResultActivity::class.java).get()
        // Save is only tapped once the code image is drawn.
        waitUntil { result.findViewById<ImageView>(R.id.iv_qr).drawable != null }
        result.findViewById<View>(R.id.qib_save).performClick()
        // The result screen finishes after writing its PNG and row.
        waitUntil { result.isFinishing }
        return result
    }

    @Test
    fun madeQrIsSavedAsAPngAndListedAsMadeAndReopens() {
        // The history is opened before the code is made, so its list has to reload on its own.
        val (history, list) = history(1)
        makeQr("旧版二维码 https://example.invalid/q")
        // pngs sorts by modification time, so the last file is the one just saved.
        assertEquals("旧版二维码 https://example.invalid/q", CodeUtils.parseCode(pngs().last().path))

        // the list reloads on the 10001 the result screen posts
        waitUntil { rows(list) == listOf("二维码：旧版二维码 https://example.invalid/q") }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping the row reopens the result screen marked with isFromRecord.
        val reopened = follow(history, MakeQrResultActivity::class.java).get()
        assertTrue(reopened.intent.getBooleanExtra("isFromRecord", false))
        // Reopening adds no second row.
        assertEquals(1, LitePal.findAll(History1Model::class.java).size)
    }

    @Test
    fun madeBarcodeIsCheckedSavedAsAPngAndListed() {
        val make = Robolectric.buildActivity(MakeBarActivity::class.java).setup().get()
        make.findViewById<View>(R.id.qtv_format).performClick()
        // Chooses EAN-13 from the format dialog, which turns on its check-digit test.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.qtv_ean13).performClick()
        val input = make.findViewById<EditText>(R.id.et_content)
        // a wrong check digit is refused before the result screen opens
        input.setText("6901234567891")
        make.findViewById<View>(R.id.qib_make).performClick()
        assertNull(shadowOf(make).nextStartedActivity)
        // The refusal dialog is closed before the valid code is tried.
        ShadowDialog.getLatestDialog().dismiss()

        input.setText("6901234567892")
        make.findViewById<View>(R.id.qib_make).performClick()
        val result = follow(make, MakeBarResultActivity::class.java).get()
        waitUntil { result.findViewById<ImageView>(R.id.iv_bar).drawable != null }
        result.findViewById<View>(R.id.qib_save).performClick()
        waitUntil { result.isFinishing }
        assertEquals("6901234567892", CodeUtils.parseCode(pngs().last().path))

        val row = LitePal.findAll(History1Model::class.java).single()
        assertEquals(History1Model.BAR_CODE, row.type)
        // The row keeps the chosen format as Ean-13.
        assertEquals("Ean-13", row.barFormat)
        assertEquals(listOf("条形码：6901234567892"), rows(history(1).second))
    }

    @Test
    fun batchCodesAreListedAndSavedByAVip() {
        val qrs = Robolectric.buildActivity(MakeQrsActivity::class.java).setup().get()
        // The blank line is dropped: the stored content list is q1 and q2.
        qrs.findViewById<EditText>(R.id.et_content).setText("q1\n\nq2")
        qrs.findViewById<View>(R.id.qib_make).performClick()
        val qrResult = follow(qrs, MakeQrsResultActivity::class.java).get()
        // saving is gated: a signed-out user is sent to sign in
        qrResult.findViewById<View>(R.id.qib_save).performClick()
        // Signed out, save goes to the sign-in screen instead of writing a file.
        assertEquals(LoginIndexActivity::class.java.name, shadowOf(qrResult).nextStartedActivity.component!!.className)

        signIn(vip = true)
        val bars = Robolectric.buildActivity(MakeBarsActivity::class.java).setup().get()
        bars.findViewById<EditText>(R.id.et_content).setText("CODE-1\nCODE-2")
        bars.findViewById<View>(R.id.qib_make).performClick()
        val barResult = follow(bars, MakeBarsResultActivity::class.java).get()
        val images = barResult.findViewById<RecyclerView>(R.id.recycler_make_bars)
        // Both bar images must be drawn before saving.
        waitUntil { views(images).filterIsInstance<ImageView>().count { it.drawable != null } == 2 }
        barResult.findViewById<View>(R.id.ic_save).performClick()
        // isShown makes sure the sheet is on screen before its row is tapped.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.qtv_save_pic)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.qtv_save_pic).performClick()
        // the PNG is written on a worker thread; the tip shows once it is closed
        waitUntil { ShadowDialog.getShownDialogs().any { d -> d.isShowing && views(d.window!!.decorView).any { (it as? TextView)?.text?.toString() == "保存成功" } } }
        val long = BitmapFactory.decodeFile(pngs().last().path)
        // one image, the codes one under the other in their order
        assertEquals("CODE-1", CodeUtils.parseCode(Bitmap.createBitmap(long, 0, 0, long.width, long.height / 2)))
        assertEquals("CODE-2", CodeUtils.parseCode(Bitmap.createBitmap(long, 0, long.height / 2, long.width, long.height / 2)))

        // Ordered by id, so rows come in the order they were stored.
        val rows = LitePal.order("id").find(History1Model::class.java)
        assertEquals(listOf(listOf("q1", "q2"), listOf("CODE-1", "CODE-2")), rows.map { it.contentList })
        // Batch rows are listed by name, not by content.
        assertEquals(listOf("二维码(批量生成)", "条形码(批量生成)"), rows(history(1).second))
    }

    @Test
    fun pictureScanOpensTheResultAndIsListedAsScanned() {
        val picture = File(App.getInstance().cacheDir, "qr.png")
        picture.outputStream().use {
            QrCodeUtil.createQrCode("旧版扫码", Color.BLACK, Color.WHITE, null).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val scanner = Robolectric.buildActivity(ScanCodeActivity::class.java,
            Intent(app, ScanCodeActivity::class.java).putExtra("Type", "Qr")).setup().get()
        // The 相册 button starts the media picker for a result.
        tap(scanner.window.decorView, "相册")
        val request = shadowOf(scanner).nextStartedActivityForResult
        val picked = arrayListOf(MediaModel(picture.path, picture.name, picture.length(), 0, 0))
        // Answers with the saved QR picture as the picked media.
        shadowOf(scanner).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(MediaPickerActivity.EXTRA_RESULT, picked))

        val result = follow(scanner, ScanResultActivity::class.java).get()
        assertEquals("旧版扫码", result.findViewById<TextView>(R.id.tv_content).text.toString())
        // The scanner closes once it has opened the result.
        assertTrue(scanner.isFinishing)
        val row = LitePal.findAll(History1Model::class.java).single()
        assertEquals(History1Model.TYPE_SCAN_CODE, row.dataFromType)
        // The scanned row shows on page 0 of the history.
        assertEquals(listOf("二维码：旧版扫码"), rows(history(0).second))
    }

    @Test
    fun historyRowIsDeletedAfterConfirming() {
        makeQr("delete me")
        // The history is opened after making, so it loads the row when it is created.
        val (_, list) = history(1)
        assertEquals(1, rows(list).size)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_delete).performClick()
        // The delete icon asks first; the row goes only after 确定 is tapped.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        waitUntil { list.adapter!!.itemCount == 0 }
        // Both the list and the table end up empty.
        assertTrue(LitePal.findAll(History1Model::class.java).isEmpty())
    }

    @Test
    fun storedQrIsReopenedByIdAndSavedAgain() {
        signIn(vip = true)
        val made = Robolectric.buildActivity(MakeQrCodeResultActivity::class.java,
            Intent(app, MakeQrCodeResultActivity::class.java).putExtra("Content", "https://example.invalid/r")).setup().get()
        waitUntil { made.findViewById<ImageView>(R.id.iv_qr).drawable != null }
        made.findViewById<View>(R.id.qib_save).performClick()
        waitUntil { made.isFinishing }
        val row = LitePal.findAll(History1Model::class.java).single()
        // The stored row is named 文本.
        assertEquals("文本", row.name)
        assertEquals("https://example.invalid/r", CodeUtils.parseCode(row.imgPath))

        val record = Robolectric.buildActivity(QrCodeRecordtActivity::class.java,
            Intent(app, QrCodeRecordtActivity::class.java).putExtra("params_id", row.id)).setup().get()
        waitUntil { record.findViewById<ImageView>(R.id.iv_qr).drawable != null }
        // its save runs once the storage permission is granted
        record.findViewById<View>(R.id.qib_save).performClick()
        waitUntil { record.isFinishing }
        val saved = LitePal.findAll(History1Model::class.java).single()
        // Saving again leaves a single row, now pointing at a new file.
        assertTrue(saved.imgPath != row.imgPath)
        assertEquals("https://example.invalid/r", CodeUtils.parseCode(saved.imgPath))
        assertEquals(Activity.RESULT_OK, shadowOf(record).resultCode)
    }

    @Test
    fun homeBatchButtonOpensItsScreenOnceTheInterstitialCloses() {
        // Initialised with a null context; the assertion below checks that it still reports ready.
        AdSdkHelper.init(null)
        assertTrue(AdSdkHelper.isReady())
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds HomeFragment at once, so its buttons can be found in the same step.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        // the ad SDK stand-in fills no interstitial: its failure closes the ad and runs the action
        host.findViewById<View>(R.id.qib_make_qrs).performClick()
        // Fails on timeout unless MakeQrsActivity starts once the failed interstitial closes.
        follow(host, MakeQrsActivity::class.java)
    }
}

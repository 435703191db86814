/*
 * Drives the batch QR screens end to end under Robolectric against a local Backend on port 18089.
 * Each test types lines into MakeQrsNewActivity, follows to MakeQrsResultNewActivity and checks
 * what saving writes: History1Model rows in LitePal and image files decoded back with ZXing.
 * Saving needs a VIP, so becomeVip first signs in by SMS code, places an order and has the backend
 * mark it paid. Every screen built through the helpers is collected in opened and destroyed in
 * stop before the backend goes down. All waiting goes through waitUntil, which idles the main
 * looper so worker threads and posted callbacks can finish.
 */
package com.renvivan.code.scanner

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.larswerkman.holocolorpicker.ColorPicker
import backend.Backend
import com.renvivan.code.scanner.activity.MakeQrsNewActivity
import com.renvivan.code.scanner.activity.MakeQrsResultNewActivity
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.loginAndVip.ui.VipPayForeverActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.QrCodeUtil
import com.renvivan.code.scanner.view.ColorPickerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BatchQrTest {
    /**
     * Created fresh in start for every test; the helpers read the requests it received (received)
     * and tell it which orders are paid.
     */
    private lateinit var backend: Backend
    /** Screens left open stay subscribed to the app's EventBus (static): closed after each test. */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun start() {
        // Started before any screen is built, so requests that screens send while being created
        // are answered.
        backend = Backend.start(18089)
        // Every test starts signed out; saveWithoutVipOpensSignInAndWritesNothing depends on this,
        // and the others sign in explicitly.
        UserManager.getInstance().clearUser()
    }

    @After
    fun stop() {
        // JUnit builds a new instance per test, so opened only holds this test's controllers and
        // needs no clearing.
        opened.forEach { it.destroy() }
        backend.stop()
    }

    /** The batch screen is for VIPs: signs in by SMS code and buys VIP, the order marked paid by the backend. */
    private fun becomeVip(phone: String) {
        signInBySmsCode(phone)
        val controller = Robolectric.buildActivity(VipPayForeverActivity::class.java).setup().also { opened += it }
        // selectedGoods is null right after setup and is filled once the goods load; tapping pay
        // before that would have nothing to order.
        waitUntil { controller.get().selectedGoods != null }
        controller.get().findViewById<View>(R.id.viewWechat).performClick()
        Thread.sleep(700) // the screen drops taps within 600 ms of the last one (ThrottleUtils)
        controller.get().findViewById<View>(R.id.openVip).performClick()
        // The pay button opens a confirm dialog; only its tvOpenVip row sends the order, which
        // reaches the backend as api/updateVip.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOpenVip).performClick()
        waitUntil { backend.received("api/updateVip").isNotEmpty() }
        // single() also asserts that exactly one order was sent; its orderNo is the one marked
        // paid.
        backend.markOrderPaid(backend.received("api/updateVip").single()["orderNo"]!!)
        // Pausing and resuming runs the screen's resume path, where this flow expects the paid
        // order to be noticed; the next wait then holds until UserManager reports VIP.
        controller.pause().resume()
        waitUntil { UserManager.getInstance().isVip }
    }

    /** Types [text] into the batch screen as the home tab opens it and follows to the result screen. */
    private fun enter(text: String): Pair<MakeQrsNewActivity, MakeQrsResultNewActivity> {
        // The controller is kept in opened even though only the activity is returned, so stop can
        // destroy it.
        val input = Robolectric.buildActivity(MakeQrsNewActivity::class.java).setup().also { opened += it }.get()
        input.findViewById<EditText>(R.id.et_content).setText(text)
        input.findViewById<View>(R.id.qib_make).performClick()
        // follow waits for the input screen's started intent and builds the result screen with
        // that same intent, so its extras carry the typed text.
        return input to follow(input, MakeQrsResultNewActivity::class.java).also { opened += it }.get()
    }

    /** Save button (storage permission granted), then the save sheet's row [rowId]. */
    private fun tapSave(result: MakeQrsResultNewActivity, rowId: Int) {
        // Granted before the tap, so the save path goes straight to its sheet instead of asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        result.findViewById<View>(R.id.qib_save).performClick()
        // The sheet may show after the click returns; waiting for a dialog that contains rowId
        // avoids clicking an older dialog that lacks the row.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(rowId) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(rowId).performClick()
    }

    /** Saves in the mode of [rowId], waits for the screen to close and returns the history rows. */
    private fun save(result: MakeQrsResultNewActivity, rowId: Int): List<History1Model> {
        tapSave(result, rowId)
        waitUntil { result.isFinishing }
        // The result screen answers RESULT_OK once it has written its files; its caller closes on
        // that answer.
        assertEquals(Activity.RESULT_OK, shadowOf(result).resultCode)
        // Returns every stored row, not only new ones, so the counts in the tests assume each test
        // starts with an empty table.
        return LitePal.findAll(History1Model::class.java)
    }

    private fun decode(path: String): String {
        val bmp = BitmapFactory.decodeFile(path)
        // One int per pixel, filled row by row with stride equal to the width: a 300 by 300 image
        // gives 90000 ARGB values for RGBLuminanceSource.
        val px = IntArray(bmp.width * bmp.height)
        bmp.getPixels(px, 0, bmp.width, 0, 0, bmp.width, bmp.height)
        val source = RGBLuminanceSource(bmp.width, bmp.height, px)
        // QRCodeReader throws NotFoundException when no code is found, which fails the test rather
        // than returning an empty string.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun threeLinesGiveThreePngsThatDecodeBack() {
        becomeVip("13900000071")
        // Four lines with one blank: the expected three decoded texts show the blank line is
        // skipped and the others keep their order.
        val (input, result) = enter("first\n\nsecond\n第三")
        val rows = save(result, R.id.qtv_save_all)
        assertEquals(listOf("first", "second", "第三"), rows.map { decode(it.imgPath) })
        // Every row is recorded as a made code under the name 文本, whatever its content.
        assertTrue(rows.all { it.dataFromType == History1Model.TYPE_CREATE_CODE && it.name == "文本" })
        // the input screen waits, and closes once the result screen answers RESULT_OK
        assertFalse(input.isFinishing)
        // Hands RESULT_OK back through the intent the input screen started for a result, as the
        // result screen would on finishing.
        shadowOf(input).receiveResult(shadowOf(input).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertTrue(input.isFinishing)
    }

    @Test
    fun colourOnOneItemChangesOnlyThatItem() {
        // Two identical lines make two identical images, so any difference after the colour change
        // comes from the colour alone.
        val (_, result) = enter("same\nsame")
        // With this switch checked, the assertions below require the picked colour to reach only
        // one item.
        result.findViewById<SwitchCompat>(R.id.switchCompat).isChecked = true
        result.findViewById<View>(R.id.qib_color).performClick()
        waitUntil { result.supportFragmentManager.findFragmentByTag("CodeColor") != null }
        val dialog = result.supportFragmentManager.findFragmentByTag("CodeColor") as ColorPickerDialog
        // Sets the picker's colour directly instead of dragging; ib_sure then confirms it to the
        // result screen.
        dialog.requireView().findViewById<ColorPicker>(R.id.color_picker).color = Color.RED
        dialog.requireView().findViewById<View>(R.id.ib_sure).performClick()
        val list = result.findViewById<RecyclerView>(R.id.recycler_make_qrs)
        fun darkest(row: Int): Int {
            val bmp = (list.getChildAt(row).findViewById<ImageView>(R.id.imgQr).drawable as BitmapDrawable).bitmap
            val px = IntArray(bmp.width * bmp.height)
            bmp.getPixels(px, 0, bmp.width, 0, 0, bmp.width, bmp.height)
            // Scans from the top-left for the first non-white pixel, which is taken as the code's
            // foreground colour; throws if the image is all white.
            return px.first { it != Color.WHITE }
        }
        // Waits until both rows are laid out and redrawn with different colours before comparing.
        waitUntil { list.childCount == 2 && darkest(0) != darkest(1) }
        assertEquals(Color.BLACK, darkest(1))
        // A range rather than Color.RED exactly, so a slightly shifted red in the drawn pixel
        // still passes.
        assertTrue(Color.red(darkest(0)) > 200 && Color.green(darkest(0)) < 60)
    }

    @Test
    fun colourPickerOpenAcrossARotationClosesInsteadOfLosingItsListener() {
        val (_, result) = enter("same")
        result.findViewById<View>(R.id.qib_color).performClick()
        waitUntil { result.supportFragmentManager.findFragmentByTag("CodeColor") != null }
        // The last controller added is the result screen's, since enter adds the input screen
        // first.
        val controller = opened.last()
        controller.recreate()
        // A condition that is already true makes waitUntil run a single pass of the main looper so
        // the recreated screen settles.
        waitUntil { true }
        // before the mend the picker came back with no listener, and its confirm threw
        assertEquals(null, (controller.get() as MakeQrsResultNewActivity).supportFragmentManager.findFragmentByTag("CodeColor"))
    }

    @Test
    fun saveWithoutVipOpensSignInAndWritesNothing() {
        val (_, result) = enter("x")
        // No sign-in happened, so the save tap has to go to the sign-in screen; follow fails on
        // timeout otherwise.
        result.findViewById<View>(R.id.qib_save).performClick()
        follow(result, LoginIndexActivity::class.java)
        assertTrue(LitePal.findAll(History1Model::class.java).isEmpty())
    }

    @Test
    fun mergedPngIsAsTallAsTheCodesWithTheirGaps() {
        becomeVip("13900000072")
        val lines = listOf("a", "bb", "a longer line of text")
        val (_, result) = enter(lines.joinToString("\n"))
        // The picture mode writes all codes into one PNG and one history row.
        val rows = save(result, R.id.qtv_save_pic)
        assertEquals(1, rows.size)
        val merged = BitmapFactory.decodeFile(rows[0].imgPath)
        val codes = lines.map { QrCodeUtil.createQrCode(it, Color.BLACK, Color.WHITE, null) }
        // Three codes leave two gaps of 50 pixels: codes of heights h1, h2, h3 give h1 + h2 + h3 +
        // 100.
        assertEquals(codes.sumOf { it.height } + 50 * 2, merged.height)
        // The merged width must equal the first code's width; the other codes are not checked.
        assertEquals(codes[0].width, merged.width)
    }

    /**
     * Robolectric has no native PDF writer: PdfDocument's pages fail with "document is closed!"
     * (README). The test stops at that call: the save thread reaches ImageUtils.saveBitmapsAsPdf.
     */
    @Test
    fun pdfModeStopsAtThePlatformPdfDocument() {
        becomeVip("13900000073")
        val (_, result) = enter("p1\np2")
        var caught: Throwable? = null
        val old = Thread.getDefaultUncaughtExceptionHandler()
        // The exception is thrown on the save thread, so only the default uncaught handler sees
        // it; the old handler is restored in finally even on timeout.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> caught = e }
        try {
            tapSave(result, R.id.qtv_save_pdf)
            waitUntil { caught != null }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old)
        }
        assertTrue(caught is IllegalStateException)
        // The stack trace shows where the save thread stopped, tying the failure to the PDF step
        // and not to earlier work.
        assertTrue(caught!!.stackTrace.any { it.methodName == "saveBitmapsAsPdf" })
    }
}

/*
 * Robolectric tests of the app's scanning side: gallery and camera scans, the goods result screen,
 * batch scanning with its ten-item non-VIP cap and xls export, the scan records tab with deletion,
 * and the home-tab buttons. A local Backend on port 18089 answers sign-up and barcode lookups.
 * Camera input is fed by writing PNG frames into the folder passed to
 * BaseCameraScan.setFrameFolder, which stop resets to null. Results are checked in the UI, in the
 * ScanGoodsInfoModel table through LitePal, in the requests the backend recorded, and in files on
 * disk. Unlike OnlineQrTest, these tests neither destroy their activities nor clear the saved user
 * in start.
 */
package com.renvivan.code.scanner

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.doris.media.picker.ui.MediaPickerActivity
import com.google.zxing.BarcodeFormat
import com.king.camera.scan.BaseCameraScan
import com.king.zxing.util.CodeUtils
import com.renvivan.code.scanner.activity.BatchGenerateBarCodeActivity
import com.renvivan.code.scanner.activity.MainActivity
import com.renvivan.code.scanner.activity.MakeBarCodeActivity
import com.renvivan.code.scanner.activity.MakeQrCodeActivity
import com.renvivan.code.scanner.activity.MakeQrsNewActivity
import com.renvivan.code.scanner.activity.ScanCodeBatchActivity
import com.renvivan.code.scanner.activity.ScanCodeNewActivity
import com.renvivan.code.scanner.activity.ScanGoodsResultActivity
import com.renvivan.code.scanner.activity.ScanResultNewActivity
import com.renvivan.code.scanner.adapter.GoodsInfoAdapter
import com.renvivan.code.scanner.entity.EventAddHistory
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.fragment.RecordDetailFragment
import com.renvivan.code.scanner.entity.ScanGoodsInfoModel
import com.renvivan.code.scanner.loginAndVip.model.User
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.QrCodeUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    /**
     * Nullable, so stop skips it when start did not assign it.
     */
    private var backend: Backend? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend = Backend.start(18089)
    }

    @After
    fun stop() {
        backend?.stop()
        // Resets the frame folder so one test's camera frames do not reach the next test.
        BaseCameraScan.setFrameFolder(null)
    }

    private fun post(path: String, vararg form: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        // Uses the fixed address of the backend started in start, not the base_url resource.
        val request = Request.Builder().url("http://127.0.0.1:18089/$path").post(body).build()
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Signs up on the backend (a VIP: the test pays an order) and stores the user as the app does. */
    private fun signIn(vip: Boolean = false, name: String = "scan1") {
        var reply = post("api/doRegisterOnNew", "username" to name, "pwd" to "123456")
        if (vip) {
            // The order is marked paid before updateVip uses it; the order number is the same for
            // every VIP sign-in.
            backend!!.markOrderPaid("scan-order")
            reply = post("api/updateVip", "appid" to "YOUR_APP_KEY", "username" to name, "psw" to "123456",
                "vipType" to "0", "orderNo" to "scan-order")
        }
        // The updateVip reply replaces the sign-up reply for a VIP, so the saved user has VIP
        // state.
        UserManager.getInstance().saveUser(Gson().fromJson(reply["obj"], User::class.java))
        // Grants camera, image-read and storage permissions on every sign-in, VIP or not.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun png(file: File, bitmap: Bitmap): File {
        // Creates missing parent folders, such as the frames or scan image folders.
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * The public Pictures folder is where pick later finds the file in the picker's list.
     */
    private fun picture(name: String, bitmap: Bitmap) =
        png(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name), bitmap)

    /** MainActivity on the tab titled [title]. */
    private fun openTab(title: String): MainActivity {
        // Built fresh each call; the tab is chosen by matching the start of its title text.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        textView(main.findViewById(R.id.main_tabs), title).performClick()
        return main
    }

    /** The camera scan, opened by the scan records tab's scan button. */
    private fun openScanner(): ScanCodeNewActivity {
        // Always the non-VIP "scan1" user.
        signIn()
        val main = openTab("扫描记录")
        main.findViewById<View>(R.id.btn_scan).performClick()
        return follow(main, ScanCodeNewActivity::class.java).get()!!
    }

    /**
     * Returns the first match in the order of views(); first throws when no TextView matches.
     */
    private fun textView(root: View, prefix: String) =
        views(root).filterIsInstance<TextView>().first { it.text.startsWith(prefix) }

    /** Taps [button], picks [file] in the picker stand-in and hands its answer back to [activity]. */
    private fun pick(activity: ComponentActivity, button: View, file: File) {
        button.performClick()
        // Takes the start-for-result the button caused.
        val request = shadowOf(activity).nextStartedActivityForResult
        // Also drains the same start from the plain started-activity queue, so later checks such
        // as the assertNull below do not see the picker.
        shadowOf(activity).nextStartedActivity
        // Runs the real picker with the request's intent, so its answer matches what the scanner
        // expects.
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, request.intent).setup().get()
        val list = views(picker.window.decorView).filterIsInstance<ListView>().first()
        // Items are strings that begin with a file name; the file only shows up after the picker
        // has loaded its list.
        waitUntil { (0 until list.adapter.count).any { (list.adapter.getItem(it) as String).startsWith(file.name) } }
        val index = (0 until list.adapter.count).first { (list.adapter.getItem(it) as String).startsWith(file.name) }
        // Selects the item, then confirms with the button whose text begins with "确定(".
        list.performItemClick(null, index, 0)
        textView(picker.window.decorView, "确定(").performClick()
        // Forwards the picker's result code and intent back to the activity.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /**
     * Null when there is no dialog, it has no window, or no text matches.
     */
    private fun latestDialogText(prefix: String): TextView? =
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { root ->
            views(root).filterIsInstance<TextView>().firstOrNull { it.text.startsWith(prefix) }
        }

    @Test
    fun pickedQrPictureSavesAScanRow() {
        val scanner = openScanner()
        val file = picture("qr.png", QrCodeUtil.createQrCode("扫码测试 https://example.invalid/1", Color.BLACK, Color.WHITE, null))
        // The button whose text begins with "相册" opens the picker.
        pick(scanner, textView(scanner.window.decorView, "相册"), file)

        val result = follow(scanner, ScanResultNewActivity::class.java).get()
        assertEquals("扫码测试 https://example.invalid/1", result.findViewById<TextView>(R.id.tv_content).text.toString())
        // Exactly one row is saved, holding the decoded text, the picked file's path, code type 0
        // and the scan source.
        val row = LitePal.findAll(ScanGoodsInfoModel::class.java).single()
        assertEquals("扫码测试 https://example.invalid/1", row.barcode)
        assertEquals(file.absolutePath, row.localImg)
        assertEquals(0, row.codeType)
        assertEquals(History1Model.TYPE_SCAN_CODE, row.dataFromType)
    }

    @Test
    fun pictureWithoutCodeTellsTheUser() {
        val scanner = openScanner()
        val blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        pick(scanner, textView(scanner.window.decorView, "相册"), picture("blank.png", blank))

        waitUntil { latestDialogText("未识别到结果") != null }
        // No result screen opened and no row was saved.
        assertNull(shadowOf(scanner).nextStartedActivity)
        assertTrue(LitePal.findAll(ScanGoodsInfoModel::class.java).isEmpty())
    }

    @Test
    fun barcodeFrameOpensTheGoodsScreenWithTheLookedUpFields() {
        val frames = File(app.cacheDir, "frames").apply { mkdirs() }
        // The folder is set before the scanner opens, and the frame is written only after it is
        // open.
        BaseCameraScan.setFrameFolder(frames)
        val scanner = openScanner()
        png(File(frames, "frame1.png"), CodeUtils.createBarCode("6920000000012", BarcodeFormat.EAN_13, 600, 300))

        val goods = follow(scanner, ScanGoodsResultActivity::class.java).get()
        val adapter = goods.findViewById<RecyclerView>(R.id.rvGoodsInfo).adapter as GoodsInfoAdapter
        waitUntil { adapter.data.size > 1 }
        assertEquals("纯净饮用水 550ml", adapter.data.first { it.goodsTitle == "名称" }.goodsContent)
        // The lookup sends the scanned digits exactly once.
        assertEquals("6920000000012", backend!!.received("barcode2/query").single()["barcode"])
        // The saved row holds the company returned by the lookup.
        val row = LitePal.where("barcode = ?", "6920000000012").findFirst(ScanGoodsInfoModel::class.java)
        assertEquals("示例饮品有限公司", row.company)
        // the frame the camera saw was saved for the record
        assertTrue(File(row.localImg).isFile)
    }

    @Test
    fun vipSavingAGoodsScreenWithoutACodeIsToldToWait() {
        signIn(vip = true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Empty barcode and empty second argument, so the goods screen has nothing loaded yet when
        // Save is tapped.
        ScanGoodsResultActivity.start(main, "", "")
        val goods = follow(main, ScanGoodsResultActivity::class.java).get()
        goods.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("正在获取商品数据", ShadowToast.getTextOfLatestToast())
    }

    /** The batch scan screen, opened as the app opens it, over MainActivity. */
    private fun openBatch(): ScanCodeBatchActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScanCodeBatchActivity.start(main)
        return follow(main, ScanCodeBatchActivity::class.java).get()
    }

    /** Answers the first hit's notice with "save, and don't ask again". */
    private fun saveNotice() {
        val notice = ShadowDialog.getLatestDialog()
        // Acts only on a showing dialog that has action_sure, so calling it when no notice is up
        // does nothing.
        if (notice?.isShowing == true && notice.findViewById<View>(R.id.action_sure) != null) {
            notice.findViewById<View>(R.id.select_im).performClick()
            notice.findViewById<View>(R.id.action_sure).performClick()
        }
    }

    /** Types [text] into the manual entry panel. */
    private fun enter(batch: ScanCodeBatchActivity, text: String) {
        // iv opens the entry panel; tvinput submits what was typed in input.
        batch.findViewById<View>(R.id.iv).performClick()
        batch.findViewById<EditText>(R.id.input).setText(text)
        batch.findViewById<View>(R.id.tvinput).performClick()
        // Runs queued main-thread work so the count and any notice are updated before returning.
        shadowOf(Looper.getMainLooper()).idle()
        saveNotice()
    }

    @Test
    fun batchScanPastTenOpensTheVipFlowForANonVip() {
        signIn()
        val batch = openBatch()
        (1..10).forEach { enter(batch, "code-$it") }
        assertEquals("总件数：10", batch.findViewById<TextView>(R.id.tv2).text.toString())

        enter(batch, "code-11")
        // The eleventh entry is not counted; instead a dialog offers the VIP flow.
        assertEquals("总件数：10", batch.findViewById<TextView>(R.id.tv2).text.toString())
        latestDialogText("去开通")!!.performClick()
        val next = shadowOf(batch).nextStartedActivity
        // The class name is only checked for containing "Vip".
        assertTrue(next.component!!.className, next.component!!.className.contains("Vip"))
    }

    @Test
    fun batchExportWritesTheScannedRowsToAnXls() {
        signIn(vip = true)
        val frames = File(app.cacheDir, "frames").apply { mkdirs() }
        BaseCameraScan.setFrameFolder(frames)
        val batch = openBatch()
        val total = batch.findViewById<TextView>(R.id.tv2)
        png(File(frames, "f1.png"), QrCodeUtil.createQrCode("https://example.invalid/qr", Color.BLACK, Color.WHITE, null))
        // Calls saveNotice on every check, because the first hit's notice appears only once the
        // frame is decoded.
        waitUntil { saveNotice(); total.text.toString() == "总件数：1" }
        png(File(frames, "f2.png"), CodeUtils.createBarCode("6920000000029", BarcodeFormat.EAN_13, 600, 300))
        waitUntil { total.text.toString() == "总件数：2" }
        // tv1 counts barcodes only: the EAN-13 frame, not the QR frame.
        assertEquals("条码数：1", batch.findViewById<TextView>(R.id.tv1).text.toString())
        // a typed entry is text, whatever was scanned before it
        enter(batch, "typed")
        assertEquals("总件数：3", total.text.toString())
        assertEquals("条码数：1", batch.findViewById<TextView>(R.id.tv1).text.toString())

        batch.findViewById<View>(R.id.qtvtxt).performClick()
        latestDialogText("保存到本地")!!.performClick()
        // The export is looked for in the app's downloads folder.
        val dir = File(App.getInstance().downloadsPath)
        waitUntil { latestDialogText("保存成功") != null }
        // single fails if the folder holds no matching export or more than one.
        val xls = dir.listFiles()!!.single { it.name.startsWith("批量扫描") && it.name.endsWith(".xls") }
        val sheet = jxl.Workbook.getWorkbook(xls).getSheet(0)
        // Four rows: a header row plus the three entries, with the content in column 1 in scan
        // order.
        assertEquals(4, sheet.rows)
        assertEquals(listOf("识别内容", "https://example.invalid/qr", "6920000000029", "typed"), (0..3).map { sheet.getCell(1, it).contents })
    }

    @Test
    fun scanRecordsTabListsNewestFirstAndDeletes() {
        signIn()
        // a camera frame the app saved, and a picture the user picked from the gallery
        val frame = png(File(App.getInstance().scanImagePath, "old.png"), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
        val photo = picture("photo.png", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
        ScanGoodsInfoModel().apply { barcode = "old text"; name = "文本"; localImg = frame.path; time = 1000 }.save()
        ScanGoodsInfoModel().apply { barcode = "picked"; localImg = photo.path; time = 1500 }.save()
        ScanGoodsInfoModel().apply { barcode = "6920000000012"; name = "条形码"; codeType = 1; time = 2000 }.save()
        // This record has dataFromType 1 and does not appear on this tab, so the list shows three
        // rows.
        ScanGoodsInfoModel().apply { barcode = "made"; dataFromType = 1; time = 3000 }.save()
        val main = openTab("扫描记录")
        // the records tabs share view ids: look inside this tab's page
        val page = main.supportFragmentManager.fragments.first { it is RecordDetailFragment }.requireView()
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        val adapter = list.adapter as RecordDetailFragment.RecordAdapter
        waitUntil { adapter.data.size == 3 }
        // Newest first by time: 2000, 1500, 1000.
        assertEquals(listOf("6920000000012", "picked", "old text"), adapter.data.map { it.barcode })

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val goods = shadowOf(main).nextStartedActivity
        assertEquals(ScanGoodsResultActivity::class.java.name, goods.component!!.className)
        // Opening a saved row passes isShowRecord as true.
        assertTrue(goods.getBooleanExtra("isShowRecord", false))

        // A long press on the "old text" row enters selection; tapping "picked" adds it before
        // deleting both.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performLongClick()
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        page.findViewById<View>(R.id.btn_del).performClick()
        latestDialogText("删除")!!.performClick()
        waitUntil { adapter.data.size == 1 }
        // Only the two deleted rows are gone from the table.
        assertEquals(listOf("6920000000012", "made"), LitePal.findAll(ScanGoodsInfoModel::class.java).map { it.barcode })
        // Deleting a row also removes its image when that image sits in the scan image folder, but
        // keeps a picked gallery photo.
        assertFalse(frame.exists())
        assertTrue(photo.exists())

        ScanGoodsInfoModel().apply { barcode = "new"; time = 4000 }.save()
        // Posting EventAddHistory makes the tab reload and show the new row.
        EventBus.getDefault().post(EventAddHistory())
        waitUntil { adapter.data.size == 2 }
    }

    @Test
    fun rotatingTheMainScreenKeepsOneFragmentPerTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        textView(controller.get().findViewById(R.id.main_tabs), "扫描记录").performClick()
        // Recreates the activity after two tabs have been visited.
        controller.recreate()
        waitUntil { true }
        // Fragments hosted in main_container: one for each tab shown so far.
        val tabs = controller.get().supportFragmentManager.fragments.filter { it.id == R.id.main_container }
        assertEquals(2, tabs.size)
        assertEquals(tabs.size, tabs.map { it.javaClass }.distinct().size)
        // Only the selected tab's fragment is visible after recreation.
        assertEquals(1, tabs.count { it.isVisible })
    }

    private fun tap(main: MainActivity, button: Int): String? {
        main.findViewById<View>(button).performClick()
        // Null when the tap started no activity.
        return shadowOf(main).nextStartedActivity?.component?.className
    }

    @Test
    fun homeTabButtonsOpenTheirScreens() {
        val signedOut = openTab("首页")
        // Signed out, the scan button leads to the login screen.
        assertEquals(LoginIndexActivity::class.java.name, tap(signedOut, R.id.btn_qr_code_scan))

        signIn(vip = true)
        val vip = openTab("首页")
        assertEquals(ScanCodeBatchActivity::class.java.name, tap(vip, R.id.btn_qr_code_scan_multi))
        assertEquals(MakeQrsNewActivity::class.java.name, tap(vip, R.id.btn_qr_code_make_multi))
        assertEquals(BatchGenerateBarCodeActivity::class.java.name, tap(vip, R.id.btn_bar_code_make_multi))

        // Signing in again replaces the saved VIP user with a non-VIP one.
        signIn(name = "scan2")
        val main = openTab("首页")
        main.findViewById<View>(R.id.btn_bar_code_scan).performClick()
        val scan = shadowOf(main).nextStartedActivity
        assertEquals(ScanCodeNewActivity::class.java.name, scan.component!!.className)
        // The bar-code scan passes the BAR_CODE type in the "Type" extra.
        assertEquals(History1Model.BAR_CODE, scan.getIntExtra("Type", -1))
        assertEquals(MakeBarCodeActivity::class.java.name, tap(main, R.id.btn_bar_code_mark))
        assertEquals(MakeQrCodeActivity::class.java.name, tap(main, R.id.btn_qr_code_mark))
        // the batch buttons ask a non-VIP to open VIP
        assertTrue(tap(main, R.id.btn_qr_code_scan_multi)!!.contains("Vip"))
    }
}

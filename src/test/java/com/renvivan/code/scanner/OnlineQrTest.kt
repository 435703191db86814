/*
 * Robolectric tests that drive the app's QR-code screens against a local Backend, which is started
 * on port 18089 before each test and stopped after it. Each test signs up a user by posting forms
 * straight to the backend and saving the returned User in UserManager. Some tests then seed
 * records through the same add endpoint the make screen calls. Each test opens MainActivity or
 * MakeQrCodeActivity, taps views, and checks both the UI and the requests the backend recorded.
 * Activities built through keep are collected in screens so stop can tear them down before the
 * backend stops.
 */
package com.renvivan.code.scanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Backend
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.ui.MediaPickerActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.renvivan.code.scanner.activity.MainActivity
import com.renvivan.code.scanner.activity.MakeCardActivity
import com.renvivan.code.scanner.activity.MakeQrCodeActivity
import com.renvivan.code.scanner.activity.OnlineQrImageEditActivity
import com.renvivan.code.scanner.activity.qrcode.OnlineHistQrcodeEditActivity
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.entity.QrContentModel
import com.renvivan.code.scanner.fragment.LiveQrRecordFragment
import com.renvivan.code.scanner.fragment.QrRecordFragment
import com.renvivan.code.scanner.fragment.RecordTabsFragment
import com.renvivan.code.scanner.fragment.qrcode.ImagesView
import com.renvivan.code.scanner.loginAndVip.model.User
import com.renvivan.code.scanner.manager.UserManager
import java.io.File
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OnlineQrTest {
    private lateinit var backend: Backend
    /**
     * Filled only by keep; stop tears down these controllers and no other activity, so screens
     * started by a tap and not passed to keep stay as they are.
     */
    private val screens = ArrayList<ActivityController<*>>()
    /**
     * Read from resources on every access; requests, expected QR content and expected WebView URLs
     * all use this prefix, so they point at the same host.
     */
    private val base get() = RuntimeEnvironment.getApplication().getString(R.string.base_url)

    @Before
    fun start() {
        // ScanTest starts its backend on the same fixed port.
        backend = Backend.start(18089)
        // Each test begins with no saved user, whatever an earlier test saved.
        UserManager.getInstance().clearUser()
    }

    @After
    fun stop() {
        // the screens leave EventBus, which outlives the test
        screens.forEach { it.pause().stop().destroy() }
        // The backend is stopped only after every kept screen has been destroyed.
        backend.stop()
    }

    @Test
    fun textAndUrlCodesAreMadeAndListedWithTheirContent() {
        signIn("qr1")
        val (main, records) = records<QrRecordFragment>()
        records.requireView().findViewById<View>(R.id.btn_create).performClick()
        val make = keep(follow(main, MakeQrCodeActivity::class.java))
        // Tab 0 is the text editor; makeCode returns once the backend has recorded exactly one
        // more add request.
        makeCode(make, 0, "扫码看这段文字")
        val edit = keep(follow(make, OnlineQrImageEditActivity::class.java))
        // The QR content is a link to the backend (base + "qr/" + the code number), not the typed
        // text itself.
        assertEquals(base + "qr/" + edit.qrCodeResult!!.qrCodeNo, edit.qrContent)
        // The same make screen is reused for the second code, this time on tab 1.
        makeCode(make, 1, "https://example.com/page")
        // The records list first shows only the text code; tapping the second entry of the recytag
        // list switches it to only the URL code.
        waitUntil { contents(records) == listOf("扫码看这段文字") }
        clickRow(records.requireView().findViewById(R.id.recytag), 1)
        waitUntil { contents(records) == listOf("https://example.com/page") }
    }

    @Test
    fun imagesCodeUploadsThePictureFirst() {
        signIn("qr2")
        val make = keep(Robolectric.buildActivity(MakeQrCodeActivity::class.java).setup())
        // Row 4 of the generator list puts an ImagesView into the container.
        val images = showTab(make, 4) as ImagesView
        // Tapping the first cell of the image grid launches the media picker.
        clickRow(images.findViewById(R.id.recy), 0)
        val picker = shadowOf(make).nextStartedActivity
        assertEquals(MediaPickerActivity::class.java.name, picker.component!!.className)
        val png = File(make.cacheDir, "pic.png")
        // Writes a real 8x8 PNG so the upload has a file with a length and a modification time.
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = arrayListOf(MediaModel(png.path, png.name, png.length(), png.lastModified(), 0))
        // Hands the picker's answer back with request code 1 and the picked list, as the picker
        // would return it.
        shadowOf(make).receiveResult(picker, Activity.RESULT_OK, Intent()
            .putExtra(MediaPickerActivity.EXTRA_REQUEST_CODE, 1).putExtra(MediaPickerActivity.EXTRA_RESULT, picked))
        images.findViewById<View>(R.id.to_action).performClick()
        // The add request is the last step, so waiting for it also covers the upload that must
        // come before it.
        waitUntil { backend.received("api/barcode/addQrCodeData").isNotEmpty() }
        // Exactly one upload was made for the one picture.
        assertEquals(1, backend.received("oss/upload").size)
        val content = Gson().fromJson(backend.received("api/barcode/addQrCodeData")[0]["qrCodeContent"], QrContentModel::class.java)
        // The images editor saves its content with type "7".
        assertEquals("7", content.qrCodeType)
        // The stored file key is the uploaded file's URL under base + "files/", not the local
        // path.
        assertTrue(content.files!!.single().opskey!!.startsWith(base + "files/"))
    }

    @Test
    fun renameDeleteAndMultiDeleteReachTheBackend() {
        signIn("qr3")
        // Three static records (isDynamicQrCode 0), so they appear on the QrRecordFragment list.
        listOf("一", "二", "三").forEach { addRecord(it, 0) }
        val (_, records) = records<QrRecordFragment>()
        waitUntil { records.adapter.data.size == 3 }
        menu(records, 0, R.id.rename)
        latestView<EditText>(R.id.input_et).setText("新名字")
        latestView<View>(R.id.positive_tv).performClick()
        // names() reads the backend's first page, so this checks the server, not only the list.
        waitUntil { names().contains("新名字") }
        menu(records, 0, R.id.delete_tv)
        latestView<View>(R.id.tvRightBtn).performClick()
        waitUntil { names().size == 2 && records.adapter.data.size == 2 }
        // A long press enters selection mode; btn_all then selects every row and btn_del asks for
        // confirmation.
        rows(records).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        records.requireView().findViewById<View>(R.id.btn_all).performClick()
        records.requireView().findViewById<View>(R.id.btn_del).performClick()
        latestView<View>(R.id.tvRightBtn).performClick()
        waitUntil { names().isEmpty() }
        // The multi-delete goes out as a single deleteQrCodeList request, not one request per row.
        assertEquals(1, backend.received("api/barcode/deleteQrCodeList").size)
    }

    @Test
    fun vipEditsTheTextOfARecord() {
        signIn("qr4", vip = true)
        // A dynamic record (isDynamicQrCode 1), which only the VIP path edits here.
        addRecord("活码", 1)
        val (main, records) = records<QrRecordFragment>()
        waitUntil { records.adapter.data.size == 1 }
        menu(records, 0, R.id.edit)
        val edit = keep(follow(main, OnlineHistQrcodeEditActivity::class.java))
        val text = edit.findViewById<RelativeLayout>(R.id.container).findViewById<EditText>(R.id.text_ed)
        // The editor shows the content exactly as addRecord wrote it: the name followed by "的内容".
        assertEquals("活码的内容", text.text.toString())
        text.setText("改过的内容")
        // The right text of the top bar saves the edit; the screen finishing signals that the save
        // completed.
        edit.findViewById<View>(R.id.top_bar_right_text).performClick()
        waitUntil { edit.isFinishing }
        // Reads the record back from the backend and decodes its JSON content to compare the text.
        val stored = page().single().asJsonObject["qrCodeContent"].asString
        assertEquals("改过的内容", Gson().fromJson(stored, QrContentModel::class.java).content)
    }

    @Test
    fun vipTappingTheLookCountOpensTheRecordMenu() {
        signIn("qr8", vip = true)
        addRecord("活码", 1)
        val (_, live) = records<LiveQrRecordFragment>()
        waitUntil { live.mAdapter.data.size == 1 }
        // Waits past the list's 600 ms tap throttle, which counts from the list's creation.
        Thread.sleep(700)
        // Forces a layout so the first row's view holder exists.
        val list = rows(live).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        // The look-count label opens the same record menu that tapping the row does.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_look_count).performClick()
        latestView<View>(R.id.rename).performClick()
        // The rename dialog starts out holding the record's current name.
        assertEquals("活码", latestView<EditText>(R.id.input_et).text.toString())
    }

    @Test
    fun pullToRefreshAfterASecondPageShowsTheFirstPageAgain() {
        signIn("qr9")
        // Sixteen records are added in order, so "码15" is the newest.
        repeat(16) { addRecord("码$it", 0) }
        val (_, records) = records<QrRecordFragment>()
        val list = rows(records)
        // The layout is forced on every check; the condition holds only once all 16 records are in
        // the adapter.
        waitUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); records.adapter.data.size == 16 }
        val swipe = records.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // the pull's spinner animation never ends under Robolectric, so its listener is called as the spinner would
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { !swipe.isRefreshing }
        val names = records.adapter.data.map { it.qrCodeName }
        // After the refresh the newest record heads the list again.
        assertEquals("码15", names.first())
        // No name repeats, so the refresh replaced the loaded pages instead of appending to them.
        assertEquals(names.distinct(), names)
    }

    @Test
    fun templatesOpenTheirPageToPreviewOrEdit() {
        signIn("qr7", vip = true)
        // Records of types 3 and 4, whose editors each list templates from the backend.
        addRecord("名片", 1, 3)
        addRecord("说明书", 1, 4)
        val (main, live) = records<LiveQrRecordFragment>()
        waitUntil { live.mAdapter.data.size == 2 }
        val cards = templates(main, live, "名片")
        // Tapping a template row opens it for editing; the row at position 1 maps to id 2.
        clickRow(cards, 1)
        assertPage(main, "商务名片", "m/template.html?id=2&type=edit")
        // The preview button on the first row opens template 1 in preview mode instead.
        cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.preview).performClick()
        assertPage(main, "简约名片", "m/template.html?id=1&type=preview")
        // The type-4 record's editor lists different templates; its first row is id 3.
        clickRow(templates(main, live, "说明书"), 0)
        assertPage(main, "产品说明书", "m/template.html?id=3&type=edit")
    }

    @Test
    fun nonVipGetsOneImageOnly() {
        signIn("qr5")
        val make = keep(Robolectric.buildActivity(MakeQrCodeActivity::class.java).setup())
        val images = showTab(make, 4) as ImagesView
        // The second addFile is refused for a non-VIP.
        images.addFile(FileItem("/a.png").apply { size = 100 })
        images.addFile(FileItem("/b.png").apply { size = 100 })
        // The list keeps an entry with a null path in front of the one accepted image.
        assertEquals(listOf(null, "/a.png"), images.list.map { it.path })
        assertEquals("非会员，只能上传一张图片", latestView<android.widget.TextView>(R.id.content_tv).text.toString())
    }

    @Test
    fun emptyTextIsRefused() {
        signIn("qr6")
        val make = keep(Robolectric.buildActivity(MakeQrCodeActivity::class.java).setup())
        showTab(make, 0).findViewById<View>(R.id.to_action).performClick()
        assertEquals("请输入用于创建二维码的文本", ShadowToast.getTextOfLatestToast())
        // Gives any stray request 300 ms to arrive before checking that none was sent.
        Thread.sleep(300)
        assertTrue(backend.received("api/barcode/addQrCodeData").isEmpty())
    }

    /**
     * Registers the controller for teardown in stop and returns its activity.
     */
    private fun <T : Activity> keep(controller: ActivityController<T>): T {
        screens.add(controller)
        return controller.get()
    }

    /** Signs up on the backend stand-in and keeps the user as the sign-in screens do; a VIP buys the permanent VIP with an order the test marks paid. */
    private fun signIn(name: String, vip: Boolean = false) {
        var answer = post("api/doRegisterOnNew", "username" to name, "pwd" to "pw")
        if (vip) {
            // The order must be marked paid before updateVip names it.
            backend.markOrderPaid("order-$name")
            answer = post("api/updateVip", "appid" to "YOUR_APP_KEY", "username" to name, "psw" to "pw", "vipType" to "0", "orderNo" to "order-$name")
        }
        // For a VIP, answer holds the updateVip reply, so the saved User carries the VIP state.
        UserManager.getInstance().saveUser(Gson().fromJson(answer["obj"], User::class.java))
    }

    private fun post(path: String, vararg form: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        // Runs the call synchronously on the test thread; use closes the response after the body
        // is read.
        OkHttpClient().newCall(Request.Builder().url(base + path).post(body).build()).execute().use {
            return JsonParser.parseString(it.body!!.string()).asJsonObject
        }
    }

    /** A record of the signed-in user (text, unless [type] says other), as MakeQrCodeActivity posts it. */
    private fun addRecord(name: String, dynamic: Int, type: Int = 1) {
        // The content text is always the name followed by "的内容", which the edit test relies on.
        val content = QrContentModel().apply { this.content = name + "的内容" }
        // The user id comes from UserManager, so signIn must run first.
        post("api/barcode/addQrCodeData", "appId" to "YOUR_APP_ID", "userId" to UserManager.getInstance().userId,
            "qrCodeType" to "$type", "qrCodeContent" to Gson().toJson(content), "qrCodeName" to name, "isDynamicQrCode" to "$dynamic")
    }

    /**
     * Only the first page of 15 records; names() and the edit check therefore see at most 15
     * records.
     */
    private fun page() = post("api/barcode/getUserQrCodeOnPage", "appId" to "YOUR_APP_ID", "page" to "1", "limit" to "15",
        "userId" to UserManager.getInstance().userId).getAsJsonArray("data")

    private fun names() = page().map { it.asJsonObject["qrCodeName"].asString }

    /** A page of the records tab, as MainActivity shows it. */
    private inline fun <reified F : Fragment> records(): Pair<MainActivity, F> {
        // Builds and keeps a fresh MainActivity on each call.
        val main = keep(Robolectric.buildActivity(MainActivity::class.java).setup())
        val tabs = main.findViewById<ViewGroup>(R.id.main_tabs)
        // Taps each bottom tab in turn until a visible RecordTabsFragment appears.
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).performClick()
            val host = main.supportFragmentManager.fragments.filterIsInstance<RecordTabsFragment>().firstOrNull { it.isVisible }
            if (host != null) {
                // Runs pending main-thread work so the host's child fragments are attached before
                // they are looked up.
                shadowOf(android.os.Looper.getMainLooper()).idle()
                // single() throws if the host holds none or more than one fragment of type F.
                return main to host.childFragmentManager.fragments.filterIsInstance<F>().single()
            }
        }
        throw AssertionError("no records tab")
    }

    /**
     * Looked up from the fragment's own view, since the record pages share view ids.
     */
    private fun rows(records: Fragment) = records.requireView().findViewById<RecyclerView>(R.id.rv_list)

    /**
     * Decodes each row's JSON content and returns only its text.
     */
    private fun contents(records: QrRecordFragment) =
        records.adapter.data.map { Gson().fromJson(it.qrCodeContent, QrContentModel::class.java).content }

    /** Taps a row (the list throttles taps for 600 ms) and picks an item of its menu. */
    private fun menu(records: Fragment, row: Int, item: Int) {
        // Sleeps longer than the 600 ms tap throttle, so the row tap is not dropped.
        Thread.sleep(700)
        clickRow(rows(records), row)
        // The menu item is looked up in the newest dialog.
        latestView<View>(item).performClick()
    }

    private fun clickRow(list: RecyclerView, position: Int) {
        // Without a measure and layout the RecyclerView creates no holders, and the !! below would
        // throw.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Tab rows index the generator list: 0 text, 1 URL and 4 images, as used above.
     */
    private fun showTab(make: MakeQrCodeActivity, tab: Int): View {
        clickRow(make.findViewById(R.id.recycler_generate_qrcode), tab)
        // The tab swaps its editor into the container, so the first child is the current editor.
        return make.findViewById<RelativeLayout>(R.id.container).getChildAt(0)
    }

    private fun makeCode(make: MakeQrCodeActivity, tab: Int, text: String) {
        val editor = showTab(make, tab)
        // Counting first lets repeated calls each wait for exactly one new request.
        val before = backend.received("api/barcode/addQrCodeData").size
        editor.findViewById<EditText>(R.id.text_ed).setText(text)
        editor.findViewById<View>(R.id.to_action).performClick()
        waitUntil { backend.received("api/barcode/addQrCodeData").size == before + 1 }
    }

    /** Opens the record's editor from its menu and returns its template list, once the backend's templates are in. */
    private fun templates(main: MainActivity, live: LiveQrRecordFragment, name: String): RecyclerView {
        // Finds the row by name, since the order of the list is not fixed by the test.
        menu(live, live.mAdapter.data.indexOfFirst { it.qrCodeName == name }, R.id.edit)
        val edit = keep(follow(main, OnlineHistQrcodeEditActivity::class.java))
        val list = edit.findViewById<RelativeLayout>(R.id.container).findViewById<RecyclerView>(R.id.recy)
        // The template list fills only after the backend answers.
        waitUntil { list.adapter!!.itemCount > 0 }
        return list
    }

    private fun assertPage(main: MainActivity, title: String, page: String) {
        // Each call follows and keeps a new MakeCardActivity started from main.
        val card = keep(follow(main, MakeCardActivity::class.java))
        assertEquals(title, card.findViewById<QMUITopBarLayout>(R.id.topBar).titleView.text.toString())
        // The WebView must have loaded the template page under base, with its id and mode in the
        // query.
        assertEquals(base + page, shadowOf(card.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    /**
     * The return type is inferred at each call site; the view comes from the newest dialog only.
     */
    private fun <T : View> latestView(id: Int): T = ShadowDialog.getLatestDialog().findViewById(id)
}

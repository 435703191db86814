/*
 * Drives barcode making, batch import and the two record pages under Robolectric, checking the
 * images, PDFs and LitePal rows the app writes. Before each test, plain HTTP calls to a local
 * Backend on port 18089 register an account, mark an order paid and make that account VIP. The
 * returned user is saved as the signed-in user, so the screens run for a VIP. Pages are reached
 * through MainActivity's record tab. make and importFile replay the user's taps, and Media serves
 * the Documents files that the batch screen lists. Screens built in a test are destroyed before it
 * ends.
 */
package com.renvivan.code.scanner

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.renvivan.code.scanner.activity.BatchGenerateBarCodeActivity
import com.renvivan.code.scanner.activity.FileListActivity
import com.renvivan.code.scanner.activity.GenerateBarcodeSaveActivity
import com.renvivan.code.scanner.activity.MainActivity
import com.renvivan.code.scanner.activity.MakeBarCodeActivity
import com.renvivan.code.scanner.activity.PdfViewerActivity
import com.renvivan.code.scanner.entity.BatchGenerateBarcodeModel
import com.renvivan.code.scanner.entity.GenerateBarcodeModel
import com.renvivan.code.scanner.fragment.BarRecordFragment
import com.renvivan.code.scanner.fragment.MultiBarRecordFragment
import com.renvivan.code.scanner.fragment.RecordTabsFragment
import com.renvivan.code.scanner.loginAndVip.model.ApiModel
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.view.BarcodeEditText
import java.io.File
import java.time.Duration
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.apache.poi.xssf.usermodel.XSSFWorkbook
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BarcodeTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend.start(18089)
        // Grants all-files access in the test application, so the app can use the shared folders
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // a permanent VIP on the backend (the test pays the order), signed in as the login screen does it
        post("api/doRegisterOnNew", "username" to "bar", "pwd" to "p")
        // updateVip names order-1, so that order is marked paid first. The obj of the answer is
        // the user saved next.
        backend.markOrderPaid("order-1")
        val vip = post("api/updateVip", "appid" to "YOUR_APP_KEY", "username" to "bar", "psw" to "p", "vipType" to "0", "orderNo" to "order-1")
        UserManager.getInstance().saveUser(vip.obj)
    }

    /**
     * Posts a form synchronously with OkHttp on the test thread and parses the reply as ApiModel.
     * If the reply has no body, the !! fails the test.
     */
    private fun post(path: String, vararg form: Pair<String, String>): ApiModel {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val call = OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:18089/$path").post(body).build())
        return Gson().fromJson(call.execute().body!!.string(), ApiModel::class.java)
    }

    @After
    fun stop() = backend.stop()

    /**
     * Builds a new MainActivity on every call and taps the tab labelled "生成记录". It then waits
     * until the record tabs hold a fragment of cls with a view, and returns the first fragment of
     * that class.
     */
    private fun <T : Fragment> page(cls: Class<T>): T {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<ViewGroup>(R.id.main_tabs)
        (0 until bar.childCount).map { bar.getChildAt(it) as TextView }.first { it.text == "生成记录" }.performClick()
        val tabs = main.supportFragmentManager.fragments.filterIsInstance<RecordTabsFragment>().first()
        waitUntil { tabs.childFragmentManager.fragments.any { cls.isInstance(it) && it.view != null } }
        return cls.cast(tabs.childFragmentManager.fragments.first { cls.isInstance(it) })!!
    }

    /**
     * Rows exist only after the list lays them out, so the test waits for the holder before
     * tapping.
     */
    private fun click(list: RecyclerView, position: Int) {
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Taps a view the test tapped before: the app ignores a second tap within 500 ms. */
    private fun tapAgain(view: View) {
        Thread.sleep(501)
        view.performClick()
    }

    /**
     * Reads the adapter's backing list rather than the laid-out rows, so the count includes rows
     * that are off screen.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<T, *>).data

    /** Makes a code from the barcode records page, saves it to the gallery, and returns the stored row. */
    private fun make(bar: BarRecordFragment, format: String, content: String): GenerateBarcodeModel {
        // make runs several times per test, so each create tap must fall outside the previous
        // tap's window.
        tapAgain(bar.requireView().findViewById(R.id.btn_create))
        val makerScreen = follow(bar.requireActivity(), MakeBarCodeActivity::class.java)
        val maker = makerScreen.get()
        // EAN13 has its own field. Other formats are picked in a dialog whose rows the test
        // indexes as EAN13, EAN8, CODE11, CODE128, so CODE128 is row 3.
        if (format == "EAN13") {
            maker.findViewById<EditText>(R.id.etEan13).setText(content)
        } else {
            maker.findViewById<View>(R.id.tvBarFormat).performClick()
            val formats = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvBarcodeFormat)
            click(formats, listOf("EAN13", "EAN8", "CODE11", "CODE128").indexOf(format))
            maker.findViewById<BarcodeEditText>(R.id.etCommonBarcode).setText(content)
        }
        maker.findViewById<View>(R.id.qib_make).performClick()
        // The generated screen may be slow to appear, so a 60000 limit is passed instead of the
        // default.
        val saved = follow(maker, GenerateBarcodeSaveActivity::class.java, 60000).get()
        saved.findViewById<View>(R.id.tvSave).performClick()
        waitUntil { saved.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(saved).resultCode)
        // the saved screen's RESULT_OK closes the maker as well
        shadowOf(maker).receiveResult(saved.intent, Activity.RESULT_OK, null)
        assertTrue(maker.isFinishing)
        // The maker is destroyed so that it does not outlive this call.
        makerScreen.pause().stop().destroy()
        // The newest row by time is the one just saved.
        return LitePal.order("time desc").find(GenerateBarcodeModel::class.java).first()
    }

    /**
     * Reads the saved PNG back into pixels and decodes it with ZXing through a hybrid binarizer.
     * MultiFormatReader throws when it finds no code, which fails the test.
     */
    private fun decode(png: String): String {
        val bmp = BitmapFactory.decodeFile(png)
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
    }

    @Test
    fun code128AndEan13AreMadeStoredAndListed() {
        val bar = page(BarRecordFragment::class.java)
        val code128 = make(bar, "CODE128", "AB-12345")
        assertEquals("AB-12345", decode(code128.localImg))
        // A 12-digit EAN13 gets its check digit from the app. For 690123456789, the odd places sum
        // to 26 and the even places to 34×3=102. The total is 128, so the check digit is 10−8=2,
        // giving 6901234567892.
        val ean13 = make(bar, "EAN13", "690123456789")
        assertEquals("6901234567892", decode(ean13.localImg))
        assertEquals(listOf(1, 1), listOf(ean13.codeType, ean13.dataFromType))
        assertEquals(2, File(App.getInstance().imgPath2).listFiles()!!.size)
        val list = bar.requireView().findViewById<RecyclerView>(R.id.rv_list)
        waitUntil { rows<GenerateBarcodeModel>(list).size == 2 }
        // Newest first, so the EAN13 code made second heads the list.
        assertEquals(listOf("690123456789", "AB-12345"), rows<GenerateBarcodeModel>(list).map { it.barcodeString })
        // a tap on a row opens its saved code again
        click(list, 1)
        // Row 1 is the CODE128 code, so the reopened screen must carry its id as params_id.
        assertEquals(code128.id, follow(bar.requireActivity(), GenerateBarcodeSaveActivity::class.java).get().intent.getLongExtra("params_id", 0))
    }

    @Test
    fun ean13OfWrongLengthIsRefused() {
        // A 5-digit EAN13 is refused before any work: no generate request, no started screen and
        // no stored row.
        val screen = Robolectric.buildActivity(MakeBarCodeActivity::class.java).setup()
        val maker = screen.get()
        maker.findViewById<EditText>(R.id.etEan13).setText("12345")
        maker.findViewById<View>(R.id.qib_make).performClick()
        waitUntil { true }
        assertTrue(backend.received("barcode/generate").isEmpty())
        assertEquals(null, shadowOf(maker).nextStartedActivity)
        assertTrue(LitePal.findAll(GenerateBarcodeModel::class.java).isEmpty())
        // a screen left open would still answer the base gate's events in later tests
        screen.pause().stop().destroy()
    }

    /** The device's media index: the files a test put in Documents, readable by their content URIs. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores selection and URI, and gives one row per file in list order. Each row holds an
         * id from 1, the name, the size, lastModified in seconds and the mime type. The projection
         * must name exactly five columns, or addRow throws.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(p).apply { files.forEachIndexed { i, f -> addRow(arrayOf(i + 1L, f.name, f.length(), f.lastModified() / 1000, mime(f))) } }
        /**
         * Nothing can be written: insert returns null, and delete and update report 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * Kept in the companion, so it is shared across tests. Each test that registers the
             * provider clears it first.
             */
            val files = mutableListOf<File>()
            /**
             * Any name not ending in .txt is reported as an xlsx sheet.
             */
            fun mime(f: File) = if (f.name.endsWith(".txt")) "text/plain" else "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        }
    }

    /**
     * Taps add, takes the intent the batch screen started for a result and opens FileListActivity
     * with it. It then picks the row at position, confirms, and hands the chooser's result intent
     * back to the batch screen itself.
     */
    private fun importFile(batch: BatchGenerateBarCodeActivity, position: Int) {
        tapAgain(batch.findViewById(R.id.viewAdd))
        val request = shadowOf(batch).nextStartedActivityForResult
        val chooser = Robolectric.buildActivity(FileListActivity::class.java, request.intent).setup().get()
        click(chooser.findViewById(R.id.rvFiles), position)
        chooser.findViewById<View>(R.id.topbar_right_done_button).performClick()
        shadowOf(batch).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
    }

    @Test
    fun batchImportedFromTxtAndXlsxEndsInStoredPdf() {
        val docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).apply { mkdirs() }
        // The blank line between the two codes must be skipped, so the txt yields 2 codes, not 3.
        val txt = File(docs, "codes.txt").apply { writeText("690123456789\n\n690123456796\n") }
        val xlsx = File(docs, "codes.xlsx")
        XSSFWorkbook().use { book ->
            val sheet = book.createSheet()
            listOf("690123456802", "690123456819").forEachIndexed { i, c -> sheet.createRow(i).createCell(0).setCellValue(c) }
            xlsx.outputStream().use { book.write(it) }
        }
        Media.files.apply { clear(); add(txt); add(xlsx) }
        Robolectric.setupContentProvider(Media::class.java, "media")
        // Binds the content URI with id i+1 to that file's bytes, matching the ids Media reports.
        // So file-list row 0 is the txt and row 1 is the xlsx.
        Media.files.forEachIndexed { i, f ->
            shadowOf(RuntimeEnvironment.getApplication().contentResolver)
                .registerInputStream(MediaStore.Files.getContentUri("external").buildUpon().appendPath("${i + 1}").build(), f.inputStream())
        }

        val history = page(MultiBarRecordFragment::class.java)
        history.requireView().findViewById<View>(R.id.btn_create).performClick()
        val batchScreen = follow(history.requireActivity(), BatchGenerateBarCodeActivity::class.java)
        val batch = batchScreen.get()
        val codes = batch.findViewById<RecyclerView>(R.id.rvBarcode)
        importFile(batch, 0)
        waitUntil { rows<String>(codes).size == 2 }
        batch.findViewById<View>(R.id.ivDelete).performClick()
        importFile(batch, 1)
        // Parsing the xlsx may take longer, so it gets 60000. Two txt codes plus two sheet cells
        // make 4 rows.
        waitUntil(60000) { rows<String>(codes).size == 4 }

        batch.findViewById<View>(R.id.tvGenerateBarcode).performClick()
        val viewer = follow(batch, PdfViewerActivity::class.java, 60000).get()
        // Making the PDF closes the batch screen.
        assertTrue(batch.isFinishing)
        batchScreen.pause().stop().destroy()
        val record = LitePal.findAll(BatchGenerateBarcodeModel::class.java).single()
        // The record stores the codes as a JSON array in import order.
        assertEquals("[\"690123456789\",\"690123456796\",\"690123456802\",\"690123456819\"]", record.barcodeString)
        // The viewer must show the very file the record points to.
        assertEquals(record.pdfLocalPath, viewer.findViewById<com.github.barteksc.pdfviewer.PDFView>(R.id.pdfView).file.path)
        viewer.findViewById<View>(R.id.tvSave).performClick()
        // Saving puts a copy into documentsPath2, named after the record.
        waitUntil { File(App.getInstance().documentsPath2, record.name + ".pdf").exists() }
        // Counts image XObjects over all pages: one image per code, so 4 codes give 4 images
        // however the pages are laid out.
        PDDocument.load(File(record.pdfLocalPath)).use { pdf ->
            val images = pdf.pages.sumOf { page -> page.resources.xObjectNames.count { page.resources.getXObject(it) is PDImageXObject } }
            assertEquals(4, images)
        }
        val list = history.requireView().findViewById<RecyclerView>(R.id.rv_list)
        waitUntil { rows<BatchGenerateBarcodeModel>(list).size == 1 }
    }

    /** The batch screen with the codes of a .txt file [text] imported, as the file list picks it. */
    private fun batchOfTxt(text: String): ActivityController<BatchGenerateBarCodeActivity> {
        // Only one file is registered, so the file list shows it as row 0 with id 1. Callers pass
        // two codes, because the wait below expects exactly 2 rows.
        val docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).apply { mkdirs() }
        val txt = File(docs, "import.txt").apply { writeText(text) }
        Media.files.apply { clear(); add(txt) }
        Robolectric.setupContentProvider(Media::class.java, "media")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStream(MediaStore.Files.getContentUri("external").buildUpon().appendPath("1").build(), txt.inputStream())
        val batchScreen = Robolectric.buildActivity(BatchGenerateBarCodeActivity::class.java).setup()
        val codes = batchScreen.get().findViewById<RecyclerView>(R.id.rvBarcode)
        importFile(batchScreen.get(), 0)
        waitUntil { rows<String>(codes).size == 2 }
        return batchScreen
    }

    @Test
    fun crlfTxtImportListsCodesWithoutCarriageReturns() {
        // With CRLF line ends, the rows must not keep a trailing \r.
        val batchScreen = batchOfTxt("690123456789\r\n690123456796\r\n")
        assertEquals(listOf("690123456789", "690123456796"), rows<String>(batchScreen.get().findViewById(R.id.rvBarcode)))
        batchScreen.pause().stop().destroy()
    }

    @Test
    fun batchWhosePdfCannotBeWrittenSavesNoRecordAndSaysSo() {
        // a file where the app's PDF folder goes: the download of the generated PDF fails
        val folder = File(App.getInstance().generatePdfPath).apply { deleteRecursively(); writeText("") }
        try {
            val batchScreen = batchOfTxt("690123456789\n690123456796\n")
            batchScreen.get().findViewById<View>(R.id.tvGenerateBarcode).performClick()
            // Only the start of the toast text, "生成失败", is checked.
            waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("生成失败") == true }
            assertTrue(LitePal.findAll(BatchGenerateBarcodeModel::class.java).isEmpty())
            assertFalse(batchScreen.get().isFinishing)
            batchScreen.pause().stop().destroy()
        } finally {
            // Removes the file so that later tests can create the folder again.
            folder.delete()
        }
    }

    @Test
    fun longPressOnARecordKeepsItSelected() {
        // A single row is saved straight to LitePal, so the page lists it without a code being
        // made.
        GenerateBarcodeModel().apply { barcodeString = "C1"; dataFromType = 1; codeType = 1; time = 1 }.save()
        val bar = page(BarRecordFragment::class.java)
        val list = bar.requireView().findViewById<RecyclerView>(R.id.rv_list)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // A synthesized long press: DOWN, then the main looper is advanced past the long-press
        // timeout plus 200 ms, then UP at the same point. A further 200 ms lets the UP be handled.
        // The delete button must then count 1 selected row, so the release must not undo the
        // selection.
        row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200L))
        row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("删除(1)", bar.requireView().findViewById<TextView>(R.id.btn_del).text.toString())
    }

    /**
     * Expects exactly two rows, selects all, deletes and confirms with the dialog's right button.
     * Afterwards the list must be empty and the delete button hidden.
     */
    private fun deleteAll(page: Fragment) {
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_list)
        waitUntil { rows<Any>(list).size == 2 }
        page.requireView().findViewById<View>(R.id.btn_all).performClick()
        page.requireView().findViewById<View>(R.id.btn_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvRightBtn).performClick()
        waitUntil { rows<Any>(list).isEmpty() }
        assertFalse(page.requireView().findViewById<View>(R.id.btn_del).isShown)
    }

    @Test
    fun recordTabsDeleteSelectedRows() {
        // Two barcode rows, each with a one-byte PNG, and two batch rows without PDFs. Deleting
        // the barcode rows must also remove their image files.
        val images = (1..2).map { i ->
            val png = File(App.getInstance().generateImagePath, "$i.png").apply { writeBytes(byteArrayOf(1)) }
            GenerateBarcodeModel().apply { barcodeString = "C$i"; localImg = png.path; dataFromType = 1; codeType = 1; time = i.toLong() }.save()
            BatchGenerateBarcodeModel().apply { name = "批量$i"; time = i.toLong() }.save()
            png
        }
        deleteAll(page(BarRecordFragment::class.java))
        assertTrue(LitePal.findAll(GenerateBarcodeModel::class.java).isEmpty())
        assertTrue(images.none { it.exists() })
        val history = page(MultiBarRecordFragment::class.java)
        // the PDFs of these rows are missing: a tap shows the tip instead of the viewer
        click(history.requireView().findViewById(R.id.rv_list), 0)
        // No viewer is started for the tapped row.
        assertEquals(null, shadowOf(history.requireActivity()).nextStartedActivity)
        deleteAll(history)
        assertTrue(LitePal.findAll(BatchGenerateBarcodeModel::class.java).isEmpty())
    }
}

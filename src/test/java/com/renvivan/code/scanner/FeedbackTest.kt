/*
 * Tests the feedback centre, its history list and its chat entry against a local Backend on port
 * 18089, with a signed-in user whose id is 7. fill picks a feedback type, types text and hands
 * back picked pictures as if the media picker had answered. Submitting uploads the pictures, then
 * posts api/baZi/saveUserContact; the tests check that request and fetch every uploaded file over
 * HTTP to compare bytes. The history tests store 17 feedbacks straight on the backend to exercise
 * paging in 15s and a failing next page. The chat test checks which screen opens for a signed-in
 * and for a signed-out user.
 */
package com.renvivan.code.scanner

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.ui.MediaPickerActivity
import com.m7.imkfsdk.chat.ChatActivity
import com.renvivan.code.scanner.activity.FeedbackCenterActivity
import com.renvivan.code.scanner.activity.FeedbackHistoryActivity
import com.renvivan.code.scanner.activity.MainActivity
import com.renvivan.code.scanner.entity.FeedbackHistoryModel
import com.renvivan.code.scanner.loginAndVip.model.User
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.loginAndVip.ui.MineFragment
import com.renvivan.code.scanner.manager.UserManager
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        // the native graphics runtime must load on the main thread, before Glide decodes on its own
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
        // The test's own URLs in historyOf17Feedbacks use the same port 18089.
        backend = Backend.start(18089)
        // Id 7 and nick name 小七 come back in the submitted form's userId and username and in the
        // upload paths ending in /7/.
        UserManager.getInstance().saveUser(User().apply { id = "7"; username = "13800000007"; nickName = "小七"; loginType = "6" })
    }

    @After
    fun stop() = backend.stop()

    private fun openFeedback(): FeedbackCenterActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // launch starts the centre from MainActivity through an intent; follow builds it with that
        // intent as the app would.
        FeedbackCenterActivity.launch(main)
        return follow(main, FeedbackCenterActivity::class.java).get()
    }

    private fun RecyclerView.click(position: Int, id: Int = View.NO_ID) {
        // Throws if the row at position is not laid out yet, since
        // findViewHolderForAdapterPosition then returns null.
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == View.NO_ID) row else row.findViewById(id)).performClick()
    }

    /** Type, text, and the given pictures picked through the media picker. */
    private fun fill(screen: FeedbackCenterActivity, vararg pictures: File) {
        // Picks the first feedback type; the submit test expects it as contactType 0.
        screen.findViewById<RecyclerView>(R.id.rvFeedbackType).click(0)
        screen.findViewById<EditText>(R.id.etFeedBackContent).setText("扫码后闪退")
        // Without pictures the image list is left untouched, which is the case the refusal test
        // needs.
        if (pictures.isEmpty()) return
        // The img view of cell 0 starts the media picker for a result; the next lines check and
        // answer that request.
        screen.findViewById<RecyclerView>(R.id.rvFeedBackImage).click(0, R.id.img)
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaPickerActivity::class.java.name, pick.intent.component!!.className)
        // Each file becomes a MediaModel with its path, name, size and modification time.
        val picked = ArrayList(pictures.map { MediaModel(it.path, it.name, it.length(), it.lastModified(), 0) })
        // Answers as the picker would, with the picked list under EXTRA_RESULT, so the screen adds
        // the pictures itself.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra(MediaPickerActivity.EXTRA_RESULT, picked))
    }

    /**
     * Depth-first, so texts come out in view order; EditText counts too, since it is a TextView.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Each file holds its own name's bytes, not an image, so every file is distinct and can be
     * compared byte for byte after upload.
     */
    private fun picture(name: String) = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)
        .apply { parentFile!!.mkdirs(); writeBytes(name.toByteArray()) }

    /**
     * A blocking GET; use closes the response after the body is read.
     */
    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    @Test
    fun feedbackWithTwoPicturesIsStoredWithItsUrls() {
        val screen = openFeedback()
        val a = picture("a.png")
        val b = picture("b.png")
        fill(screen, a, b)
        screen.findViewById<View>(R.id.tvCommit).performClick()
        // The screen finishes only after the upload and the save request are done.
        waitUntil { screen.isFinishing }

        val sent = backend.received("api/baZi/saveUserContact").single()
        assertEquals("7", sent["userId"])
        assertEquals("小七", sent["username"])
        assertEquals("0", sent["contactType"])
        assertEquals("扫码后闪退", sent["contactData"])
        // The urls are joined with a trailing ";": "u1;u2;" splits into u1, u2 and an empty
        // string, which dropLast removes.
        val urls = sent["imgSrc"]!!.split(";").dropLast(1)
        assertEquals(2, urls.size)
        // Matching by path suffix instead of position lets the uploads finish in either order.
        assertArrayEquals(a.readBytes(), get(urls.first { it.endsWith("/7/a.png") }))
        assertArrayEquals(b.readBytes(), get(urls.first { it.endsWith("/7/b.png") }))
    }

    @Test
    fun feedbackWithoutAPictureIsRefused() {
        val screen = openFeedback()
        fill(screen)
        screen.findViewById<View>(R.id.tvCommit).performClick()
        // One pass of the main looper lets the refusal dialog show.
        waitUntil { true }
        assertFalse(screen.isFinishing)
        // The dialog's only text must be the prompt 请添加反馈图片.
        assertEquals("请添加反馈图片", texts(ShadowDialog.getLatestDialog().window!!.decorView).single())
        assertTrue(backend.received("api/baZi/saveUserContact").isEmpty())
        // Neither an upload nor a save request is sent when no picture is attached.
        assertTrue(backend.received("oss/upload").isEmpty())
    }

    /** Opens the feedback history from the feedback centre's top bar and returns its list. */
    private fun openHistory(): RecyclerView {
        val center = openFeedback()
        // The centre's top bar right button opens the history; follow builds it from the started
        // intent.
        center.findViewById<View>(R.id.topbar_right_btn).performClick()
        return follow(center, FeedbackHistoryActivity::class.java).get().findViewById(R.id.rvFeedbackHistory)
    }

    /** Stores 17 feedbacks on the backend and opens their history from the feedback centre, at its first page of 15. */
    private fun historyOf17Feedbacks(): RecyclerView {
        for (i in 1..17) {
            // Posted straight to the backend rather than through the app; numbered 1 to 17 so the
            // order on screen can be checked.
            val form = FormBody.Builder().add("appid", "YOUR_APP_ID").add("userId", "7").add("contactData", "反馈$i").add("imgSrc", "").build()
            OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:18089/api/baZi/saveUserContact").post(form).build()).execute().close()
        }
        val list = openHistory()
        // Waits until the first page is in the adapter, so the tests start from 15 loaded of 17
        // stored.
        waitUntil { (list.adapter as com.renvivan.code.scanner.adapter.FeedbackHistoryAdapter).data.size == 15 }
        return list
    }

    @Test
    fun historyShowsTheStoredFeedbackAndPagesPast15() {
        val list = historyOf17Feedbacks()
        val adapter = list.adapter as com.renvivan.code.scanner.adapter.FeedbackHistoryAdapter
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The newest feedback, 反馈17, is shown first.
        assertEquals("反馈17", first.findViewById<TextView>(R.id.tvContactData).text.toString())
        // Scrolling to the last loaded item makes the adapter ask for the next page.
        list.scrollToPosition(adapter.itemCount - 1)
        waitUntil { adapter.data.size == 17 }
        // The second page adds the two oldest, so the last of the 17 is 反馈1.
        assertEquals("反馈1", adapter.data[16].contactData)
    }

    @Test
    fun historyKeepsItsFirstPageWhenLoadingMoreFails() {
        val list = historyOf17Feedbacks()
        val adapter = list.adapter as com.renvivan.code.scanner.adapter.FeedbackHistoryAdapter
        backend.stop() // the network drops before the user scrolls to the end
        // With the backend stopped, the next-page request fails.
        list.scrollToPosition(adapter.itemCount - 1)
        val end = System.currentTimeMillis() + 1000
        // Waits at most one second, and ends early only if the list empties.
        waitUntil { adapter.data.isEmpty() || System.currentTimeMillis() > end }
        // A new server is started so stop in @After has one to stop.
        backend = Backend.start(18089)
        assertEquals(15, adapter.data.size)
        // The failed load leaves the first page in place, newest still first.
        assertEquals("反馈17", adapter.data[0].contactData)
    }

    @Test
    fun aRepliedFeedbackShowsItsReplyTimeAndLabelApart() {
        val list = openHistory()
        val adapter = list.adapter as com.renvivan.code.scanner.adapter.FeedbackHistoryAdapter
        // Waits until the initial load is done, so it cannot replace the list set below.
        waitUntil { !adapter.loadMoreModule.isLoading }
        // One feedback with both a reply message and a reply time, so the reply content, reply
        // time and detail label are all shown.
        adapter.setList(listOf(FeedbackHistoryModel().apply { contactData = "反馈"; replyMessage = "已处理"; replyTime = "2026-12-17" }))
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Each view's bounds within the row, in the order they should appear from top to bottom.
        val places = listOf(R.id.tvContentReplay, R.id.tvTimeReplay, R.id.tvDetail).map { id ->
            row.findViewById<View>(id).let { android.graphics.Rect(it.left, it.top, it.right, it.bottom) }
        }
        // Each view must have a non-empty area and end above the next one starts; the list of
        // bounds is the failure message.
        assertTrue(places.toString(), places.zipWithNext().all { (upper, lower) -> !upper.isEmpty && upper.bottom <= lower.top })
    }

    @Test
    fun chatOpensForASignedInUserAndSignInForASignedOutOne() {
        // The flag is static, so it is reset here for the assertion below to show this tap set it.
        MineFragment.pendingRecommend = false
        val screen = openFeedback()
        screen.findViewById<View>(R.id.viewContactIM).performClick()
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat gets the signed-in user's nick name.
        assertEquals("小七", chat.getStringExtra(ChatActivity.EXTRA_USER_NAME))
        assertTrue(MineFragment.pendingRecommend)

        UserManager.getInstance().logout()
        Thread.sleep(600) // the entry takes one tap per 500 ms
        screen.findViewById<View>(R.id.viewContactIM).performClick()
        // After logout the same entry starts the sign-in screen instead of the chat.
        assertEquals(LoginIndexActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}

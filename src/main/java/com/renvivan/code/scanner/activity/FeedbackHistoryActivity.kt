/*
 * Shows the logged-in user's feedback history as a paged list loaded from a form POST endpoint.
 * init sets up the top bar and back button, builds the list, shows a loading indicator and
 * requests the first page. Pull-to-refresh resets page to 1, and the adapter's load-more requests
 * the current page. The field page is shared by both paths: a successful non-empty response
 * replaces or appends items and advances page until pageCount is reached, while an error or empty
 * response goes through rollbackPage. Refresh and load-more each do nothing while the other is
 * running.
 */
package com.renvivan.code.scanner.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.FeedbackHistoryAdapter
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.FeedbackHistoryResp
import com.renvivan.code.scanner.kefu.KfChatHelper
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.loginAndVip.ui.MineFragment
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import kotlinx.android.synthetic.main.lib_activity_feedback_history.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

@SuppressLint("SetTextI18n")
class FeedbackHistoryActivity : BaseActivity() {

    companion object LAUNCHER {
        /**
         * Opens this screen only when a user is logged in; otherwise it opens the login screen
         * instead.
         */
        fun launch(context: Context) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<FeedbackHistoryActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.lib_activity_feedback_history

    /**
     * Page number sent with the next request, starting at 1; it only grows after a successful page
     * that is not the last.
     */
    private var page = 1
    private var limit = 15
    private lateinit var mAdapterHistory: FeedbackHistoryAdapter

    override fun init() {
        topBar.setTitle("反馈记录").setTextColor(Color.BLACK)

        val backButton = topBar.addLeftImageButton(R.mipmap.lib_ic_back_black, R.id.lib_top_bar_left_back)
        backButton.setOnClickListener {
            // ignore repeated taps within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // getViewTag gives the time of the last accepted tap, which is then overwritten; a
            // Checkable button skips the time check.
            if (currentTimeMillis - backButton.getViewTag() > 500L || backButton is Checkable) {
                backButton.setViewTag(currentTimeMillis)
                finish()
            }
        }

        initRecyclerView()

        // Both the success path and rollbackPage hide this indicator.
        showLoading("正在加载")
        loadHistory()

        swipeRefreshLayout.setOnRefreshListener(this@FeedbackHistoryActivity::onRefresh)
    }

    private fun onRefresh() {
        // Stops a refresh while load-more is fetching, so the two requests don't both use and
        // change page.
        if (mAdapterHistory.loadMoreModule.isLoading) return
        swipeRefreshLayout.setRefreshing(true)
        page = 1
        loadHistory()
    }

    private fun loadHistory() {
        RxHttp.postForm("api/baZi/getUserContactOnPage")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .add("page", page)
            .add("limit", limit)
            .asClass(FeedbackHistoryResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
                swipeRefreshLayout.setRefreshing(false)

                // Example: with pageCount 3, page 1 replaces the list and page becomes 2, page 2
                // appends and page becomes 3, and page 3 appends and ends load-more with page left
                // at 3.
                if (it.code == 200 && it.data.isNotEmpty()) {
                    if (page == 1) {
                        mAdapterHistory.setList(it.data)
                    } else {
                        mAdapterHistory.addData(it.data)
                    }

                    if (it.pageCount <= page) {
                        mAdapterHistory.loadMoreModule.loadMoreEnd()
                    } else {
                        page++
                        mAdapterHistory.loadMoreModule.loadMoreComplete()
                    }

                    hideLoading()

                } else {
                    // A non-200 code and an empty data list are handled the same way as a network
                    // error.
                    rollbackPage()
                }
            }, {
                rollbackPage()
            })
    }

    private fun rollbackPage() {
        swipeRefreshLayout.setRefreshing(false)
        hideLoading()
        // Keeps page at 1 or more before choosing between the two cases below.
        if (page < 1) {
            page = 1
        }
        if(page == 1) {
            // A failure on the first page clears the list, so the adapter shows the empty view set
            // in initRecyclerView.
            mAdapterHistory.setList(null)
        } else {
            // A failure on a later page leaves page unchanged, so the next load-more asks for the
            // same page again.
            mAdapterHistory.loadMoreModule.loadMoreComplete()
        }
    }

    private fun initRecyclerView() {
        mAdapterHistory = FeedbackHistoryAdapter()

        mAdapterHistory.setEmptyView(createEmptyView())

        rvFeedbackHistory.setLayoutManager(LinearLayoutManager(mContext))
        rvFeedbackHistory.setAdapter(mAdapterHistory)
        mAdapterHistory.loadMoreModule.isEnableLoadMore = true
        mAdapterHistory.loadMoreModule.setOnLoadMoreListener {
            // Load-more is skipped while a pull-to-refresh is running, which matches the check in
            // onRefresh.
            if (swipeRefreshLayout.isRefreshing) return@setOnLoadMoreListener
            loadHistory()
        }
        mAdapterHistory.addChildClickViewIds(R.id.tvBtnContactUs)
        mAdapterHistory.setOnItemChildClickListener { _, view, _ ->
            if (view.id != R.id.tvBtnContactUs) {
                return@setOnItemChildClickListener
            }
            if (UserManager.getInstance().isLogin()) {
                KfChatHelper.getInstance().startChat()
                // The flag is set on MineFragment only after the chat has been started for a
                // logged-in user.
                MineFragment.pendingRecommend = true
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }

    }

    private fun createEmptyView(): View {
        val iv = ImageView(mContext)
        // -1 for width and height is MATCH_PARENT, so the image fills the list area and is
        // centred.
        iv.setLayoutParams(ViewGroup.LayoutParams(-1, -1))
        iv.setImageResource(R.mipmap.lib_def_empty)
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        return iv
    }
}

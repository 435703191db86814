package com.renvivan.code.scanner.loginAndVip.ui

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.AboutUsActivity
import com.renvivan.code.scanner.activity.FeedbackCenterActivity
import com.renvivan.code.scanner.activity.PrivacyActivity
import com.renvivan.code.scanner.activity.UserInfoCollectActivity
import com.renvivan.code.scanner.adapter.BadgeAdapter
import com.renvivan.code.scanner.base.AdSdkHelper
import com.renvivan.code.scanner.base2.BaseFragment
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.kefu.KfChatHelper
import com.renvivan.code.scanner.loginAndVip.model.UserEvent
import com.renvivan.code.scanner.loginAndVip.model.VipConfigModel
import com.renvivan.code.scanner.util.VipConfigManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam

class MineFragment : BaseFragment() {

    private lateinit var mineAdapter: BadgeAdapter

    // Polls the unread chat count every 3 seconds once the chat has been opened.
    private val messageHandler = object : Handler(Looper.getMainLooper()) {
        private fun refreshAdapterItem(source: MineFragment, count: Int) {
            val adapter = source.mineAdapter
            adapter.setBadgeCount(count)
        }
        fun scheduleTick(): Boolean {
            return sendEmptyMessageDelayed(258, 3000L)
        }
        // Every message re-arms the next tick, so polling continues every 3 s for as long as the
        // main looper runs. The unread count is queried only after chat has been opened. Each
        // scheduleTick call from outside starts another repeating chain.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The adapter check covers a tick that arrives before initView has assigned
            // mineAdapter.
            if (pendingRecommend && this@MineFragment::mineAdapter.isInitialized) {
                val kfChatHelper = KfChatHelper.getInstance()
                val source = this@MineFragment
                kfChatHelper.queryUnreadCount { chatCount -> refreshAdapterItem(source, chatCount) }
            }
            scheduleTick()
        }
    }

    private fun openUserCenter() {
        if (UserManager.getInstance().isLogin()) {
            AnkoInternals.internalStartActivity(requireActivity(), UserActivity::class.java, emptyArray())
        } else {
            LoginIndexActivity.start(context, false)
        }
    }

    private fun openVipCenter() {
        if (UserManager.getInstance().isLogin()) {
            AnkoInternals.internalStartActivity(requireActivity(), VipCenterActivity::class.java, emptyArray())
        } else {
            LoginIndexActivity.start(context, true)
        }
    }

    private fun onUserInfoClick(v: View) {
        openUserCenter()
    }

    private fun onVipClick(v: View) {
        openVipCenter()
    }

    private fun onMenuItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The value is compared against the ids listed in initView. A null value or an id that is
        // not listed falls through every branch, and the click does nothing.
        val iconId = mineAdapter.getItem(position) as Int?
        if (iconId == R.mipmap.login_user_center) {
            openUserCenter()
            return
        }
        if (iconId == R.mipmap.ic_mine_about) {
            AnkoInternals.internalStartActivity(requireActivity(), AboutUsActivity::class.java, emptyArray())
            return
        }
        if (iconId == R.mipmap.ic_mine_feedback) {
            FeedbackCenterActivity.launch(mContext)
            return
        }
        if (iconId == R.mipmap.ic_mine_service) {
            // Chat requires login. Setting pendingRecommend makes the polling handler start
            // querying the unread count.
            if (UserManager.getInstance().isLogin()) {
                KfChatHelper.getInstance().startChat()
                pendingRecommend = true
            } else {
                LoginIndexActivity.start(mContext, false)
            }
            return
        }
        if (iconId == R.mipmap.ic_mine_share) {
            PrivacyActivity.start(mContext, 3)
            return
        }
        if (iconId == R.mipmap.ic_mine_yszc) {
            PrivacyActivity.start(activity, 0)
            return
        }
        if (iconId == R.mipmap.ic_mine_user_info) {
            UserInfoCollectActivity.launch(mContext)
            return
        }
        if (iconId == R.mipmap.ic_mine_yyxy) {
            PrivacyActivity.start(activity, 1)
            return
        }
        // There is one id for each state of the personal-recommendation item. A click flips the
        // AdSdkHelper setting and passes the opposite id for this position.
        if (iconId == R.mipmap.ic_mine_notice_open || iconId == R.mipmap.ic_mine_notice_close) {
            if (AdSdkHelper.isAdOpen()) {
                mineAdapter.setData(position, R.mipmap.ic_mine_notice_close)
                AdSdkHelper.setAdOpen(false)
                Toast.makeText(requireActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show()
            } else {
                mineAdapter.setData(position, R.mipmap.ic_mine_notice_open)
                AdSdkHelper.setAdOpen(true)
                Toast.makeText(requireActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun refreshUserInfo() {
        if (UserManager.getInstance().isLogin()) {
            val user = UserManager.getInstance().getUser()
            val loginType = user.loginType
            // A loginType of "1" shows username. Any other value shows nickName.
            val isWechat = "1" == loginType
            if (isWechat) {
                requireView().findViewById<TextView>(R.id.tvPersonal).setText(user.username)
            } else {
                requireView().findViewById<TextView>(R.id.tvPersonal).setText(user.nickName)
            }
            // The VIP price is fetched only for a logged-in user. Logged-out users get only the
            // login/register label.
            loadVipPrice()
            return
        }
        requireView().findViewById<TextView>(R.id.tvPersonal).setText("登录/注册")
    }

    private fun loadVipPrice() {
        if (UserManager.getInstance().isLogin()) {
            val param: RxHttpFormParam = RxHttp.postForm("api/queryVipPriceByKey")
            param.add("key", "YOUR_APP_KEY")
            param.add("userId", UserManager.getInstance().getUserId())
            param.add("isNewOld", 1)
            param.add("bullet", "welcome_page")
            param.asClass(VipConfigModel::class.java)
                .to(RxLife.toMain(this))
                .subscribe({ onVipPriceLoaded(it) }, { it.printStackTrace() })
        }
    }

    private fun onVipPriceLoaded(model: VipConfigModel) {
        // Non-200 responses leave the config already stored in VipConfigManager unchanged.
        if (model.code == 200) {
            VipConfigManager.vipConfig = model
        }
    }

    /**
     * This must run on the main thread because refreshUserInfo touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        refreshUserInfo()
    }

    override fun initViews() {
        registerEventBus()
        refreshUserInfo()
        requireView().findViewById<ConstraintLayout>(R.id.viewUserInfo).setOnClickListener { view -> onUserInfoClick(view) }
        requireView().findViewById<TextView>(R.id.ivVip).setOnClickListener { view -> onVipClick(view) }
        // This list sets the display order. The recommendation toggle is appended last, and only
        // when opNoticeState() is true. Its id reflects the current setting.
        val menuItems = arrayListOf(
            R.mipmap.login_user_center,
            R.mipmap.ic_mine_service,
            R.mipmap.ic_mine_feedback,
            R.mipmap.ic_mine_about,
            R.mipmap.ic_mine_yszc,
            R.mipmap.ic_mine_share,
            R.mipmap.ic_mine_user_info,
            R.mipmap.ic_mine_yyxy
        )
        if (AdSdkHelper.isSpecialChannel()) {
            if (AdSdkHelper.isAdOpen()) {
                menuItems.add(R.mipmap.ic_mine_notice_open)
            } else {
                menuItems.add(R.mipmap.ic_mine_notice_close)
            }
        }
        mineAdapter = BadgeAdapter(menuItems)
        val adapter = mineAdapter
        adapter.setOnItemClickListener { baseQuickAdapter, view, i -> onMenuItemClick(baseQuickAdapter, view, i) }
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_mine).setLayoutManager(
            LinearLayoutManager(context)
        )
        val itemAnimator = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_mine)
            .getItemAnimator()
        (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_mine).setAdapter(mineAdapter)
        // The first poll fires 3 s after the view is set up.
        messageHandler.scheduleTick()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    companion object {
        /**
         * Being in the companion, the value outlives any single fragment instance, and nothing
         * here resets it to false.
         */
        var pendingRecommend = false
    }
}

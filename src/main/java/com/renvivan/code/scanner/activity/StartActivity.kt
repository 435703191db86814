/*
 * Shows the splash screen and then the privacy prompt before moving on to LauncherActivity.
 * beforeInit installs the splash screen; init sets a keep-on-screen condition tied to keepSplash
 * and launches a coroutine that clears it, which lets the splash go away. Each onResume after init
 * opens the privacy dialog. Accepting, or the dialog not being shown at all, submits the policy
 * grant result and starts LauncherActivity; declining finishes the activity. The coroutine scope
 * is cancelled in onDestroy.
 */
package com.renvivan.code.scanner.activity

import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.view.PrivacyDialog
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {
    private lateinit var mSplashScreen: SplashScreen

    private var isReady = false

    private lateinit var mCoroutineScope: CoroutineScope

    /**
     * Atomic because it is written from an IO coroutine and read by the splash keep condition.
     */
    private val keepSplash = AtomicBoolean(true)

    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    /**
     * The only call in this file passes null, so in practice accept and no-dialog go to the
     * launcher and decline finishes.
     */
    private fun showPrivacyDialog(provider: SplashScreenViewProvider? ) {
        val isShowing: Boolean = PrivacyDialog.showPrivacy(
            this,
            object : PrivacyDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    if (provider != null) {
                        provider.remove()
                    } else {
                        goToLauncher()
                    }
                }

                override fun onNegtiveClick() {
                    if (provider != null) {
                        provider.remove()
                    } else {
                        finish()
                    }
                }
            })
        // When showPrivacy reports it displayed nothing, the flow proceeds as if the user
        // accepted.
        if (!isShowing) {
            // go to launcher activity
            if (provider != null) {
                provider.remove()
            } else {
                goToLauncher()
            }
        }
    }

    private fun goToLauncher() {
        // 向友盟提交隐私政策授权结果
        UMConfigure.submitPolicyGrantResult(App.getInstance(), true)
        // finish follows the start so this page leaves the back stack, and
        // overridePendingTransition(0, 0) suppresses the switch animation.
        startActivity<LauncherActivity>()
        finish()
        overridePendingTransition(0, 0)
    }

    override fun beforeInit() {
        super.beforeInit()
        // Installed in beforeInit so mSplashScreen exists before init sets its keep condition; the
        // lateinit field would throw otherwise.
        mSplashScreen = installSplashScreen()
    }

    override fun init() {
        // 配置闪屏保持条件
        mSplashScreen.setKeepOnScreenCondition { keepSplash.get() }
        // 初始化协程作用域，绑定主线程调度器
        mCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        // Set here, before the first onResume, which then shows the privacy dialog.
        isReady = true
        mCoroutineScope.launch(Dispatchers.IO) {
            // 结束闪屏保持
            keepSplash.compareAndSet(true, false)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any coroutine still pending when the activity goes away.
        mCoroutineScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the dialog can be offered again after
        // returning to this page.
        if (isReady) showPrivacyDialog(null)
    }
}

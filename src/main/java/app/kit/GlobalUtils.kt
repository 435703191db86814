/*
 * Global helpers that quit the app, reach the application context through GlobalContextProvider,
 * log only when the UpdateAppUtils config is in debug mode, look up string resources and toggle
 * view visibility.
 */
package app.kit

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import androidx.annotation.StringRes
import update.UpdateAppUtils
import util.GlobalContextProvider

/**
 * 退出应用
 */
fun exitApp() {
    (globalContext()!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).run {
        // Below Lollipop the process is killed outright. The throw runs only if System.exit
        // unexpectedly returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            System.exit(0)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
        // From Lollipop on, each of the app's tasks is finished and removed from recents.
        appTasks.forEach {
            it.finishAndRemoveTask()
        }
    }
}

/**
 * 获取应用上下文
 */
fun globalContext(): Context? = GlobalContextProvider.getContext()

/**
 * 日志打印 Update提示
 */
fun logUpdateStatus(msg: String?): Boolean? {
    // Logs only when the debug flag is exactly true. The flag itself is returned, so callers may
    // get null.
    val mode = UpdateAppUtils.getInstance().updateInfo.config.isDebug
    if (mode == true) {
        Log.e("[UpdateAppUtils]", msg ?: "")
    }
    return mode
}

/**
 * 根据资源id获取字符串
 */
fun getStringRes(@StringRes messageRes: Int): String {
    // Returns an empty string when no context is available.
    return globalContext()?.getString(messageRes) ?: ""
}

/**
 * view 的显示和隐藏
 */
fun View.visibleOrGone(isVisible: Boolean) {
    if (isVisible) {
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

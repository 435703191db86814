/*
 * Context extensions that read the app's label, hand a downloaded APK to the system installer, and
 * check whether the active network is Wi-Fi. The three functions share no state.
 */
package app.kit

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * 应用名称
 */
fun Context.appName(): String = packageManager.getPackageInfo(packageName, 0)?.applicationInfo?.loadLabel(packageManager).toString()

/**
 * 安装Apk
 */
fun Context.installApk(downPath: String?) {
    // A null or empty path returns without launching anything.
    if (downPath.isNullOrEmpty()) return
    val file = File(downPath)
    val intent = Intent(Intent.ACTION_VIEW)
    // Below Android N a plain file URI is passed. From N on, file URIs cannot be shared with other
    // apps, so a content URI from the FileProvider with authority packageName plus ".fileprovider"
    // is used instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive")
    } else {
        // The installer gets read permission for the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val contentUri = FileProvider.getUriForFile(
                this,
                "$packageName.fileprovider", file)
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
    }
    // NEW_TASK lets this be called from a non-Activity context, such as the application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/**
 * 是否是wifi网络
 */
fun Context.isWifiConnected(): Boolean{
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    var netWorkState: NetworkInfo? = null
    if (connectivityManager != null) {
        netWorkState = connectivityManager.activeNetworkInfo
    }
    // False when the connectivity service is missing or there is no active network.
    return netWorkState != null && netWorkState.type == ConnectivityManager.TYPE_WIFI
}

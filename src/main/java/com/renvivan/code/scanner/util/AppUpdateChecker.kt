/*
 * Asks the server whether a newer build exists and, when the reply code is 200, hands the returned
 * download link and notes to UpdateAppUtils to show an update dialog. checkAppUpdate sends the
 * request, the reply is handled on the main thread by onUpdateResponse, and that method calls
 * showUpdateDialog.
 */
package com.renvivan.code.scanner.util

import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.AppUpdateModel
import com.renvivan.code.scanner.entity.AppUpdateResp
import model.UpdateConfig
import rxhttp.wrapper.param.RxHttp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import update.UpdateAppUtils

object AppUpdateChecker {

    private fun onUpdateResponse(event: (Int) -> Unit, data: AppUpdateResp) {
        // The caller's callback gets every reply code, including non-200 ones, before any dialog
        // appears; a network error is only printed and never reaches it.
        event.invoke(data.code)
        if (data.code == 200) {
            val item = data.obj
            showUpdateDialog(item)
        }
    }

    private fun showUpdateDialog(updateData: AppUpdateModel) {
        val updateConfig = UpdateConfig()
        // An isRenew of 1 makes the update forced; any other value leaves it optional.
        updateConfig.force = updateData.isRenew == 1
        updateConfig.isDebug = true
        val updateAppUtils = UpdateAppUtils.getInstance()
        updateAppUtils.apkUrl(updateData.apkUrl)
        updateAppUtils.updateTitle("版本更新")
        updateAppUtils.updateConfig(updateConfig)
        updateAppUtils.updateContent("更新版本：${updateData.versionName}\n${updateData.renewContent}")
        updateAppUtils.update()
    }

    fun checkAppUpdate(event: (Int) -> Unit) {
        RxHttp.postForm("api/appIsRenew")
            .add("appid", "YOUR_APP_ID")
            .add("versionCode", 271)
            .add("channel", App.getInstance().getString(R.string.channel))
            .asClass(AppUpdateResp::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ base -> onUpdateResponse(event, base) }, { it.printStackTrace() })
    }
}

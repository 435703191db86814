package com.renvivan.code.scanner.util

import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.AppUpdateModel
import com.renvivan.code.scanner.entity.AppUpdateResp
import g.b_2
import update.UpdateAppUtils

object AppUpdateChecker {

    /**
     * The caller gets every response code, failures included, before any dialog opens. Only 200
     * opens one.
     */
    private fun onUpdateResponse(event: (Int) -> Unit, data: AppUpdateResp) {
        event.invoke(data.code)
        if (data.code == 200) {
            val item = data.obj
            showUpdateDialog(item)
        }
    }

    private fun showUpdateDialog(updateData: AppUpdateModel) {
        val updateConfig = b_2()
        // Only isRenew == 1 gives true; 0 or any other value gives false.
        updateConfig.p(updateData.isRenew == 1)
        updateConfig.o(true);
        val updateAppUtils = UpdateAppUtils.c()
        updateAppUtils.a(updateData.apkUrl)
        updateAppUtils.m("版本更新")
        updateAppUtils.k(updateConfig)
        updateAppUtils.l("更新版本：${updateData.versionName}\n${updateData.renewContent}")
        updateAppUtils.j()
    }

    fun checkAppUpdate(event: (Int) -> Unit) {
        rxhttp.wrapper.param.o.t("api/appIsRenew")
            .x("appid", "YOUR_APP_ID")
            .x("versionCode", 271)
            .x("channel", App.getInstance().getString(R.string.channel))
            .c(AppUpdateResp::class.java)
            .e(e.a.a.a.b.b_2.b())
            .h { base -> onUpdateResponse(event, base) }
    }
}

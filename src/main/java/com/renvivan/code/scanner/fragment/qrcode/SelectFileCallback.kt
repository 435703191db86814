/*
 * Receives files picked on the select-file screen and adds them to FileView's list. If a non-VIP
 * user would end up with more than one file, a VIP notice popup is shown instead and nothing is
 * added.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.entity.OnSelectFileCallBack
import com.renvivan.code.scanner.view.NoticeVipView

class SelectFileCallback(
    private val fileView: FileView, private val context: Context
) : OnSelectFileCallBack {
    override fun call(datas: ArrayList<FileItem>) {
        // non-members may only upload a single file
        if (!UserManager.getInstance().isVip() && (fileView.list.size > 0 || datas.size > 1)) {
            val pupBuilder = XPopup.Builder(context)
            pupBuilder.dismissOnTouchOutside(true)
            pupBuilder.dismissOnBackPressed(true)
            pupBuilder.animationDuration(XPopup.getAnimationDuration())
            val noticeVipView = NoticeVipView(
                context,
                "非会员只能上传一个文件"
            ).addOnCallBack(VipNoticeCallback())
            pupBuilder.asCustom(noticeVipView)
            noticeVipView.show()
        } else {
            fileView.list.addAll(datas)
            fileView.adapter.notifyDataSetChanged()
        }
    }


    /**
     * Inside this class, this nested class is used instead of the package-level one of the same
     * name.
     */
    class VipNoticeCallback : NoticeVipView.OnCallBack{
        override fun action() {
            VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
        }

        override fun cancel() {

        }
    }
}

/*
 * Builds a menu of seven buttons that lead to code scanning and code making screens, each
 * protected by a 500 ms double-tap guard. Every button gets its own listener object, and that
 * listener keeps its last accepted click time in its own button's view tag, so the guard works per
 * button rather than across the menu. The four single scan and make paths check login first and
 * send guests to the login screen. The three batch paths check VIP status instead and call
 * openAdFlow for non-VIP users. Scan paths ask for the camera permission before any scanner opens.
 */
package com.renvivan.code.scanner.fragment

import android.Manifest
import android.view.View
import android.widget.Checkable
import com.doris.media.picker.utils.permission.PermissionHelper
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.BatchGenerateBarCodeActivity
import com.renvivan.code.scanner.activity.MakeBarCodeActivity
import com.renvivan.code.scanner.activity.MakeQrCodeActivity
import com.renvivan.code.scanner.activity.MakeQrsNewActivity
import com.renvivan.code.scanner.activity.ScanCodeBatchActivity
import com.renvivan.code.scanner.activity.ScanCodeNewActivity
import com.renvivan.code.scanner.base.BaseFragment
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import kotlinx.android.synthetic.main.fragment_scan_menu.*
import org.jetbrains.anko.support.v4.startActivity

class ScanMenuFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_scan_menu

    /**
     * initViews is the base fragment's setup hook, and clickListener is the only place the shown
     * code attaches handlers, so a new button in the layout also needs a line there.
     */
    override fun initViews() {
        clickListener()
    }

    /**
     * 为按钮添加点击事件。防抖！
     */
    private fun clickListener() {
        // Each listener receives its own button as target, so the timestamp it reads and writes
        // belongs to that button alone; passing a different view would make two buttons share one
        // guard window.
        btn_bar_code_scan.setOnClickListener(BarCodeScanClickListener(btn_bar_code_scan, 500L, this))
        btn_qr_code_scan.setOnClickListener(QrCodeScanClickListener(btn_qr_code_scan, 500L, this))
         btn_bar_code_mark.setOnClickListener(BarCodeMakeClickListener(btn_bar_code_mark, 500L, this))
         btn_qr_code_mark.setOnClickListener(QrCodeMakeClickListener(btn_qr_code_mark, 500L, this))
         btn_qr_code_make_multi.setOnClickListener(QrCodeMakeMultiClickListener(btn_qr_code_make_multi, 500L, this))
         btn_bar_code_make_multi.setOnClickListener(BarCodeMakeMultiClickListener(btn_bar_code_make_multi, 500L, this))
         btn_qr_code_scan_multi.setOnClickListener(QrCodeScanMultiClickListener(btn_qr_code_scan_multi, 500L, this))
    }

    /**
     * 获取相机权限
     * @param codeType 扫码类型
     */
    private fun requestCameraPermission(codeType: Int) {
        // The callback defines only onGranted, so nothing in this fragment runs when the camera
        // permission is refused and the user stays on the menu.
        PermissionHelper.requestPermission(mActivity, "用于扫描条形码或二维码。", object : PermissionHelper.Callback {
            override fun onGranted() {
                // codeType is forwarded unchanged; the shown callers pass History1Model.BAR_CODE
                // or History1Model.QR_CODE.
                ScanCodeNewActivity.start(mContext, codeType)
            }
        }, Manifest.permission.CAMERA)
    }

/**
 * Guards the single bar code scan button: taps within 500 ms of the last accepted one are dropped,
 * then guests go to login and signed-in users go through the camera permission request with the
 * bar code type.
 */
private class BarCodeScanClickListener (
private val target: View,
private val delayMillis: Long,
private val fragment: ScanMenuFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentClickTime = System.currentTimeMillis()
        // The tag holds the time of the last accepted click on this button. With a 500 ms delay, a
        // click accepted at 1000 followed by a tap at 1400 gives 400, which is not above 500, so
        // the tap is ignored; a tap at 1600 gives 600 and passes. A Checkable target skips the
        // time check entirely.
        val lastClickTime: Long = target.getViewTag()

        // If time difference from last click to current is bigger than delay time
        if (currentClickTime - lastClickTime > delayMillis || target is Checkable) {

            // Set current time as new last click
            target.setViewTag(currentClickTime)
            // The new timestamp is stored before this login check, so a tap that is routed to
            // login still starts a fresh 500 ms window on this button.
            var loginUser = UserManager.getInstance().isLogin();
            if (!loginUser){
                LoginIndexActivity.start(fragment.mContext,false);
            }else {
                fragment.requestCameraPermission(History1Model.BAR_CODE);
            }
        }
    }


        }
/**
 * Same guard and login check as the bar code scan listener; only the code type handed to the
 * permission request differs.
 */
private class QrCodeScanClickListener (
    private val target: View,
    private val delayMillis: Long,
    private val fragment: ScanMenuFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime: Long = target.getViewTag()

        // If time difference from last click to current is bigger than delay time
        if (currentClickTime - lastClickTime > delayMillis || target is Checkable) {

            // Set current time as new last click
            target.setViewTag(currentClickTime)
            var loginUser = UserManager.getInstance().isLogin();
            if (!loginUser){
                LoginIndexActivity.start(fragment.mContext,false);
            }else {
                fragment.requestCameraPermission(History1Model.QR_CODE);
            }
        }
    }


        }
/**
 * Same guard and login check, but signed-in users open the bar code maker directly, with no
 * permission request.
 */
private class BarCodeMakeClickListener (
        private val target: View,
                private val delayMillis: Long,
                private val fragment: ScanMenuFragment
                ): View.OnClickListener {
                 override fun onClick(view: View?) {
                val currentClickTime = System.currentTimeMillis()
                val lastClickTime: Long = target.getViewTag()

                // If time difference from last click to current is bigger than delay time
                if (currentClickTime - lastClickTime > delayMillis || target is Checkable) {

                        // Set current time as new last click
                        target.setViewTag(currentClickTime)
                        var loginUser = UserManager.getInstance().isLogin();
                        if (!loginUser){
                                LoginIndexActivity.start(fragment.mContext,false);
                        }else {
                                // The Anko fragment extension launches the activity with no extras
                                // attached.
                                fragment.startActivity<MakeBarCodeActivity>();
                        }
                }
                 }


                }
/**
 * Mirrors the bar code maker listener, but opens the QR code maker screen.
 */
private class QrCodeMakeClickListener (
    private val target: View,
    private val delayMillis: Long,
    private val fragment: ScanMenuFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime: Long = target.getViewTag()

        // If time difference from last click to current is bigger than delay time
        if (currentClickTime - lastClickTime > delayMillis || target is Checkable) {

            // Set current time as new last click
            target.setViewTag(currentClickTime)
            var loginUser = UserManager.getInstance().isLogin();
            if (!loginUser){
                LoginIndexActivity.start(fragment.mContext,false);
            }else {
                fragment.startActivity<MakeQrCodeActivity>();
            }
        }
    }


        }
/**
 * Batch QR code making gates on VIP status instead of login, and this path makes no separate login
 * check.
 */
private class QrCodeMakeMultiClickListener (
    private val target: View,
    private val delayMillis: Long,
    private val fragment: ScanMenuFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime: Long = target.getViewTag()

        // If time difference from last click to current is bigger than delay time
        if (currentClickTime - lastClickTime > delayMillis || target is Checkable) {

            // Set current time as new last click
            target.setViewTag(currentClickTime)
            val vip = UserManager.getInstance().isVip();
            if (vip){
                fragment.startActivity<MakeQrsNewActivity>();
            }else {
                // Non-VIP users are handed to the fragment's openAdFlow rather than to the batch
                // screen.
                fragment.openAdFlow();
            }
        }
    }


        }
/**
 * Uses the same VIP gate as the batch QR maker, and opens the batch bar code generator for VIP
 * users.
 */
private class BarCodeMakeMultiClickListener (
    private val target: View,
    private val delayMillis: Long,
    private val fragment: ScanMenuFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {

        val currentClickTime = System.currentTimeMillis()
        val lastClickTime: Long = target.getViewTag()

        // If time difference from last click to current is bigger than delay time
        if (currentClickTime - lastClickTime > delayMillis || target is Checkable) {

            // Set current time as new last click
            target.setViewTag(currentClickTime)
            val vip = UserManager.getInstance().isVip();
            if (vip){
                fragment.startActivity<BatchGenerateBarCodeActivity>();
            }else {
                fragment.openAdFlow();
            }
        }
    }


        }
/**
 * Batch scanning combines the VIP gate with its own camera permission request. It opens
 * ScanCodeBatchActivity without a code type, so requestCameraPermission is not used on this path.
 */
private class QrCodeScanMultiClickListener (
    private val target: View,
    private val delayMillis: Long,
    private val fragment: ScanMenuFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {

        val currentClickTime = System.currentTimeMillis()
        val lastClickTime: Long = target.getViewTag()

        // If time difference from last click to current is bigger than delay time
        if (currentClickTime - lastClickTime > delayMillis || target is Checkable) {

            // Set current time as new last click
            target.setViewTag(currentClickTime)
            val vip = UserManager.getInstance().isVip();
            if (vip){
                PermissionHelper.requestPermission(fragment.mActivity, "用于扫描进行二维码或者条形码识别。", object : PermissionHelper.Callback {
                    override fun onGranted() {
                       ScanCodeBatchActivity.start(fragment.mContext)
                    }
                }, Manifest.permission.CAMERA)
            }else {
                fragment.openAdFlow();
            }
        }
    }


        }
}

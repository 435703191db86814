/*
 * Builds the home screen's entry buttons and sends each one to a scan, make or history screen,
 * with every button behind a time-based click filter. Four listeners act at once: the bar and QR
 * scan listeners ask for camera permission through checkCameraAndScan, and the single-make and
 * history listeners start their activity directly. The batch-make and batch-scan listeners instead
 * store a code in pendingAction and call showInterstitialAd, and onAdClosed later reads that code
 * to perform the deferred navigation. pendingAction is the only state the listeners share with the
 * fragment, so it must be set before the ad is shown.
 */
package com.renvivan.code.scanner.fragment

import android.Manifest
import android.view.View
import android.widget.Checkable
import com.doris.media.picker.utils.permission.PermissionUtils
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.HistoryActivity
import com.renvivan.code.scanner.activity.MakeBarActivity
import com.renvivan.code.scanner.activity.MakeBarsActivity
import com.renvivan.code.scanner.activity.MakeQrActivity
import com.renvivan.code.scanner.activity.MakeQrsActivity
import com.renvivan.code.scanner.activity.ScanCodeActivity
import com.renvivan.code.scanner.activity.ScanCodeBatchActivity
import com.renvivan.code.scanner.ad.AdFragment
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import kotlinx.android.synthetic.main.fragment_home_layout.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : AdFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_home_layout

    override fun initViews() {
        // Each button has its own 500 ms debounce window, tracked per view by its view tag.
        qib_scan_bar.setOnClickListener(BarScanClickListener(qib_scan_bar, 500L, this))
        qib_scan_qr.setOnClickListener(QrScanClickListener(qib_scan_qr, 500L, this))
        qib_make_bar.setOnClickListener(MakeBarClickListener(qib_make_bar, 500L, this))
        qib_make_qr.setOnClickListener(MakeQrClickListener(qib_make_qr, 500L, this))

        // These two, like batch scan below, navigate only after an interstitial ad, not on the
        // click itself.
        qib_make_bars.setOnClickListener(MakeBarsClickListener(qib_make_bars, 500L, this))
        qib_make_qrs.setOnClickListener(MakeQrsClickListener(qib_make_qrs, 500L, this))

        ivBatchScan.setOnClickListener(BatchScanClickListener(ivBatchScan, 500L, this))

        ivRecord.setOnClickListener(HistoryClickListener(ivRecord, 500L, this))
    }

    /**
     * Selects the deferred action onAdClosed runs: 1 for batch barcode making, 2 for batch QR
     * making, 3 for batch scanning. The initial -1, or any other value, runs nothing.
     */
    private var pendingAction: Int = -1

    /**
     * Calls super first, so the base class finishes its own closing work before the fragment
     * navigates.
     */
    override fun onAdClosed() {
        super.onAdClosed()

        when (pendingAction) {
            1 -> startActivity<MakeBarsActivity>()
            2 -> startActivity<MakeQrsActivity>()
            // Batch scanning needs storage access as well as the camera, and the activity is
            // started only from onGranted.
            3 -> {
                PermissionUtils.requestPermissions(
                    this,
                    "用于扫描或从相册获取图片进行二维码或者条形码识别。",
                    object : PermissionUtils.PermissionListener {
                        override fun onGranted() {
                            ScanCodeBatchActivity.start(mContext)
                        }
                    },
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            }
        }
    }

    /**
     * Requests only the camera permission and, once it is granted, opens the scanner with type
     * passed through unchanged. The callers pass "Bar" or "Qr".
     */
    private fun checkCameraAndScan(type: String) {
        PermissionUtils.requestPermissions(this, "用于扫描条形码或二维码。", object : PermissionUtils.PermissionListener {
            override fun onGranted() {
                ScanCodeActivity.Companion.start(context, type)
            }
        }, Manifest.permission.CAMERA)
    }

    /**
     * Holds the view it guards, the minimum gap in milliseconds and the fragment it acts on. Every
     * listener below repeats this shape and filter and differs only in the action it takes.
     */
    class BarScanClickListener(
        private val target: View,
        private val interval: Long,
        private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 时间间隔内的重复点击不响应（Checkable 控件除外）
            val currentTimeMillis = System.currentTimeMillis()
            // The test is strict. With interval 500 and a last stamp of 1000, a click at 1300
            // gives 300 and is dropped without updating the stamp. One at 1500 gives exactly 500
            // and is still dropped, and one at 1501 passes. A Checkable target skips the time test
            // entirely.
            if (currentTimeMillis - target.getViewTag() > interval || target is Checkable) {
                // 记录最后一次点击的时间
                target.setViewTag(currentTimeMillis)
                // The stamp is stored before the scan is requested, so further taps within the
                // interval are dropped even while the permission request is pending.
                fragment.checkCameraAndScan("Bar")
            }
        }
    }

    class QrScanClickListener(
        private val target: View,
        private val interval: Long,
        private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 时间间隔内的重复点击不响应（Checkable 控件除外）
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.getViewTag() > interval || target is Checkable) {
                // 记录最后一次点击的时间
                target.setViewTag(currentTimeMillis)
                // Same flow as the bar listener, but the scanner receives "Qr".
                fragment.checkCameraAndScan("Qr")
            }
        }
    }

    class MakeBarClickListener(
        private val target: View,
        private val interval: Long,
        private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 时间间隔内的重复点击不响应（Checkable 控件除外）
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.getViewTag() > interval || target is Checkable) {
                // 记录最后一次点击的时间
                target.setViewTag(currentTimeMillis)
                // Starts the single barcode maker from the host activity, with no permission
                // request and no ad.
                fragment.requireActivity().startActivity<MakeBarActivity>()
            }
        }
    }


    class MakeQrClickListener(
        private val target: View,
        private val interval: Long,
        private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 时间间隔内的重复点击不响应（Checkable 控件除外）
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.getViewTag() > interval || target is Checkable) {
                // 记录最后一次点击的时间
                target.setViewTag(currentTimeMillis)
                // Same direct launch as the barcode maker, for the single QR maker.
                fragment.requireActivity().startActivity<MakeQrActivity>()
            }
        }
    }

    class MakeBarsClickListener(
        private val target: View,
        private val interval: Long,
        private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 时间间隔内的重复点击不响应（Checkable 控件除外）
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.getViewTag() > interval || target is Checkable) {
                // 记录最后一次点击的时间
                target.setViewTag(currentTimeMillis)
                // The code must be stored before the ad is requested, because onAdClosed reads it
                // to decide what to launch.
                fragment.pendingAction = 1
                fragment.showInterstitialAd()
            }
        }
    }

    class MakeQrsClickListener(
        private val target: View,
        private val interval: Long,
        private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 时间间隔内的重复点击不响应（Checkable 控件除外）
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.getViewTag() > interval || target is Checkable) {
                // 记录最后一次点击的时间
                target.setViewTag(currentTimeMillis)
                // Code 2 maps to MakeQrsActivity in onAdClosed.
                fragment.pendingAction = 2
                fragment.showInterstitialAd()
            }
        }
    }

    class BatchScanClickListener(
        private val target: View,
        private val interval: Long,
        private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 时间间隔内的重复点击不响应（Checkable 控件除外）
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.getViewTag() > interval || target is Checkable) {
                // 记录最后一次点击的时间
                target.setViewTag(currentTimeMillis)
                // Code 3 makes onAdClosed request storage and camera permission before batch
                // scanning.
                fragment.pendingAction = 3
                fragment.showInterstitialAd()
            }
        }
    }

    class HistoryClickListener(
        private val target: View,
        private val interval: Long,
        private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // 时间间隔内的重复点击不响应（Checkable 控件除外）
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.getViewTag() > interval || target is Checkable) {
                // 记录最后一次点击的时间
                target.setViewTag(currentTimeMillis)
                // History opens directly, with no ad and no permission step.
                fragment.requireActivity().startActivity<HistoryActivity>()
            }
        }
    }

}

/*
 * Loads VIP activity settings and coupons from the server, matches them with coupons stored
 * through LitePal by vipType, and reports the coupon for the selected goods to subclasses through
 * onCouponChanged. initViews reads the stored coupons and the coupon flag, then requests the
 * settings. The response handler keeps serverCoupons and activityConfig, may apply and sync
 * coupons, and refreshes the goods view. Coupon start times are millisecond timestamps: a value
 * under 1000 counts as unset, and onStartTimeExpired and resetCoupons set it to 0.
 */
package com.renvivan.code.scanner.loginAndVip.ui

import android.text.TextUtils
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.base.AppConfig
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.loginAndVip.model.ActivityConfigModel
import com.renvivan.code.scanner.loginAndVip.model.CouponModel
import com.renvivan.code.scanner.loginAndVip.model.VipActivityModel
import org.litepal.LitePal
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam

abstract class CouponVipActivity : BasePayActivity() {

    /**
     * Rows read from the local LitePal table, reread after each sync or refresh.
     */
    private var couponList: List<CouponModel>? = null
    /**
     * Coupons from the last successful response; null until one arrives.
     */
    private var serverCoupons: ArrayList<CouponModel>? = null
    private var vipActivity: VipActivityModel = VipActivityModel()
    private var activityConfig: ActivityConfigModel = ActivityConfigModel()
    /**
     * The coupon picked for the selected goods, recomputed in onGoodsListLoaded.
     */
    private var selectedCoupon: CouponModel? = null

    private val activityKey = "YOUR_APP_KEY"

    private fun queryActivityConfig() {
        val param: RxHttpFormParam = RxHttp.postForm("api/vip/queryActivityConfig")
        param.add("key", activityKey)
        param.add("userId", UserManager.getInstance().getUserId())
        param.add("isNewOld", 1)
        // RxLife.toMain delivers the result on the main thread, tied to this activity's lifecycle;
        // failures go to handleActivityConfigError.
        param.asClass(VipActivityModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ this.handleActivityConfig(it) }, { this.handleActivityConfigError(it) })
    }

    private fun handleActivityConfig(model: VipActivityModel) {
        // Any code other than 200 is ignored, with no state change and no view update.
        if (model.code == 200) {
            vipActivity = model
            serverCoupons = model.couponList as ArrayList<CouponModel>?
            val obj = model.obj
            activityConfig = obj ?: ActivityConfigModel()
            val couponSize = serverCoupons?.size ?: 0
            // Coupon work and the goods reload only run when the server sent at least one coupon.
            if (couponSize > 0) {
                if (AppConfig.isCouponOpen()) {
                    applyCoupon()
                }
                syncCoupons()
                onGoodsListLoaded()
            }
            // A start time is saved only when none is stored yet and the config asks for one.
            if (getActivityStartTime() <= 0 && activityConfig.isNeedSaveStartTime) {
                saveStartTime("key_activity_start_time")
            }
            updateGoodsView(10001)
        }
    }

    private fun handleActivityConfigError(throwable: Throwable) {
        onLoadFailed(10001)
    }

    private fun saveMissingStartTimes() {
        serverCoupons?.let { list ->
            for (coupon in list) {
                // Only unset times are stamped with the current time, so repeated calls don't
                // restart a running coupon; saveOrUpdate writes to the row with the same vipType.
                if (coupon.couponStartTime < 1000) {
                    coupon.couponStartTime = System.currentTimeMillis()
                    coupon.saveOrUpdate("viptype=?", coupon.vipType)
                }
            }
        }
        couponList?.let { list ->
            for (coupon in list) {
                if (coupon.couponStartTime < 1000) {
                    coupon.couponStartTime = System.currentTimeMillis()
                    coupon.saveOrUpdate("viptype=?", coupon.vipType)
                }
            }
        }
    }

    private fun refreshCoupons() {
        serverCoupons?.let { list ->
            for (coupon in list) {
                // Unlike saveMissingStartTimes, this gives every server coupon a fresh start time,
                // then rereads the table.
                coupon.couponStartTime = System.currentTimeMillis()
                coupon.saveOrUpdate("viptype=?", coupon.vipType)
            }
        }
        couponList = LitePal.findAll(CouponModel::class.java)
    }

    // Carries stored start times over to the server coupons and deletes stored coupons no longer offered.
    private fun syncCoupons() {
        // Does nothing while coupons are disabled.
        if (isCouponEnabled()) {
            serverCoupons?.let { serverList ->
                for (serverCoupon in serverList) {
                    couponList?.let { localList ->
                        for (localCoupon in localList) {
                            if (TextUtils.equals(localCoupon.vipType, serverCoupon.vipType)) {
                                // If several stored rows share a vipType, the last one's start
                                // time wins.
                                serverCoupon.couponStartTime = localCoupon.couponStartTime
                            }
                        }
                    }
                    // This is saved whether or not a match was found, so new server coupons get
                    // rows.
                    serverCoupon.saveOrUpdate("viptype=?", serverCoupon.vipType)
                }
            }
            couponList?.let { localList ->
                for (localCoupon in localList) {
                    // Example: stored types A and B with server types B and C deletes A and keeps
                    // B; C was already saved above.
                    val found = serverCoupons?.any { TextUtils.equals(localCoupon.vipType, it.vipType) } ?: false
                    if (!found) {
                        localCoupon.delete()
                    }
                }
            }
            couponList = LitePal.findAll(CouponModel::class.java)
        }
    }

    protected fun reloadActivityConfig() {
        queryActivityConfig()
        fetchVipPriceConfig(false)
    }

    protected fun applyCoupon() {
        // The flag is stored so that initViews turns coupons back on at the next launch.
        getSpUtils().putBoolean2("key_is_has_coupon", true)
        // The first time, every server coupon is stamped with the current time; once coupons are
        // enabled, only unset times are filled.
        if (!isCouponEnabled()) {
            refreshCoupons()
        } else {
            saveMissingStartTimes()
        }
        setCouponEnabled(true)
        // Reselecting the coupon needs a selected product.
        if (getSelectedGoods() != null) {
            onGoodsListLoaded()
        }
    }

    override fun initViews() {
        setCouponEnabled(getSpUtils().getBoolean2("key_is_has_coupon", false) || AppConfig.isCouponOpen())
        couponList = LitePal.findAll(CouponModel::class.java)
        // When coupons are off, the stored rows are deleted, but couponList still holds the rows
        // just read.
        if (!isCouponEnabled()) {
            LitePal.deleteAll(CouponModel::class.java)
        }
        queryActivityConfig()
    }

    override fun onStartTimeExpired() {
        super.onStartTimeExpired()
        serverCoupons?.let { list ->
            for (coupon in list) {
                // Only coupons whose vipType equals the selected product key are zeroed; server
                // copies change in memory only, while stored copies are also saved.
                if (TextUtils.equals(getSelectedGoods()?.productKey, coupon.vipType)) {
                    coupon.couponStartTime = 0
                }
            }
        }
        couponList?.let { list ->
            for (coupon in list) {
                if (TextUtils.equals(getSelectedGoods()?.productKey, coupon.vipType)) {
                    coupon.couponStartTime = 0
                    coupon.saveOrUpdate("viptype=?", coupon.vipType)
                }
            }
        }
        // Passes on the current selection without recomputing it.
        onCouponChanged(selectedCoupon)
    }

    override fun getUserCoupon(): CouponModel? {
        return selectedCoupon
    }

    override fun onGoodsListLoaded() {
        super.onGoodsListLoaded()
        selectedCoupon = getCurrentCoupon()
        onCouponChanged(selectedCoupon)
    }

    protected fun resetCoupons() {
        serverCoupons?.let { list ->
            for (coupon in list) {
                coupon.couponStartTime = 0
            }
        }
        couponList?.let { list ->
            for (coupon in list) {
                coupon.couponStartTime = 0
                coupon.saveOrUpdate("viptype=?", coupon.vipType)
            }
        }
        // Clears both the in-memory flag and the stored flag, so the next launch depends only on
        // AppConfig.
        setCouponEnabled(false)
        getSpUtils().putBoolean2("key_is_has_coupon", false)
        onCouponChanged(selectedCoupon)
    }

    protected abstract fun onCouponChanged(coupon: CouponModel?)
    protected fun getCurrentCoupon2(): CouponModel? {
        return selectedCoupon
    }

    protected fun getActivityConfig(): ActivityConfigModel {
        return activityConfig
    }

    override fun getCurrentCoupon(): CouponModel? {
        val list = serverCoupons ?: return null
        for (coupon in list) {
            // Returns the first server coupon for the selected product whose start time is not
            // negative. With no server list it returns null; with a list but no match it defers to
            // the superclass.
            if (TextUtils.equals(getSelectedGoods()?.productKey, coupon.vipType) && coupon.couponStartTime >= 0) {
                return coupon
            }
        }
        return super.getCurrentCoupon()
    }
}

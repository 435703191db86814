/*
 * Base activity that gates a feature behind a stored usage count and VIP status, shows
 * interstitial and banner ads, and reacts to EventBus events. checkAdAccess either lets the caller
 * go on at once through onAdClosed, or starts an interstitial or the VIP prompt.
 * showInterstitialAd records its class name in the static pendingAdClassName. A later AdCloseEvent
 * then calls onAdClosed only on activities of that class, and a UserEvent that finds the user VIP
 * calls onVipActivated on them. Subclasses override those two hooks. The static fields are shared
 * by every instance.
 */
package com.renvivan.code.scanner.ad;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.manager.LoginManager;
import com.renvivan.code.scanner.base.BaseActivity;
import com.renvivan.code.scanner.dialog.OptionDialog;
import com.renvivan.code.scanner.entity.IVipCountListener;
import com.renvivan.code.scanner.entity.event.EventBusBean;
import com.renvivan.code.scanner.loginAndVip.model.UserEvent;
import com.renvivan.code.scanner.loginAndVip.ui.VipCenterActivity;
import com.renvivan.code.scanner.util.UiUtils;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdActivity extends BaseActivity {

    /**
     * Holds one class name at a time, so a second showInterstitialAd from another screen replaces
     * the first and only the latest caller gets onAdClosed.
     */
    public static String pendingAdClassName = null; // 保存需要展示广告的页面类名

    /**
     * 2 * 60 * 1000 = 120000 ms, the minimum gap between banners, checked in showBannerAd against
     * lastAdShowTime.
     */
    public static long adIntervalMillis = 2 * 60 * 1000; // 广告展示最小间隔时间，单位毫秒
    public static long adStartTime = 0;

    /**
     * Static, so the gap is enforced across all AdActivity screens, not per screen; the start
     * value 0 lets the first banner show at once.
     */
    public static long lastAdShowTime = 0; // 上一次广告展示时间

    /**
     * 检查次数是否达到上限，达到且非VIP时展示广告或开通VIP
     *
     * @param adId             计数键
     * @param countId          次数上限
     * @param vipCountListener 开通VIP回调
     */
    protected void checkAdAccess(String adId, int countId, IVipCountListener vipCountListener) {
        // Below the limit, or for a VIP, the caller proceeds right away via onAdClosed. Example: a
        // count of 2 with countId 3 passes; a count of 3 falls through to the ad or VIP path.
        if (App.getInstance().getCount(adId) < countId || LoginManager.getInstance().isVip()) {
            onAdClosed();
            return;
        }
        // Without a listener the interstitial is shown and onAdClosed waits for the close event;
        // with one, the listener handles it and onAdClosed is not called here.
        if (vipCountListener == null) {
            showInterstitialAd();
        } else {
            vipCountListener.doOpenVip();
        }
    }

    /**
     * 广告关闭事件
     *
     * @param event 广告关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // The name is cleared before the callback so that a repeated close event cannot fire
        // onAdClosed twice.
        if (this.getClass().getName().equals(pendingAdClassName)) {
            pendingAdClassName = null;
            onAdClosed();
        }
    }

    /**
     *  插屏广告
     */
    protected void showInterstitialAd() {
        UiUtils.beforeShowAd();
        // Set before the ad is requested so that a close event arriving right after
        // showInterstitial can still be matched to this class.
        pendingAdClassName = getClass().getName();
        AdManager.getInstance().showInterstitial(interstitialAdId);
    }

    /**
     * 广告关闭后的回调
     */
    protected void onAdClosed() {

    }

    /**
     * 增加次数
     *
     * @param adId 计数键
     */
    protected void incrementCount(String adId) {
        // Read-then-write on the stored count; checkAdAccess compares this value with its limit.
        App.getInstance().setCount(adId, App.getInstance().getCount(adId) + 1);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doBaseEvent(EventBusBean eventBusBean) {
        Log.d("testXX", "doEvent :" + eventBusBean.getTag());
        // Only tag 10000 is handled; it opens a dialog whose action leads to VipCenterActivity.
        if (eventBusBean.getTag() == 10000) {
            new OptionDialog(context, R.drawable.ic_img_vip_dia,  this::openVipCenter).show();
        }
    }

    private Unit openVipCenter(Integer integer) {
        VipCenterActivity.start(context);
        return null;
    }


    /**
     * 用户登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserEvent(UserEvent event) {
        // Fires only for a class still waiting on its ad, that is, one whose name adClose has not
        // yet cleared.
        if (LoginManager.getInstance().isVip() && this.getClass().getName().equals(pendingAdClassName)) {
            onVipActivated();
        }
    }

    /**
     * 用户激活VIP后的回调
     */
    protected void onVipActivated() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);

        // initAds runs before the banner lookup; layouts without an R.id.ad view get no banner.
        initAds();
        ViewGroup adViewGroup = findViewById(R.id.ad);
        if (adViewGroup != null) {
            showBannerAd(adViewGroup);
        }
    }

    private void showBannerAd(ViewGroup viewGroup) {
        // A banner needs ads enabled, not paused, and adMode other than 5; then the shared
        // interval decides.
        boolean que = AdConfig.adEnabled && !AdConfig.adPaused && AdConfig.adMode != 5;
        if (que) {
            // Example: last banner at 100000 ms and now 200000 ms gives 100000 < 120000, so none
            // shows; at 220000 ms one shows and the timestamp moves forward.
            if (System.currentTimeMillis() - lastAdShowTime >= adIntervalMillis) {
                lastAdShowTime = System.currentTimeMillis();
                AdManager adManager1 = AdManager.getInstance();
                adManager1.setActivity(this);
                adManager1.showBanner(viewGroup);
            }

        }

    }
}

/*
 * Singleton behind the VIP gate and the in-app ads. getInstance holds the instance only through a
 * WeakReference, so it can be collected and rebuilt between calls, and it creates the TTAdNative
 * loader once AdSdkHelper reports the SDK ready. openVipOrLogin sends the user to login,
 * VipCenterActivity or VipPayForeverActivity, and posts AdCloseEvent when nothing needs showing.
 * showInterstitial and showBannerAd use the activity passed to setActivity, so callers chain
 * setActivity(...) before them on the same instance.
 */
package com.renvivan.code.scanner.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.manager.UserManager;
import com.renvivan.code.scanner.loginAndVip.model.VipConfigModel;
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity;
import com.renvivan.code.scanner.loginAndVip.ui.VipCenterActivity;
import com.renvivan.code.scanner.loginAndVip.ui.VipPayForeverActivity;
import com.renvivan.code.scanner.util.VipConfigManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class VipManager {

    /**
     * Starts empty; once an instance is collected, its activity and loader are lost and
     * getInstance makes a new one.
     */
    private static WeakReference<VipManager> instanceRef = new WeakReference<>(null);

    private Activity activity = null;

    private TTAdNative adNative = null;

    private VipManager() {
        if (AdSdkHelper.isReady()) {
            adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
        }

    }

    private void notifyAdClose() {
        // Posted on the default bus; every registered BaseActivity or BaseFragment receives it,
        // and only the one whose class matches adActivityName continues.
        EventBus.getDefault().post(new AdCloseEvent());
    }

    public static VipManager getInstance() {
        VipManager vipManager = instanceRef.get();
        if(vipManager == null) {
            vipManager = new VipManager();
            instanceRef = new WeakReference<>(vipManager);
        }
        // An instance built before the SDK was ready gets its loader on a later call.
        if(vipManager.adNative == null && AdSdkHelper.isReady()) {
            vipManager.adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
        }
        return vipManager;
    }

    public void openVipOrLogin(Context context) {
        if (context == null) {
            notifyAdClose();
            return;
        }

        // No AdCloseEvent is posted here, so the waiting screen stays pending until a later event.
        if(!UserManager.getInstance().isLogin()) {
            LoginIndexActivity.start(context, false);
            return;
        }

        if(UserManager.getInstance().isVip()) {
            notifyAdClose();
            return;
        }
        VipConfigModel vipConfigModel = VipConfigManager.getVipConfig();

        // A null config, an empty getObj() or isOpen 0 opens VipCenterActivity; otherwise
        // VipPayForeverActivity opens.
        if(vipConfigModel == null || vipConfigModel.getObj().isEmpty() || vipConfigModel.getIsOpen() == 0) {
            VipCenterActivity.start(context);
        } else {
            VipPayForeverActivity.launch(context);
        }
    }

    public VipManager setActivity(Activity activity) {
        // Held strongly for as long as this instance lives.
        this.activity = activity;
        return this;
    }

    /**
     * Interstitial (full-screen ad) on the activity set by setActivity. AdCloseEvent is posted when
     * it closes, or at once when none can be shown, so the waiting screen goes on either way.
     */
    public void showInterstitial(String codeId) {
        // Every early exit still posts AdCloseEvent so that the caller's onAdFinished runs.
        if (!AppConfig.adEnabled || AppConfig.adHidden || adNative == null || activity == null) {
            notifyAdClose();
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setAdCount(1).build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showInterstitial code==" + code + ", message = " + message);
                // A load error also counts as closing.
                notifyAdClose();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The listener, which posts AdCloseEvent, is attached before the ad is shown.
                ad.setFullScreenVideoAdInteractionListener(() -> notifyAdClose());
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    public void showBannerAd(ViewGroup container) {
        // Banner skips and failures post no event, since nothing waits on them.
        if (!AppConfig.adEnabled || AppConfig.adHidden || adNative == null) return;
        if (activity == null || activity.isFinishing()) return;

        // The width in dp is taken from the screen so the express view spans it; the height is
        // passed as 0.
        float screenWidth = ScreenUtils.getWidthDp(activity);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(screenWidth, 0)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The failure is only logged, and the container keeps whatever it held.
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list.get(0) == null) return;

                TTNativeExpressAd ad = list.get(0);
                // Rotates every 15000 ms, i.e. 15 seconds.
                ad.setSlideIntervalTime(15000);

                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The container is cleared only once the new view has rendered, so an old
                        // banner stays until then.
                        View bannerView = ad.getExpressAdView();
                        if (bannerView == null) return;
                        if (container != null) {
                            container.removeAllViews();
                            //添加到该容器中
                            container.addView(bannerView);
                        }
                    }
                });

                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Dismissing the ad through the dislike dialog empties the container.
                        container.removeAllViews();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onShow() {

                    }
                });

                // Rendering triggers onRenderSuccess or onRenderFail above.
                ad.render();
            }
        });
    }
}

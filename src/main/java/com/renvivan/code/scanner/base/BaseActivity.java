/*
 * Base activity that registers for EventBus events, loads a throttled banner when its layout has a
 * bannerContainer, and runs the gate in front of paid features. When a use limit is reached or a
 * feature is locked, it stores its class name in the static adActivityName, which BaseFragment
 * shares, and opens login or VIP screens through VipManager. The AdCloseEvent that follows is
 * matched by class name; the match clears the marker and calls onAdFinished, which subclasses
 * override to continue.
 */
package com.renvivan.code.scanner.base;

import android.os.Bundle;
import android.view.ViewGroup;

import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.manager.UserManager;
import com.renvivan.code.scanner.entity.IVipCountListener;
import com.renvivan.code.scanner.loginAndVip.model.UserEvent;
import com.renvivan.code.scanner.util.FuncSwitchUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends com.renvivan.code.scanner.base2.BaseActivity {

    public static String adActivityName = null;

    public static long lastAdLoadTime = 0;
    public static long lastAdShowTime = 0;

    /**
     * 2 * 60 * 1000 = 120000 ms between banners, counted across all activities.
     */
    public static long adIntervalMs = 2 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();

        ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);
        if (bannerContainer != null) {
            loadBannerAd(bannerContainer);
        }
    }

    private void loadBannerAd(ViewGroup container) {
        if (AppConfig.adEnabled && !AppConfig.adHidden
                && AppConfig.adType != 5 && System.currentTimeMillis() - lastAdShowTime >= adIntervalMs) {
            // The time is stamped before the load, so a banner that fails still blocks the next
            // two minutes.
            lastAdShowTime = System.currentTimeMillis();
            VipManager.getInstance().setActivity(this).showBannerAd(container);
        }
    }

    protected void checkUseLimit(String useLimitKey, int count, IVipCountListener iVipCountListener) {
        int useCount = App.getInstance().getUseCount(useLimitKey);
        // For example, a limit of 3 with a stored count of 3 gates a non-VIP user; VIP users
        // always go straight to onAdFinished.
        if (useCount >= count && !UserManager.getInstance().isVip()) {
            if (iVipCountListener == null) {
                openAdFlow();
            } else {
                iVipCountListener.doOpenVip();
            }
        } else {
            onAdFinished();
        }
    }

    protected void openAdFlow() {
        FuncSwitchUtils.checkVipStatus();
        // Set before opening the flow so that the later AdCloseEvent matches this class.
        adActivityName = getClass().getName();
        VipManager.getInstance().openVipOrLogin(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent adCloseEvent) {
        if (getClass().getName().equals(adActivityName)) {
            adActivityName = null;
            onAdFinished();
        }
    }

    protected void onAdFinished() {

    }


    protected void openAdIfAllowed(String funcKey) {
        if (FuncSwitchUtils.canUseFunc(funcKey)) {
            onAdFinished();
            return;
        }
        adActivityName = getClass().getName();
        VipManager.getInstance().openVipOrLogin(mContext);
    }

    protected void increaseUseCount(String useLimitKey) {
        int useCount = App.getInstance().getUseCount(useLimitKey);
        App.getInstance().setUseCount(useLimitKey, ++useCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserEvent(UserEvent userEvent) {
        if (UserManager.getInstance().isVip()) {
            // Fires only for the class that opened the flow, and the marker stays set.
            if (getClass().getName().equals(adActivityName)) {
                onVipChanged();
            }
        }
    }

    protected void onVipChanged() {

    }
}

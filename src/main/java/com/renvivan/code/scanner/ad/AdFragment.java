package com.renvivan.code.scanner.ad;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvivan.code.scanner.base.AdCloseEvent;
import com.renvivan.code.scanner.base.AppConfig;
import com.renvivan.code.scanner.base.BaseActivity;
import com.renvivan.code.scanner.base.BaseFragment;
import com.renvivan.code.scanner.base.VipManager;
import com.renvivan.code.scanner.util.FuncSwitchUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment counterpart of BaseActivity's ad flow. It uses the same BaseActivity.adActivityName, so
 * an activity and a fragment cannot both wait for a close at the same time.
 */
public abstract class AdFragment extends BaseFragment {

    private String interstitialAdId;

    /**
     * 广告关闭事件
     *
     * @param event 广告关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (this.getClass().getName().equals(BaseActivity.adActivityName)) {
            BaseActivity.adActivityName = null;
            onAdClosed();
        }
    }

    /**
     *  插屏广告
     */
    protected void showInterstitialAd() {
        FuncSwitchUtils.checkVipStatus();
        BaseActivity.adActivityName = getClass().getName();
        VipManager.getInstance().setActivity(mActivity).showInterstitial(interstitialAdId);
    }

    /**
     * 广告关闭后的回调
     */
    protected void onAdClosed() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        initAds();
    }

    /**
     * The interstitial is the config's dialog ad (set by the launcher from the ad config).
     */
    private void initAds() {
        interstitialAdId = AppConfig.getDialogCodeId();
    }

}

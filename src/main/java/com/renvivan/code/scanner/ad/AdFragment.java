package com.renvivan.code.scanner.ad;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvivan.code.scanner.base.BaseFragment;
import com.renvivan.code.scanner.util.UiUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment version of AdActivity. It uses the same AdActivity.pendingAdClassName, so an activity
 * and a fragment cannot both wait for a close at the same time.
 */
public abstract class AdFragment extends BaseFragment {

    /**
     * 广告关闭事件
     *
     * @param event 广告关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (this.getClass().getName().equals(AdActivity.pendingAdClassName)) {
            AdActivity.pendingAdClassName = null;
            onAdClosed();
        }
    }

    /**
     *  插屏广告
     */
    protected void showInterstitialAd() {
        UiUtils.beforeShowAd();
        AdActivity.pendingAdClassName = getClass().getName();
        AdManager.getInstance().showInterstitial(interstitialAdId);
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

}

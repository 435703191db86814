// Stand-in for the Pangle/CSJ ad SDK's ad loader: a plain stand-in; no ad is ever filled, every load reports a load failure.
package com.bytedance.sdk.openadsdk;

class NoFillAdNative implements TTAdNative {

    static final int NO_AD = 20001;
    static final String NO_AD_MSG = "no ad: plain stand-in";

    @Override
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        listener.onSplashLoadFail(new CSJAdError(NO_AD, NO_AD_MSG));
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        listener.onError(NO_AD, NO_AD_MSG);
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        listener.onError(NO_AD, NO_AD_MSG);
    }
}

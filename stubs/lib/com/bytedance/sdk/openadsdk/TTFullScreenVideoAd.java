// Stand-in for the Pangle/CSJ ad SDK (TTFullScreenVideoAd, the interstitial, and its interaction listener): a plain stand-in with only the members the app calls; the stand-in never hands out an ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    interface FullScreenVideoAdInteractionListener {
        void onAdClose();
    }
}

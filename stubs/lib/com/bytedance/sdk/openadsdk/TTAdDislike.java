// Stand-in for the Pangle/CSJ ad SDK (TTAdDislike.DislikeInteractionCallback): a plain stand-in with only the members the app calls.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}

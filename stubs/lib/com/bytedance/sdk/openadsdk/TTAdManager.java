// Stand-in for the Pangle/CSJ ad SDK (TTAdManager): a plain stand-in with only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}

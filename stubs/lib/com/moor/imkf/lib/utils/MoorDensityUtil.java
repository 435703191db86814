// Stand-in for the 7moor customer-service SDK (com.moor.imkf.lib.utils MoorDensityUtil): a plain stand-in with only the members the app calls; dp to px with the display metrics of the Application given to YKFUtils.init.
package com.moor.imkf.lib.utils;

import android.content.res.Resources;

import com.moor.imkf.utils.YKFUtils;

public final class MoorDensityUtil {

    private MoorDensityUtil() {
    }

    public static int dp2px(float dp) {
        Resources res = YKFUtils.getInstance().getApplication() != null
                ? YKFUtils.getInstance().getApplication().getResources() : Resources.getSystem();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }
}

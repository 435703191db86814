// Stand-in for XPopup (com.lxj.xpopup.XPopup): only the members the app calls; the Builder collects the options into the popup's PopupInfo.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

public class XPopup {
    private static int animationDuration = 300;

    private XPopup() {
    }

    /** The default duration, in ms, of the popups' show animation. */
    public static int getAnimationDuration() {
        return animationDuration;
    }

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether the back key closes the popup (default true). */
        public Builder dismissOnBackPressed(Boolean isDismissOnBackPressed) {
            popupInfo.isDismissOnBackPressed = isDismissOnBackPressed;
            return this;
        }

        /** Whether a touch outside the popup closes it (default true). */
        public Builder dismissOnTouchOutside(Boolean isDismissOnTouchOutside) {
            popupInfo.isDismissOnTouchOutside = isDismissOnTouchOutside;
            return this;
        }

        /** Duration of the show animation, in ms. */
        public Builder animationDuration(int duration) {
            popupInfo.animationDuration = duration;
            return this;
        }

        /** Gives the popup this builder's options; show() it afterwards. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}

// Stand-in for XPopup (com.lxj.xpopup.core.PopupInfo): only the options the app sets through XPopup.Builder.
package com.lxj.xpopup.core;

import com.lxj.xpopup.XPopup;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public int animationDuration = XPopup.getAnimationDuration();
}

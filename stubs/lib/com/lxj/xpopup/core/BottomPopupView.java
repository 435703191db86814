// Stand-in for XPopup (com.lxj.xpopup.core.BottomPopupView): only the members the app calls; a popup across the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
        popupGravity = Gravity.BOTTOM;
    }

    @Override
    protected int getImplLayoutId() {
        return 0;
    }
}

// Stand-in for XPopup (com.lxj.xpopup.core.CenterPopupView): only the members the app calls; a popup in the middle of the screen, at most 72% of its width.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
        popupGravity = Gravity.CENTER;
    }

    @Override
    protected int getImplLayoutId() {
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.72f);
        int width = Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
    }
}

// Stand-in for XPopup (com.lxj.xpopup.core.BasePopupView): only the members the app calls; the popup view inflates getImplLayoutId() into itself and is shown in an android.app.Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    /** Where the popup sits in its window: Gravity.CENTER or Gravity.BOTTOM. */
    int popupGravity = Gravity.CENTER;
    private Dialog dialog;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** The layout of the popup's content. */
    protected abstract int getImplLayoutId();

    /** Called once, after the content is inflated and before the popup first shows. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (popupInfo == null) popupInfo = new PopupInfo();
        if (dialog == null) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            dialog = new Dialog(getContext()) {
                @Override
                public void onBackPressed() {
                    if (popupInfo.isDismissOnBackPressed) super.onBackPressed();
                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(popupGravity);
            window.setLayout(popupGravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            onCreate();
        }
        dialog.setCanceledOnTouchOutside(popupInfo.isDismissOnTouchOutside);
        setAlpha(0f);
        dialog.show();
        animate().alpha(1f).setDuration(popupInfo.animationDuration).start();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}

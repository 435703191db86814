// Stand-in for the doris media picker (com.doris.media.picker.widget.LoadingView): only the members the app calls; a loading / tip / no-permission panel over a list.
package com.doris.media.picker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends LinearLayout {
    private final ProgressBar progress;
    private final TextView tip;
    private final Button button;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        button = new Button(context);
        button.setText("去授权");
        addView(progress);
        addView(tip);
        addView(button);
        showLoading();
    }

    public void showLoading() {
        show(true, "加载中…", false);
    }

    public void showTip(String text) {
        show(false, text, false);
    }

    public void showNoPermission() {
        show(false, "需要存储权限才能读取文件", true);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** The button shown by showNoPermission. */
    public void setBtnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    private void show(boolean loading, String text, boolean withButton) {
        setVisibility(VISIBLE);
        progress.setVisibility(loading ? VISIBLE : GONE);
        tip.setText(text);
        button.setVisibility(withButton ? VISIBLE : GONE);
    }
}

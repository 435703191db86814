/*
 * Shows a colour wheel with a saturation/value bar and an optional opacity bar inside a dialog
 * fragment, and reports the chosen colour to a caller-supplied listener. Each wheel change
 * overwrites the color field, and the confirm button passes that field to the listener and then
 * dismisses the dialog. Callers must set the listener with setOnColorListener before the fragment
 * is created, because onCreate dismisses a dialog that has none. During onCreateView, views are
 * bound first, then filled and linked, then given listeners, since each step uses fields set by
 * the one before.
 */
package com.renvivan.code.scanner.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.renvivan.code.scanner.R;

public class ColorPickerDialog extends DialogFragment {
    private final boolean showTransparency;
    private final String title;
    private TextView tvTitle;
    private QMUIAlphaImageButton ibSure;
    private ColorPicker colorPicker;
    private SVBar svBar;
    private OpacityBar opacityBar;
    private OnColorListener listener;
    /**
     * Starting colour for the wheel, and the value delivered if the user confirms without touching
     * the wheel.
     */
    private int color = Color.BLUE;

    public ColorPickerDialog() {
        this("颜色选择");
    }

    public ColorPickerDialog(String title) {
        this(title, true);
    }

    public ColorPickerDialog(boolean showTransparency) {
        this("颜色选择", showTransparency);
    }

    /**
     * Every constructor ends here; the no-argument and title-only forms show the opacity bar.
     */
    public ColorPickerDialog(String title, boolean showTransparency) {
        this.title = title;
        this.showTransparency = showTransparency;
    }

    private void updateColor(final int color) {
        this.color = color;
    }

    private void onSureClicked(final View v) {
        // The listener is known to be non-null here only because onCreate dismisses any dialog
        // created without one.
        this.listener.onEnsure(this.color);
        this.dismiss();
    }

    private void initData() {
        this.tvTitle.setText(this.title);
        this.colorPicker.addSVBar(this.svBar);
        this.colorPicker.addOpacityBar(this.opacityBar);
        // Applies either the colour given through setColor or the blue default.
        this.colorPicker.setColor(this.color);
    }

    private void initEvent() {
        this.colorPicker.setOnColorChangedListener(this::updateColor);
        this.ibSure.setOnClickListener(this::onSureClicked);
    }

    private void initView(final View v) {
        this.tvTitle = v.findViewById(R.id.tv_title);
        this.ibSure = v.findViewById(R.id.ib_sure);
        this.colorPicker = v.findViewById(R.id.color_picker);
        this.svBar = v.findViewById(R.id.svBar);
        this.opacityBar = v.findViewById(R.id.opacityBar);
        // Both the label and the bar use GONE, so they take no layout space.
        if (!this.showTransparency) {
            v.findViewById(R.id.tv_opacity).setVisibility(View.GONE);
            this.opacityBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates (after a rotation) has lost its listener and settings, so
        // it closes.
        if (this.listener == null) {
            this.dismiss();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_color_picker, container, false);
        this.initView(view);
        this.initData();
        this.initEvent();
        return view;
    }

    /**
     * Returns this so calls can be chained; it only affects the wheel if called before
     * onCreateView runs.
     */
    public ColorPickerDialog setColor(final int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog setOnColorListener(final OnColorListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnColorListener {
        void onEnsure(int color);
    }
}

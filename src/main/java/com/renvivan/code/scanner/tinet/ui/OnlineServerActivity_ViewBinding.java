/*
 * Binds the activity's topBar field to the R.id.topBar view found under the given source view.
 */
package com.renvivan.code.scanner.tinet.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.renvivan.code.scanner.R;

public class OnlineServerActivity_ViewBinding implements Unbinder {
    public OnlineServerActivity_ViewBinding(OnlineServerActivity target, View source) {
        // Throws if the view is missing or is not a QMUITopBarLayout.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'",
                QMUITopBarLayout.class);
    }

    /**
     * Clears nothing, so topBar keeps its view reference after unbinding.
     */
    @Override
    public void unbind() {
    }
}

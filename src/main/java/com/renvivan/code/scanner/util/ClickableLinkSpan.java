/*
 * Clickable text span that passes a tap to onClick2 only when the view is enabled and the same
 * view was not tapped within 300 ms; subclasses override onClick2.
 */
package com.renvivan.code.scanner.util;

import android.text.style.ClickableSpan;
import android.view.View;

class ClickableLinkSpan extends ClickableSpan {

    @Override
    public void onClick(@androidx.annotation.NonNull View widget) {
        // ignore repeated clicks on the same view within 300ms
        if(!ThrottleUtils.checkThrottle(widget.getId(), 300) && widget.isEnabled()) {
            onClick2(widget);
        }
    }

    protected void onClick2(@androidx.annotation.NonNull View widget) {

    }
}

// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle): only the members the app calls; the page handle, not drawn.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle implements ScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}

// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.scroll.ScrollHandle): only the members the app calls.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}

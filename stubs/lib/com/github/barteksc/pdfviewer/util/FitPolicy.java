// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.util.FitPolicy): only the members the app calls.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}

// Stand-in for AndroidPdfViewer (com.github.barteksc) FitPolicy; it is not the library.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}

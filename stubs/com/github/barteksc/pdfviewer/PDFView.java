// Stand-in for AndroidPdfViewer (com.github.barteksc) PDFView; it is not the library.
// Shows a PDF file one page at a time with android.graphics.pdf.PdfRenderer: each page is fitted to
// the view, pages sit side by side (or one below the other) and a swipe moves to the next page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;

public class PDFView extends RelativeLayout {
    private final Paint bitmapPaint = new Paint();
    private final SparseArray<Bitmap> pages = new SparseArray<>();
    private Configurator config;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private int currentPage;
    private float dragOffset;
    private float downPosition;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the page, kept within the document. */
    public void jumpTo(int page) {
        if (renderer == null) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, renderer.getPageCount() - 1));
        dragOffset = 0;
        renderAround();
        invalidate();
    }

    /** Drops a swipe in progress, so the current page sits fitted again. */
    public void stopFling() {
        dragOffset = 0;
        invalidate();
    }

    private void open() {
        try {
            descriptor = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException e) {
            close();
            return;
        }
        bitmapPaint.setFilterBitmap(config.antialiasing);
        jumpTo(config.defaultPage);
    }

    private void close() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).recycle();
        }
        pages.clear();
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException e) {
            // nothing more to release
        }
        renderer = null;
        descriptor = null;
    }

    /** Keeps bitmaps of the current page and its neighbours only. */
    private void renderAround() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (Math.abs(pages.keyAt(i) - currentPage) > 1) {
                pages.valueAt(i).recycle();
                pages.removeAt(i);
            }
        }
        for (int i = currentPage - 1; i <= currentPage + 1; i++) {
            if (i >= 0 && i < renderer.getPageCount() && pages.get(i) == null) {
                pages.put(i, render(i));
            }
        }
    }

    private Bitmap render(int index) {
        PdfRenderer.Page page = renderer.openPage(index);
        float scaleWidth = (float) getWidth() / page.getWidth();
        float scaleHeight = (float) getHeight() / page.getHeight();
        float scale = config.fitPolicy == FitPolicy.WIDTH ? scaleWidth
                : config.fitPolicy == FitPolicy.HEIGHT ? scaleHeight : Math.min(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(page.getWidth() * scale)),
                Math.max(1, Math.round(page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        return bitmap;
    }

    /** Width (or height) of one page's place, with the spacing. */
    private float slotSize() {
        float spacing = config.spacingDp * getResources().getDisplayMetrics().density;
        // Each page here takes a whole view's width or height plus the spacing, however small its
        // bitmap, whereas the library lays pages end to end by their own fitted sizes.
        return (config.swipeHorizontal ? getWidth() : getHeight()) + spacing;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (config == null || w == 0 || h == 0) {
            return;
        }
        if (renderer == null) {
            open();
        } else {
            for (int i = 0; i < pages.size(); i++) {
                pages.valueAt(i).recycle();
            }
            pages.clear();
            jumpTo(currentPage);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null) {
            return;
        }
        float slot = slotSize();
        for (int i = 0; i < pages.size(); i++) {
            Bitmap bitmap = pages.valueAt(i);
            float shift = (pages.keyAt(i) - currentPage) * slot - dragOffset;
            float left = (getWidth() - bitmap.getWidth()) / 2f + (config.swipeHorizontal ? shift : 0);
            float top = (getHeight() - bitmap.getHeight()) / 2f + (config.swipeHorizontal ? 0 : shift);
            canvas.drawBitmap(bitmap, left, top, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub reads only one-finger swipes; the library also zooms with a pinch and, by
        // default, with a double tap.
        if (renderer == null || !config.swipeEnabled) {
            return super.onTouchEvent(event);
        }
        float position = config.swipeHorizontal ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = position;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = downPosition - position;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float slot = slotSize();
                // With page snap a quarter of a page is enough to move on; without it the nearest page wins.
                float threshold = config.pageSnap ? slot / 4 : slot / 2;
                int target = currentPage;
                if (dragOffset > threshold) {
                    target++;
                } else if (dragOffset < -threshold) {
                    target--;
                }
                jumpTo(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopFling();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public class Configurator {
        private final File file;
        private boolean swipeEnabled = true;
        private boolean antialiasing = true;
        private int defaultPage;
        private boolean swipeHorizontal;
        private int spacingDp;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        private boolean pageSnap;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** Bitmaps are filtered when drawn. */
        public Configurator enableAntialiasing(boolean enable) {
            antialiasing = enable;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipeEnabled = enable;
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            pageSnap = snap;
            return this;
        }

        /** Between pages, in dp. */
        public Configurator spacing(int spacing) {
            spacingDp = spacing;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            fitPolicy = policy;
            return this;
        }

        /** The document opens as soon as the view has its size. */
        public void load() {
            // The library decodes the document in a background task, while this stub opens it and
            // renders pages on the calling thread, here or later in onSizeChanged.
            close();
            config = this;
            currentPage = 0;
            if (getWidth() > 0 && getHeight() > 0) {
                open();
            }
        }
    }
}

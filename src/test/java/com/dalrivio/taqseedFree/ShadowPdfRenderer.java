// Host stand-in under Robolectric for the framework's PdfRenderer; registered for every run in robolectric.properties.
package com.dalrivio.taqseedFree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the host's PdfRenderer, registered for every run in robolectric.properties: under
 * Robolectric (sdk 35) the framework's cannot open a file, its native PDF processor is missing.
 * This one reads the page count, page sizes and each page's text lines with iText; a page renders
 * plainly as a white page with its text lines in black.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer realRenderer;
    private int[][] pageSizes;
    private String[][] pageLines;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        PdfReader reader = new PdfReader(new FileInputStream(input.getFileDescriptor()));
        pageSizes = new int[reader.getNumberOfPages()][];
        pageLines = new String[pageSizes.length][];
        for (int i = 0; i < pageSizes.length; i++) {
            Rectangle size = reader.getPageSize(i + 1);
            pageSizes[i] = new int[]{(int) size.getWidth(), (int) size.getHeight()};
            pageLines[i] = PdfTextExtractor.getTextFromPage(reader, i + 1).split("\n");
        }
        reader.close();
    }

    @Implementation
    protected int getPageCount() {
        return pageSizes.length;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
        ShadowPage shadow = Shadow.extract(page);
        shadow.index = index;
        shadow.width = pageSizes[index][0];
        shadow.height = pageSizes[index][1];
        shadow.lines = pageLines[index];
        return page;
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        int index, width, height;
        String[] lines;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        /** Without a transform the page is scaled to the destination, as the framework does. */
        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) {
            Canvas canvas = new Canvas(destination);
            if (clip != null) {
                canvas.clipRect(clip);
            }
            if (transform != null) {
                canvas.concat(transform);
            } else {
                canvas.scale((float) destination.getWidth() / width, (float) destination.getHeight() / height);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(12);
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], 36, 48 + 16 * i, paint);
            }
        }

        @Implementation
        protected void close() {
        }
    }
}

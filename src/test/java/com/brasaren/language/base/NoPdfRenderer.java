/*
 * Replaces PdfRenderer and its Page under Robolectric with static state that a test sets and
 * reads. The renderer's constructor records the file size and getPageCount reports pages. openPage
 * builds a Page whose shadow is BlankPage, and each render on such a page adds one to rendered.
 * reset restores all three values between tests.
 */
package com.brasaren.language.base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

/**
 * Robolectric can't run the platform's PDF renderer (its native PdfProcessor): this one keeps the opened file's size
 * and has {@link #pages} blank letter-size pages (none unless a test sets them), counting those rendered.
 */
@Implements(PdfRenderer.class)
public class NoPdfRenderer {
    /**
     * -1 means no renderer has been constructed since the last reset.
     */
    public static long openedSize = -1;
    public static int pages, rendered;
    @RealObject private PdfRenderer real;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) {
        openedSize = input.getStatSize();
    }

    @Implementation
    protected int getPageCount() {
        return pages;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Shadow.newInstance runs BlankPage's constructor with this renderer and the index. The
        // index is not checked against pages.
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[]{PdfRenderer.class, int.class}, new Object[]{real, index});
    }

    @Implementation
    protected void close() {}

    @Resetter
    public static void reset() {
        openedSize = -1;
        pages = 0;
        rendered = 0;
    }

    @Implements(PdfRenderer.Page.class)
    public static class BlankPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {}

        /**
         * 612 by 792 points is 8.5 by 11 inches at 72 points per inch.
         */
        @Implementation
        protected int getWidth() { return 612; }

        @Implementation
        protected int getHeight() { return 792; }

        /**
         * Leaves the bitmap untouched and only raises the count, so tests can check how many pages
         * were drawn but not their pixels.
         */
        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int mode) { rendered++; }

        @Implementation
        protected void close() {}
    }
}

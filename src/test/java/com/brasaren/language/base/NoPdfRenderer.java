/*
 * Replaces PdfRenderer in Robolectric tests. The constructor stores the descriptor's stat size in
 * a static field and every document reports zero pages. The resetter sets the field back to -1
 * between tests.
 */
package com.brasaren.language.base;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** Robolectric can't run the platform's PDF renderer (its native PdfProcessor): this one keeps the opened file's size and has no pages. */
@Implements(PdfRenderer.class)
public class NoPdfRenderer {
    /**
     * -1 means no renderer has been built since the last reset; any other value is the size of the
     * file most recently handed in.
     */
    public static long openedSize = -1;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) {
        openedSize = input.getStatSize();
    }

    @Implementation
    protected int getPageCount() {
        return 0;
    }

    @Implementation
    protected void close() {}

    @Resetter
    public static void reset() {
        openedSize = -1;
    }
}

package jobs.schoolops;

import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the host's PDF engine, which Robolectric lacks: a document of blank pages of the
 * sizes the app asks for, written as a plain PDF (what is drawn on a page is not kept).
 */
@Implements(PdfDocument.class)
public class PdfStandIn {
    @RealObject PdfDocument real;

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
        return 1;
    }

    @Implementation
    protected void nativeFinishPage(long document) {
    }

    @Implementation
    protected void nativeClose(long document) {
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        StringBuilder b = new StringBuilder("%PDF-1.4\n1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n2 0 obj <</Type/Pages/Kids[");
        int n = real.getPages().size();
        for (int i = 0; i < n; i++) b.append(3 + i).append(" 0 R ");
        b.append("]/Count ").append(n).append(">> endobj\n");
        for (int i = 0; i < n; i++) {
            PdfDocument.PageInfo p = real.getPages().get(i);
            b.append(3 + i).append(" 0 obj <</Type/Page/Parent 2 0 R/MediaBox[0 0 ").append(p.getPageWidth()).append(' ')
                    .append(p.getPageHeight()).append("]>> endobj\n");
        }
        b.append("trailer <</Root 1 0 R>>\n%%EOF\n");
        out.write(b.toString().getBytes(StandardCharsets.US_ASCII));
    }
}

/*
 * Stand-in for the PDF renderer, which Robolectric lacks: a shadow of android.graphics.pdf.PdfDocument.
 * Page canvases record text, lines and bitmaps as PDF operators; writeTo writes a plain PDF 1.4 file.
 * Tests apply it with @Config(shadows = [ShadowPdfDocument::class]).
 */
package stub.pdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    /**
     * Records only text, lines and bitmaps; other Canvas drawing such as rectangles or paths never
     * reaches the output, unlike Android's PdfDocument, which renders whatever is drawn on the
     * page.
     */
    private class PageCanvas(val info: PdfDocument.PageInfo) : Canvas() {
        val ops = StringBuilder()
        val images = mutableListOf<Bitmap>()
        private fun pdfY(y: Float) = info.pageHeight - y

        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            // Any character outside printable ASCII becomes '?' in this stub, unlike Android's
            // PdfDocument, which draws the real glyphs.
            val s = text.map { if (it.code in 32..126) it else '?' }.joinToString("")
                .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
            ops.append("BT /F${if (paint.isFakeBoldText) 2 else 1} ${paint.textSize} Tf $x ${pdfY(y)} Td ($s) Tj ET\n")
        }

        override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
            ops.append("${maxOf(paint.strokeWidth, 0.5f)} w $startX ${pdfY(startY)} m $stopX ${pdfY(stopY)} l S\n")
        }

        override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) {
            images += bitmap
            ops.append("q ${bitmap.width} 0 0 ${bitmap.height} $left ${pdfY(top) - bitmap.height} cm /Im${images.size} Do Q\n")
        }
    }

    private val finished = mutableListOf<PageCanvas>()
    private var current: PdfDocument.Page? = null
    private var closed = false

    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        check(!closed) { "document is closed!" }
        check(current == null) { "current page not finished!" }
        return PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }.newInstance(PageCanvas(pageInfo), pageInfo).also { current = it }
    }

    /**
     * Android's PdfDocument throws here if the document is closed or the page is not the current
     * one. This stub checks neither and stores the page.
     */
    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        finished += page.canvas as PageCanvas
        current = null
    }

    @Implementation
    fun writeTo(out: OutputStream) {
        val objs = arrayListOf(
            ByteArray(0), ByteArray(0),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>".toByteArray(),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>".toByteArray()
        )
        fun add(b: ByteArray): Int { objs += b; return objs.size }
        fun stream(dict: String, data: ByteArray) = "<< $dict /Length ${data.size} >>\nstream\n".toByteArray() + data + "\nendstream".toByteArray()
        val kids = finished.map { p ->
            val images = p.images.mapIndexed { i, b ->
                val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
                val rgb = ByteArray(px.size * 3).also { px.forEachIndexed { j, c -> for (k in 0..2) it[j * 3 + k] = (c shr (16 - 8 * k)).toByte() } }
                "/Im${i + 1} ${add(stream("/Type /XObject /Subtype /Image /Width ${b.width} /Height ${b.height} /ColorSpace /DeviceRGB /BitsPerComponent 8", rgb))} 0 R"
            }
            val content = add(stream("", p.ops.toString().toByteArray()))
            add(("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${p.info.pageWidth} ${p.info.pageHeight}] /Contents $content 0 R " +
                "/Resources << /Font << /F1 3 0 R /F2 4 0 R >> /XObject << ${images.joinToString(" ")} >> >> >>").toByteArray())
        }
        objs[0] = "<< /Type /Catalog /Pages 2 0 R >>".toByteArray()
        objs[1] = "<< /Type /Pages /Kids [${kids.joinToString(" ") { "$it 0 R" }}] /Count ${kids.size} >>".toByteArray()
        val buf = ByteArrayOutputStream().apply { write("%PDF-1.4\n".toByteArray()) }
        val offsets = objs.mapIndexed { i, b -> buf.size().also { buf.write("${i + 1} 0 obj\n".toByteArray() + b + "\nendobj\n".toByteArray()) } }
        val xref = buf.size()
        buf.write(("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n" + offsets.joinToString("") { "%010d 00000 n \n".format(it) } +
            "trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toByteArray())
        out.write(buf.toByteArray())
    }

    @Implementation
    fun close() {
        closed = true
    }
}

/*
 * Writes a bill as an A4 PDF file (android.graphics.pdf) under cacheDir/invoices, with a UPI QR
 * code when asked, and shares it through the FileProvider.
 */
package com.example.footwearmanager.service.printing

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.core.content.FileProvider
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import com.example.footwearmanager.domain.model.ShopProfile
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds one A4 invoice PDF from a sale, its items and the shop profile, and lets the user share
 * it. generateInvoicePdf draws the header, bill-to, item table, totals, optional UPI QR and footer
 * from top to bottom. It moves a shared y cursor down and starts a new page whenever a block would
 * cross the bottom margin. The file goes under cacheDir/invoices and comes back as a Result, which
 * shareInvoice can then offer through a chooser.
 */
object PdfInvoiceGenerator {
    /**
     * A4 measured in PDF points of 1/72 inch: 595 by 842.
     */
    private const val W = 595
    private const val H = 842

    fun generateInvoicePdf(
        context: Context,
        sale: SaleEntity,
        items: List<SaleItemEntity>,
        profile: ShopProfile,
        categoryByProductId: Map<String, String>,
        showQr: Boolean
    ): Result<File> = runCatching {
        val doc = PdfDocument()
        // finally closes the document even when drawing or writing throws; runCatching turns that
        // exception into a failed Result.
        try {
            val plain = Paint().apply { isAntiAlias = true; textSize = 10f; color = Color.BLACK }
            val bold = Paint(plain).apply { isFakeBoldText = true }
            var pageNo = 1
            var page = doc.startPage(PdfDocument.PageInfo.Builder(W, H, pageNo).create())
            var y = 50f
            // With right set, x is the right edge and the measured width is subtracted, so
            // right-aligned columns line up; size is set on the shared paint on every call,
            // defaulting to 10.
            fun text(s: String, x: Float, size: Float = 10f, p: Paint = plain, right: Boolean = false) {
                p.textSize = size
                page.canvas.drawText(s, if (right) x - p.measureText(s) else x, y, p)
            }
            // Draws a full-width line at y inside 40 pt margins, then moves y down by 14.
            fun rule() { page.canvas.drawLine(40f, y, W - 40f, y, plain); y += 14f }
            // Starts a new page when h more points would pass 40 above the bottom edge; y resets
            // to 50 on the new page.
            fun room(h: Float) {
                if (y + h <= H - 40) return
                doc.finishPage(page)
                page = doc.startPage(PdfDocument.PageInfo.Builder(W, H, ++pageNo).create())
                y = 50f
            }
            fun rs(v: Double) = "₹%.2f".format(v)

            text(profile.shopName, 40f, 18f, bold)
            text("TAX INVOICE", W - 40f, 14f, bold, right = true)
            y += 16f
            text(profile.tagline, 40f)
            text("Bill No: ${sale.billNumber}", W - 40f, right = true)
            y += 13f
            text(profile.address, 40f)
            text("Date: " + SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(Date(sale.saleDate)), W - 40f, right = true)
            y += 13f
            text("Phone: ${profile.phone}   Email: ${profile.email}", 40f)
            y += 13f
            if (profile.gstin.isNotBlank()) { text("GSTIN: ${profile.gstin}", 40f); y += 13f }
            y += 4f
            rule()
            if (sale.customerName != null || sale.customerPhone != null) {
                text("Bill To: " + listOfNotNull(sale.customerName, sale.customerPhone).joinToString("  ·  "), 40f, p = bold)
                y += 18f
            }
            // Left edges for the first four columns and right edges for Qty, Rate and Amount,
            // matching right = i >= 4 below.
            val cols = floatArrayOf(40f, 62f, 230f, 345f, 440f, 500f, W - 40f)
            listOf("#", "Item", "Category", "Size / Colour", "Qty", "Rate", "Amount").forEachIndexed { i, h ->
                text(h, cols[i], p = bold, right = i >= 4)
            }
            y += 6f
            rule()
            items.forEachIndexed { n, it ->
                room(16f)
                text("${n + 1}", cols[0])
                // Texts are cut to fixed lengths so they stay inside their columns: names to 30
                // characters, categories to 20, size and colour to 18.
                text(it.productName.take(30), cols[1])
                // A product with no category entry prints an empty cell.
                text(categoryByProductId[it.productId].orEmpty().take(20), cols[2])
                text("${it.size} / ${it.color}".take(18), cols[3])
                text("${it.quantity}", cols[4], right = true)
                text("%.2f".format(it.unitPrice), cols[5], right = true)
                text("%.2f".format(it.totalPrice), cols[6], right = true)
                y += 16f
            }
            // Keeps the rule and the three total lines, about 62 pt, together on one page.
            room(90f)
            rule()
            fun total(label: String, v: String, p: Paint = plain, size: Float = 10f) {
                text(label, 420f, size, p); text(v, W - 40f, size, p, right = true); y += 16f
            }
            total("Subtotal", rs(sale.subtotal))
            total("TOTAL", rs(sale.totalAmount), bold, 12f)
            total("Paid by", sale.paymentMode)
            if (showQr && profile.upiId.isNotBlank()) {
                room(150f)
                // UPI pay link carrying the payee, the URL-encoded shop name, the amount at two
                // decimals, INR and the bill number as the note.
                val link = "upi://pay?pa=${profile.upiId}&pn=${Uri.encode(profile.shopName)}&am=${"%.2f".format(sale.totalAmount)}&cu=INR&tn=${Uri.encode(sale.billNumber)}"
                // The 120 px code is drawn with its top at y; moving 60 puts the caption beside
                // its middle, and 80 more clears it, 140 in all, within the 150 reserved.
                page.canvas.drawBitmap(qr(link, 120), 40f, y, null)
                y += 60f
                text("Scan to pay by UPI: ${profile.upiId}", 170f, p = bold)
                y += 80f
            }
            room(50f)
            rule()
            text(profile.footerMessage, 40f, p = bold)
            y += 14f
            text(profile.returnPolicy, 40f, 9f)
            doc.finishPage(page)
            val dir = File(context.cacheDir, "invoices").apply { mkdirs() }
            // Every character other than letters, digits, _ and - becomes _, so INV/00013 gives
            // Invoice_INV_00013.pdf.
            val file = File(dir, "Invoice_${sale.billNumber.replace(Regex("[^A-Za-z0-9_-]"), "_")}.pdf")
            file.outputStream().use { doc.writeTo(it) }
            file
        } finally {
            doc.close()
        }
    }

    private fun qr(text: String, size: Int): Bitmap {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        // Row-major order: index i is column i % width and row i / width, so with width 120 index
        // 245 is column 5, row 2.
        val px = IntArray(m.width * m.height) { if (m[it % m.width, it / m.width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888).apply { setPixels(px, 0, m.width, 0, 0, m.width, m.height) }
    }

    fun shareInvoice(context: Context, file: File, billNumber: String, shopName: String) {
        // The authority must match the FileProvider declared in the app's manifest, and the
        // invoices folder must be among its shared paths.
        val uri = FileProvider.getUriForFile(context, "com.example.footwearmanager.fileprovider", file)
        // The read grant lets the receiving app open the content URI without file access of its
        // own.
        val send = Intent(Intent.ACTION_SEND).setType("application/pdf")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_SUBJECT, "Invoice $billNumber - $shopName")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // NEW_TASK lets the chooser start from a context that is not an Activity.
        context.startActivity(Intent.createChooser(send, "Share Invoice $billNumber").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

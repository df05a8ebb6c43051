/*
 * Saved printers, and printing bills to the default one as ESC/POS bytes over Bluetooth (RFCOMM)
 * or the network (raw TCP, port 9100).
 */
package com.example.footwearmanager.data.repository

import android.bluetooth.BluetoothManager
import android.content.Context
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.PrinterConfigEntity
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import com.example.footwearmanager.domain.model.BillPrintFormat
import com.example.footwearmanager.domain.model.ShopProfile
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrinterRepository(internal val database: AppDatabase) {
    /** Prints the bill on the default printer and answers that printer; fails when none is set. */
    suspend fun printBill(
        context: Context,
        sale: SaleEntity,
        items: List<SaleItemEntity>,
        profile: ShopProfile,
        format: BillPrintFormat
    ): Result<PrinterConfigEntity> = withContext(Dispatchers.IO) {
        // A missing default printer, absent Bluetooth or a refused connection all come back as a
        // failed Result. withContext keeps this blocking socket work on the IO dispatcher.
        runCatching {
            val printer = database.printerConfigDao().getDefaultPrinter()
                ?: error("No default printer set. Add a printer in Settings.")
            send(context, printer, receiptBytes(sale, items, profile, format))
            printer
        }
    }

    /** Sends [bytes] over the printer's own connection: Bluetooth RFCOMM or TCP. */
    internal fun send(context: Context, printer: PrinterConfigEntity, bytes: ByteArray) {
        // Any printerType other than BLUETOOTH goes over TCP.
        if (printer.printerType == "BLUETOOTH") {
            val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter ?: error("Bluetooth is not available")
            // use closes the RFCOMM socket even when connect or write throws.
            adapter.getRemoteDevice(printer.address).createRfcommSocketToServiceRecord(SPP).use {
                it.connect()
                it.outputStream.write(bytes)
                it.outputStream.flush()
            }
        } else {
            Socket().use {
                // The connect gives up after 5000 ms, so an unreachable printer fails instead of
                // blocking.
                it.connect(InetSocketAddress(printer.address, printer.port), 5000)
                it.getOutputStream().write(bytes)
                it.getOutputStream().flush()
            }
        }
    }

    private fun receiptBytes(sale: SaleEntity, items: List<SaleItemEntity>, p: ShopProfile, format: BillPrintFormat): ByteArray {
        // w is the paper's width in characters. Every printed line is cut or padded against it.
        val w = format.charsPerLine
        val out = ByteArrayOutputStream()
        fun cmd(vararg b: Int) = b.forEach { out.write(it) }
        // Longer text wraps into w-wide lines. An empty string still prints one blank line,
        // because chunked yields no pieces and ifEmpty supplies one. US-ASCII encoding prints
        // characters outside ASCII as '?'.
        fun line(s: String = "") = s.chunked(w).ifEmpty { listOf("") }.forEach { out.write("$it\n".toByteArray(Charsets.US_ASCII)) }
        // Right-aligns r with at least one space before it. For example, with w = 32 and r =
        // "Amount" (6 characters), l is cut to 25 characters and padded to 26, giving a line
        // exactly 32 wide.
        fun lr(l: String, r: String) = line(l.take(w - r.length - 1).padEnd(w - r.length) + r)
        val dash = "-".repeat(w)
        // ESC @ resets the printer, ESC a 1 centres the text, and ESC E 1 turns bold on for the
        // shop name.
        cmd(ESC, '@'.code, ESC, 'a'.code, 1, ESC, 'E'.code, 1)
        line(p.shopName)
        cmd(ESC, 'E'.code, 0)
        listOf(p.tagline, p.address, "Ph: ${p.phone}", if (p.gstin.isBlank()) "" else "GSTIN: ${p.gstin}").filter { it.isNotBlank() }.forEach { line(it) }
        // ESC a 0 returns to left alignment for the bill body.
        cmd(ESC, 'a'.code, 0)
        line(dash)
        lr("Bill: ${sale.billNumber}", SimpleDateFormat("dd/MM/yy HH:mm", Locale.US).format(Date(sale.saleDate)))
        sale.customerName?.let { line("Customer: $it") }
        sale.customerPhone?.let { line("Phone: $it") }
        line(dash)
        lr("Item", "Amount")
        line(dash)
        items.forEach {
            line(it.productName)
            line("  ${it.size}/${it.color}")
            lr("  ${it.quantity} x %.2f".format(it.unitPrice), "%.2f".format(it.totalPrice))
        }
        line(dash)
        // Only the TOTAL line is bold. ESC E 0 ends the bold right after it.
        cmd(ESC, 'E'.code, 1)
        lr("TOTAL", "Rs.%.2f".format(sale.totalAmount))
        cmd(ESC, 'E'.code, 0)
        lr("Paid by", sale.paymentMode)
        line(dash)
        cmd(ESC, 'a'.code, 1)
        line(p.footerMessage)
        line(p.returnPolicy)
        // The blank lines feed the paper past the cutter before GS V 66 0, the ESC/POS
        // feed-and-cut command.
        line(); line(); line()
        cmd(GS, 'V'.code, 66, 0)
        return out.toByteArray()
    }

    /**
     * ESC and GS are the ESC/POS command prefixes. SPP is the service UUID that the RFCOMM socket
     * connects to.
     */
    private companion object {
        const val ESC = 0x1B
        const val GS = 0x1D
        val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}

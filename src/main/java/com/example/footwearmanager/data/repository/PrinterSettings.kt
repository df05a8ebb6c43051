/*
 * The printer list of the settings: add, make default and delete saved printers (each change
 * marks the printers for the next sync), and a short ESC/POS test print over the printer's own
 * connection.
 */
package com.example.footwearmanager.data.repository

import android.content.Context
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.local.entity.PrinterConfigEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import java.util.UUID

fun PrinterRepository.savedPrinters(): Flow<List<PrinterConfigEntity>> = database.printerConfigDao().getAllPrinters()

/** A printer saved while none is the default becomes the default. */
suspend fun PrinterRepository.addPrinter(name: String, type: String, address: String, port: Int, paperWidth: Int) {
    val dao = database.printerConfigDao()
    val makeDefault = dao.getDefaultPrinter() == null
    dao.insertPrinters(listOf(PrinterConfigEntity(UUID.randomUUID().toString(), name.trim(), type, address.trim(), port, paperWidth, isDefault = makeDefault)))
    markPrintersDirty()
}

suspend fun PrinterRepository.makeDefaultPrinter(id: String) {
    database.printerConfigDao().setDefault(id)
    markPrintersDirty()
}

suspend fun PrinterRepository.removePrinter(id: String) {
    database.printerConfigDao().deactivatePrinter(id)
    markPrintersDirty()
}

private fun markPrintersDirty() =
    ShopApplication.instance.syncRepository.syncPrefs.edit().putBoolean("printers_dirty", true).apply()

suspend fun PrinterRepository.printTestPage(context: Context, printer: PrinterConfigEntity): Result<Unit> = withContext(Dispatchers.IO) {
    runCatching {
        val bytes = ("\u001B@TEST PRINT\n${printer.name}\n${printer.paperWidth} mm paper\nPrinter OK\n\n\n\u001DV\u0001").toByteArray(Charsets.UTF_8)
        send(context, printer, bytes)
    }
}

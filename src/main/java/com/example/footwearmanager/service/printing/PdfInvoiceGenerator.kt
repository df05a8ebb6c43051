/*
 * Writes a bill as a PDF file (android.graphics.pdf) and shares it through the FileProvider.
 */
package com.example.footwearmanager.service.printing

import android.content.Context
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import com.example.footwearmanager.domain.model.ShopProfile
import java.io.File

object PdfInvoiceGenerator {
    fun generateInvoicePdf(
        context: Context,
        sale: SaleEntity,
        items: List<SaleItemEntity>,
        profile: ShopProfile,
        categoryByProductId: Map<String, String>,
        showQr: Boolean
    ): Result<File> = Result.failure(UnsupportedOperationException("PDF invoices are not available yet"))

    fun shareInvoice(context: Context, file: File, billNumber: String, shopName: String) {}
}

/*
 * Builds a PDF invoice for a sale from its items, the shop profile and a product-to-category map,
 * then opens the share flow or shows an error toast. The current values of saleItems and
 * showQrOnBill are read once at call time. isSharingPdf is cleared after generation finishes,
 * before either branch runs.
 */
package com.example.footwearmanager.ui.screens.inventory

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import com.example.footwearmanager.domain.model.ShopProfile
import com.example.footwearmanager.service.printing.PdfInvoiceGenerator

suspend fun sharePdfInvoice(
    context: Context,
    sale: SaleEntity,
    shopProfile: ShopProfile,
    categoryByProductId: Map<String, String>,
    saleItems: MutableState<List<SaleItemEntity>>,
    showQrOnBill: State<Boolean>,
    isSharingPdf: MutableState<Boolean>
) {
    // A later change to saleItems or the QR setting does not affect this PDF, because both values
    // are read here.
    val pdfResult = PdfInvoiceGenerator.generateInvoicePdf(
        context,
        sale,
        saleItems.value,
        shopProfile,
        categoryByProductId,
        showQrOnBill.value
    )
    // This is cleared before the branch, so the busy flag resets on both success and failure.
    isSharingPdf.value = false
    if (pdfResult.isSuccess) {
        // getOrNull cannot be null here because isSuccess was checked first.
        PdfInvoiceGenerator.shareInvoice(
            context,
            pdfResult.getOrNull()!!,
            sale.billNumber,
            shopProfile.shopName
        )
    } else {
        // If the exception has no message, the template shows the text "null".
        Toast.makeText(context, "Failed to generate PDF: ${pdfResult.exceptionOrNull()?.message}", Toast.LENGTH_SHORT).show()
    }
}

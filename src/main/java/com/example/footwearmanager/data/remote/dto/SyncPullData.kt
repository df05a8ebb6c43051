/*
 * Everything an account has in the cloud store, as a pull (or a push, a table at a time) carries it.
 */
package com.example.footwearmanager.data.remote.dto

data class SyncPullData(
    val categories: List<CategoryDto> = emptyList(),
    val suppliers: List<SupplierDto> = emptyList(),
    val products: List<ProductDto> = emptyList(),
    val product_variants: List<ProductVariantDto> = emptyList(),
    val customers: List<CustomerDto> = emptyList(),
    val purchases: List<PurchaseDto> = emptyList(),
    val purchase_items: List<PurchaseItemDto> = emptyList(),
    val sales: List<SaleDto> = emptyList(),
    val sale_items: List<SaleItemDto> = emptyList(),
    val payments: List<PaymentDto> = emptyList(),
    val returns: List<ReturnDto> = emptyList(),
    val return_items: List<ReturnItemDto> = emptyList(),
    val expenses: List<ExpenseDto> = emptyList(),
    val stock_movements: List<StockMovementDto> = emptyList(),
    val printers: List<PrinterDto> = emptyList(),
    val shop_profile: Map<String, String>? = null
)

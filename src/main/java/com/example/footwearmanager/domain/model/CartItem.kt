/*
 * One line of the POS cart: a product variant, its prices and the pairs taken, capped by the
 * variant's stock.
 */
package com.example.footwearmanager.domain.model

data class CartItem(
    val productId: String,
    val variantId: String,
    val productName: String,
    val brand: String,
    val size: String,
    val color: String,
    val sku: String,
    val barcode: String?,
    val unitPrice: Double,
    val purchasePrice: Double,
    val quantity: Int,
    val maxAvailableStock: Int
) {
    val totalPrice: Double get() = unitPrice * quantity
}

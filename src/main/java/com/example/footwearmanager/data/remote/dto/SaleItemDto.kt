/*
 * A bill line as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class SaleItemDto(
    val id: String,
    val saleId: String,
    val productId: String? = null,
    val variantId: String? = null,
    val productName: String,
    val size: String,
    val color: String,
    val quantity: Int,
    val unitPrice: Double,
    val discount: Double = 0.0,
    val taxRate: Double = 0.0,
    val totalPrice: Double
)

/*
 * A purchase line as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class PurchaseItemDto(
    val id: String,
    val purchaseId: String,
    val productId: String? = null,
    val variantId: String,
    val quantity: Int,
    val unitCost: Double,
    val totalCost: Double
)

/*
 * A stock movement as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class StockMovementDto(
    val id: String,
    val productId: String? = null,
    val variantId: String,
    val movementType: String,
    val quantityChange: Int,
    val previousStock: Int,
    val newStock: Int,
    val referenceId: String? = null,
    val notes: String? = null,
    val createdAt: Long = 0
)

/*
 * A return line as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class ReturnItemDto(
    val id: String,
    val returnId: String,
    val productId: String? = null,
    val variantId: String,
    val quantity: Int,
    val unitPrice: Double,
    val totalRefund: Double,
    val returnAction: String
)

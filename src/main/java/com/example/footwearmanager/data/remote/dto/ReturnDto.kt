/*
 * A return as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

/**
 * Links a return to its bill by originalSaleId and billNumber. refundAmount and actionType have no
 * default, so every return must state both.
 */
data class ReturnDto(
    val id: String,
    val returnNumber: String,
    val originalSaleId: String,
    val billNumber: String,
    val customerId: String? = null,
    val refundAmount: Double,
    val returnReason: String? = null,
    val actionType: String,
    val returnDate: Long = 0,
    val processedBy: String? = null,
    val createdAt: Long = 0
)

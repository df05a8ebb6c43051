/*
 * A purchase as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class PurchaseDto(
    val id: String,
    val invoiceNumber: String,
    val supplierId: String? = null,
    val purchaseDate: Long = 0,
    val totalAmount: Double = 0.0,
    val paymentStatus: String = "PAID",
    val notes: String? = null,
    val createdAt: Long = 0
)

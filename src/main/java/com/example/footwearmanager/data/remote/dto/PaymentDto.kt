/*
 * A payment as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class PaymentDto(
    val id: String,
    val saleId: String,
    val paymentMode: String,
    val amount: Double,
    val referenceNumber: String? = null,
    val paymentDate: Long = 0
)

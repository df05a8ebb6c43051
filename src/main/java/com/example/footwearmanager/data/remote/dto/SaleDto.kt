/*
 * A bill as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

/**
 * Keeps the customer's name and phone next to customerId, and the cashier's name next to
 * cashierId, so a bill reads without a lookup. Unless given, payment is CASH and PAID, with all
 * amounts 0.0.
 */
data class SaleDto(
    val id: String,
    val billNumber: String,
    val customerId: String? = null,
    val customerName: String? = null,
    val customerPhone: String? = null,
    val subtotal: Double = 0.0,
    val taxAmount: Double = 0.0,
    val discountAmount: Double = 0.0,
    val discountPercent: Double = 0.0,
    val totalAmount: Double = 0.0,
    val cashierId: String? = null,
    val cashierName: String? = null,
    val paymentMode: String = "CASH",
    val paymentStatus: String = "PAID",
    val saleDate: Long = 0,
    val notes: String? = null,
    val createdAt: Long = 0
)

/*
 * A saved bill.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The totals are stored as given and not recomputed from sale_items here; a new bill defaults to a
 * CASH, PAID bill timed at construction.
 */
@Entity(tableName = "sales")
data class SaleEntity(
    @PrimaryKey val id: String,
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
    val saleDate: Long = System.currentTimeMillis(),
    val notes: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val is_synced: Boolean = false
)

/*
 * An inward invoice from a supplier.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * paymentStatus defaults to PAID, and totalAmount is stored as given rather than summed from
 * purchase_items here.
 */
@Entity(tableName = "purchases")
data class PurchaseEntity(
    @PrimaryKey val id: String,
    val invoiceNumber: String,
    val supplierId: String? = null,
    val purchaseDate: Long = System.currentTimeMillis(),
    val totalAmount: Double = 0.0,
    val paymentStatus: String = "PAID",
    val notes: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val is_synced: Boolean = false
)

/*
 * A return against a bill, with the refund paid.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * billNumber is kept beside originalSaleId; getReturnedItemsForSale joins only on originalSaleId.
 */
@Entity(tableName = "returns")
data class ReturnEntity(
    @PrimaryKey val id: String,
    val returnNumber: String,
    val originalSaleId: String,
    val billNumber: String,
    val customerId: String? = null,
    val refundAmount: Double,
    val returnReason: String? = null,
    val actionType: String,
    val returnDate: Long = System.currentTimeMillis(),
    val processedBy: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val is_synced: Boolean = false
)

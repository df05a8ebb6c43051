/*
 * One returned variant line; returnAction says whether it was restocked or marked damaged.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "return_items")
data class ReturnItemEntity(
    @PrimaryKey val id: String,
    val returnId: String,
    val productId: String,
    val variantId: String,
    val quantity: Int,
    val unitPrice: Double,
    val totalRefund: Double,
    val returnAction: String,
    val is_synced: Boolean = false
)

/*
 * One variant line of an inward invoice.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * totalCost is stored as given and not derived from quantity and unitCost here.
 */
@Entity(tableName = "purchase_items")
data class PurchaseItemEntity(
    @PrimaryKey val id: String,
    val purchaseId: String,
    val productId: String,
    val variantId: String,
    val quantity: Int,
    val unitCost: Double,
    val totalCost: Double,
    val is_synced: Boolean = false
)

/*
 * One change of a variant's stock (sale, purchase, return or adjustment) with the stock before and after.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "stock_movements")
data class StockMovementEntity(
    @PrimaryKey val id: String,
    val productId: String,
    val variantId: String,
    val movementType: String,
    val quantityChange: Int,
    val previousStock: Int,
    val newStock: Int,
    val referenceId: String? = null,
    val notes: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val is_synced: Boolean = false
)

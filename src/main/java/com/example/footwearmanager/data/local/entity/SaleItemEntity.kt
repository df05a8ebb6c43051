/*
 * One variant line of a bill.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * productName, size and colour are kept on the line itself, so reading a bill needs no join with
 * products or variants.
 */
@Entity(tableName = "sale_items")
data class SaleItemEntity(
    @PrimaryKey val id: String,
    val saleId: String,
    val productId: String,
    val variantId: String,
    val productName: String,
    val size: String,
    val color: String,
    val quantity: Int,
    val unitPrice: Double,
    val discount: Double = 0.0,
    val taxRate: Double = 0.0,
    val totalPrice: Double,
    val is_synced: Boolean = false
)

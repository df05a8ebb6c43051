/*
 * A footwear product; its sizes and colours with their stock are ProductVariantEntity rows.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * isActive false hides the product from getAllProducts, searchProducts and the ACTIVE-filtered
 * variant queries while the row stays; prices here sit beside separate variant prices.
 */
@Entity(tableName = "products")
data class ProductEntity(
    @PrimaryKey val id: String,
    val categoryId: String? = null,
    val name: String,
    val sku: String = "",
    val barcode: String? = null,
    val brand: String = "Generic",
    val description: String = "",
    val purchasePrice: Double = 0.0,
    val sellingPrice: Double = 0.0,
    val minStockAlert: Int = 2,
    val imageUri: String? = null,
    val isActive: Boolean = true,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val is_synced: Boolean = false
)

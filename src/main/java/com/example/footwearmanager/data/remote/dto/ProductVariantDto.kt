/*
 * A product variant as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class ProductVariantDto(
    val id: String,
    val product_id: String,
    val size: String,
    val color: String,
    val sku: String = "",
    val barcode: String? = null,
    val purchase_price: Double = 0.0,
    val selling_price: Double = 0.0,
    val current_stock: Int = 0,
    val min_stock_alert: Int = 2,
    val created_at: Long = 0,
    val updated_at: Long = 0
)

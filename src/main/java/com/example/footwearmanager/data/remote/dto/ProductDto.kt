/*
 * A product as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

/**
 * Field names stay in snake_case, unlike most other cloud DTOs. When a value is not passed, the
 * product is active, its prices are 0.0 and its low-stock alert is 2.
 */
data class ProductDto(
    val id: String,
    val category_id: String? = null,
    val name: String,
    val sku: String = "",
    val barcode: String? = null,
    val brand: String? = null,
    val description: String? = null,
    val purchase_price: Double = 0.0,
    val selling_price: Double = 0.0,
    val min_stock_alert: Int = 2,
    val image_uri: String? = null,
    val is_active: Boolean = true,
    val created_at: Long = 0,
    val updated_at: Long = 0
)

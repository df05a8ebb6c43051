/*
 * Products, their size/colour variants and the categories they are filed under.
 */
package com.example.footwearmanager.data.repository

import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.CategoryEntity
import com.example.footwearmanager.data.local.entity.ProductEntity
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import kotlinx.coroutines.flow.Flow

class ProductRepository(internal val database: AppDatabase) {
    fun getAllProducts(): Flow<List<ProductEntity>> = database.productDao().getAllProducts()

    fun getAllVariants(): Flow<List<ProductVariantEntity>> = database.productVariantDao().getAllVariants()

    fun getAllCategories(): Flow<List<CategoryEntity>> = database.categoryDao().getAllCategories()

    suspend fun getProductById(id: String): ProductEntity? = database.productDao().getProductById(id)

    suspend fun getVariantsListForProduct(productId: String): List<ProductVariantEntity> =
        database.productVariantDao().getVariantsForProduct(productId)

    /** The variant whose barcode or SKU is [code], as a scanner reads it. */
    suspend fun getVariantByCode(code: String): ProductVariantEntity? = database.productVariantDao().getVariantByCode(code.trim())
}

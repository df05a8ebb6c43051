/*
 * Products, their size/colour variants and the categories they are filed under: search, and
 * adding (with opening stock), editing and deleting a product (kept inactive, so that sync carries it).
 */
package com.example.footwearmanager.data.repository

import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.CategoryEntity
import com.example.footwearmanager.data.local.entity.ProductEntity
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.domain.model.ItemVariant
import androidx.room.withTransaction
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

    /** Products matching [query] by name, brand, SKU, size or colour (all when blank). */
    fun searchProducts(query: String): Flow<List<ProductEntity>> = database.productDao().searchProducts(query.trim())

    /** Stores [product] with a variant and its opening stock for each of [variants]. */
    suspend fun addProduct(product: ProductEntity, variants: List<ItemVariant>): Result<Unit> = runCatching {
        validate(product)
        database.withTransaction {
            database.productDao().insertProducts(listOf(product))
            InventoryRepository(database).addStockBatch(product.id, variants).getOrThrow()
        }
    }

    /** Saves [product]'s details; its variants take over the prices and the low-stock limit. */
    suspend fun updateProduct(product: ProductEntity): Result<Unit> = runCatching {
        validate(product)
        val now = System.currentTimeMillis()
        database.withTransaction {
            database.productDao().insertProducts(listOf(product.copy(updatedAt = now, is_synced = false)))
            database.productVariantDao().insertVariants(getVariantsListForProduct(product.id).map {
                it.copy(sellingPrice = product.sellingPrice, purchasePrice = product.purchasePrice,
                    minStockAlert = product.minStockAlert, updatedAt = now, is_synced = false)
            })
        }
    }

    /** Marks the product inactive and its variants' stock 0, unsynced, so that the next sync carries the deletion. */
    suspend fun deleteProduct(productId: String) = database.withTransaction {
        val now = System.currentTimeMillis()
        val product = getProductById(productId) ?: return@withTransaction
        database.productDao().insertProducts(listOf(product.copy(isActive = false, updatedAt = now, is_synced = false)))
        database.productVariantDao().insertVariants(getVariantsListForProduct(productId).map { it.copy(currentStock = 0, updatedAt = now, is_synced = false) })
    }

    private fun validate(p: ProductEntity) {
        require(p.name.isNotBlank()) { "Product name is required" }
        require(p.sellingPrice > 0) { "Selling price is required" }
    }
}

/*
 * Product variants (size/colour rows) with their stock; the lists and the code lookup leave out a
 * deleted (inactive) product's variants.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import kotlinx.coroutines.flow.Flow

private const val ACTIVE = "SELECT id FROM products WHERE isActive = 1"

/**
 * Variant rows hold the stock; queries marked with ACTIVE hide variants whose product has isActive
 * false, the others do not.
 */
@Dao
interface ProductVariantDao {
    /**
     * REPLACE rewrites the whole row, so a stock change must send every other field unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVariants(rows: List<ProductVariantEntity>)

    /**
     * Only variants are cleared; products and stock movements remain.
     */
    @Query("DELETE FROM product_variants")
    suspend fun deleteAllVariants()

    /**
     * Includes variants of inactive products, since no ACTIVE filter applies here.
     */
    @Query("SELECT * FROM product_variants WHERE is_synced = 0")
    suspend fun getUnsyncedVariants(): List<ProductVariantEntity>

    /**
     * Only listed ids are marked; others stay pending.
     */
    @Query("UPDATE product_variants SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * size is text, so it sorts as text: "10" comes before "9" within one product and colour order
     * follows.
     */
    @Query("SELECT * FROM product_variants WHERE productId IN ($ACTIVE) ORDER BY productId, size, color")
    fun getAllVariants(): Flow<List<ProductVariantEntity>>

    /**
     * No ACTIVE filter: inactive products' variants are included.
     */
    @Query("SELECT * FROM product_variants")
    suspend fun getAllVariantsList(): List<ProductVariantEntity>

    /**
     * No ACTIVE filter here, and sizes sort as text as above.
     */
    @Query("SELECT * FROM product_variants WHERE productId = :productId ORDER BY size, color")
    suspend fun getVariantsForProduct(productId: String): List<ProductVariantEntity>

    /**
     * Found by id whatever its product's state; null if absent.
     */
    @Query("SELECT * FROM product_variants WHERE id = :id")
    suspend fun getVariantById(id: String): ProductVariantEntity?

    @Query("SELECT * FROM product_variants WHERE (barcode = :code OR sku = :code) AND productId IN ($ACTIVE) LIMIT 1")
    suspend fun getVariantByCode(code: String): ProductVariantEntity?
}

/*
 * Products: the list, lookups and writes.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.ProductEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ProductDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProducts(rows: List<ProductEntity>)

    @Query("DELETE FROM products")
    suspend fun deleteAllProducts()

    @Query("SELECT * FROM products WHERE is_synced = 0")
    suspend fun getUnsyncedProducts(): List<ProductEntity>

    @Query("UPDATE products SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    @Query("SELECT * FROM products WHERE isActive = 1 ORDER BY name")
    fun getAllProducts(): Flow<List<ProductEntity>>

    @Query("SELECT * FROM products")
    suspend fun getAllProductsList(): List<ProductEntity>

    @Query("SELECT * FROM products WHERE id = :id")
    suspend fun getProductById(id: String): ProductEntity?

    /** Active products whose name, brand or SKU contains [q], or with a variant of size [q] or a colour or SKU containing it. */
    @Query("SELECT * FROM products WHERE isActive = 1 AND (name LIKE '%' || :q || '%' OR brand LIKE '%' || :q || '%' OR sku LIKE '%' || :q || '%' OR id IN (SELECT productId FROM product_variants WHERE size = :q OR color LIKE '%' || :q || '%' OR sku LIKE '%' || :q || '%')) ORDER BY name")
    fun searchProducts(q: String): Flow<List<ProductEntity>>
}

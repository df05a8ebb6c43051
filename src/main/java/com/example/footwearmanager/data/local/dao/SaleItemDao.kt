/*
 * Lines of saved bills.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * Bill lines are tied to their bill only by saleId.
 */
@Dao
interface SaleItemDao {
    /**
     * An existing line id is overwritten whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSaleItems(rows: List<SaleItemEntity>)

    /**
     * Clears every bill line.
     */
    @Query("DELETE FROM sale_items")
    suspend fun deleteAllSaleItems()

    /**
     * Lines with is_synced false, the default for a new line.
     */
    @Query("SELECT * FROM sale_items WHERE is_synced = 0")
    suspend fun getUnsyncedSaleItems(): List<SaleItemEntity>

    /**
     * Only listed ids are marked.
     */
    @Query("UPDATE sale_items SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * All lines of one bill, in no fixed order.
     */
    @Query("SELECT * FROM sale_items WHERE saleId = :saleId")
    suspend fun getItemsForSale(saleId: String): List<SaleItemEntity>

    /**
     * Every line of every bill, unordered; re-emits on any change.
     */
    @Query("SELECT * FROM sale_items")
    fun getAllSaleItems(): Flow<List<SaleItemEntity>>
}

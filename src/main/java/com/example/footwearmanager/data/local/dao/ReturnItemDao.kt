/*
 * Lines of returns.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.ReturnItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * Each line points at its return header by returnId and at the stock row by variantId.
 */
@Dao
interface ReturnItemDao {
    /**
     * An existing line id is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReturnItems(rows: List<ReturnItemEntity>)

    /**
     * Clears every return line.
     */
    @Query("DELETE FROM return_items")
    suspend fun deleteAllReturnItems()

    /**
     * Pending lines, since new ones default to is_synced false.
     */
    @Query("SELECT * FROM return_items WHERE is_synced = 0")
    suspend fun getUnsyncedReturnItems(): List<ReturnItemEntity>

    /**
     * Only listed ids change.
     */
    @Query("UPDATE return_items SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * Joins through returns.originalSaleId, so two separate returns against one bill give the
     * lines of both.
     */
    @Query("SELECT ri.* FROM return_items ri JOIN returns r ON r.id = ri.returnId WHERE r.originalSaleId = :saleId")
    suspend fun getReturnedItemsForSale(saleId: String): List<ReturnItemEntity>

    /**
     * All return lines, synced or not.
     */
    @Query("SELECT * FROM return_items")
    suspend fun getAllReturnItemsList(): List<ReturnItemEntity>
}

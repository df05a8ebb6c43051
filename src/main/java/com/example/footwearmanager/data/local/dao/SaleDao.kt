/*
 * Saved bills, newest first.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.SaleEntity
import kotlinx.coroutines.flow.Flow

/**
 * Bill headers; lines are sale_items rows and payments are payments rows, both keyed by saleId.
 */
@Dao
interface SaleDao {
    /**
     * Saving a bill again with its id replaces the header.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSales(rows: List<SaleEntity>)

    /**
     * Removes headers only; lines and payments stay.
     */
    @Query("DELETE FROM sales")
    suspend fun deleteAllSales()

    /**
     * New bills default to is_synced false.
     */
    @Query("SELECT * FROM sales WHERE is_synced = 0")
    suspend fun getUnsyncedSales(): List<SaleEntity>

    /**
     * Only the listed ids are marked.
     */
    @Query("UPDATE sales SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * Re-emits whenever sales change.
     */
    @Query("SELECT * FROM sales ORDER BY saleDate DESC")
    fun getAllSales(): Flow<List<SaleEntity>>

    /**
     * If a bill number repeats, one matching bill comes back with no defined order; none gives
     * null.
     */
    @Query("SELECT * FROM sales WHERE billNumber = :billNumber LIMIT 1")
    suspend fun getSaleByBillNumber(billNumber: String): SaleEntity?

    @Query("SELECT COUNT(*) FROM sales")
    suspend fun countSales(): Int
}

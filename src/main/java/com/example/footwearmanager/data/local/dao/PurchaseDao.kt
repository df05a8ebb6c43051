/*
 * Purchases (inward invoices), newest first.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.PurchaseEntity
import kotlinx.coroutines.flow.Flow

/**
 * Purchase headers sync like the other tables; their lines are in purchase_items.
 */
@Dao
interface PurchaseDao {
    /**
     * Re-inserting an invoice id replaces the stored header.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPurchases(rows: List<PurchaseEntity>)

    /**
     * Removes headers only; purchase_items keep their rows.
     */
    @Query("DELETE FROM purchases")
    suspend fun deleteAllPurchases()

    /**
     * New purchases default to is_synced false and appear here.
     */
    @Query("SELECT * FROM purchases WHERE is_synced = 0")
    suspend fun getUnsyncedPurchases(): List<PurchaseEntity>

    /**
     * Only listed ids change.
     */
    @Query("UPDATE purchases SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * Re-emits whenever purchases change.
     */
    @Query("SELECT * FROM purchases ORDER BY purchaseDate DESC")
    fun getAllPurchases(): Flow<List<PurchaseEntity>>
}

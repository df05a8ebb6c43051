/*
 * Lines of inward invoices.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.PurchaseItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * Lines refer to their invoice by purchaseId and to the stock row by variantId.
 */
@Dao
interface PurchaseItemDao {
    /**
     * An existing line id is overwritten whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPurchaseItems(rows: List<PurchaseItemEntity>)

    /**
     * Clears all invoice lines regardless of their headers.
     */
    @Query("DELETE FROM purchase_items")
    suspend fun deleteAllPurchaseItems()

    /**
     * Lines with is_synced false, the default for a new line.
     */
    @Query("SELECT * FROM purchase_items WHERE is_synced = 0")
    suspend fun getUnsyncedPurchaseItems(): List<PurchaseItemEntity>

    /**
     * Only the given ids are marked synced.
     */
    @Query("UPDATE purchase_items SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * Every line of one invoice, in no fixed order.
     */
    @Query("SELECT * FROM purchase_items WHERE purchaseId = :purchaseId")
    suspend fun getItemsForPurchase(purchaseId: String): List<PurchaseItemEntity>

    /**
     * All lines of all invoices, synced or not.
     */
    @Query("SELECT * FROM purchase_items")
    suspend fun getAllPurchaseItemsList(): List<PurchaseItemEntity>
}

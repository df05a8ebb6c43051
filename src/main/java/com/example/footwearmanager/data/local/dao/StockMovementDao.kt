/*
 * Stock movements, newest first.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.StockMovementEntity
import kotlinx.coroutines.flow.Flow

/**
 * Each row records previousStock and newStock beside quantityChange, so one change can be checked
 * alone.
 */
@Dao
interface StockMovementDao {
    /**
     * An existing movement id is overwritten rather than added again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMovements(rows: List<StockMovementEntity>)

    /**
     * Removes the history only; variant stock is untouched.
     */
    @Query("DELETE FROM stock_movements")
    suspend fun deleteAllMovements()

    /**
     * New movements default to is_synced false.
     */
    @Query("SELECT * FROM stock_movements WHERE is_synced = 0")
    suspend fun getUnsyncedMovements(): List<StockMovementEntity>

    /**
     * Only listed ids are marked.
     */
    @Query("UPDATE stock_movements SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * Re-emits on any new movement.
     */
    @Query("SELECT * FROM stock_movements ORDER BY createdAt DESC")
    fun getAllMovements(): Flow<List<StockMovementEntity>>
}

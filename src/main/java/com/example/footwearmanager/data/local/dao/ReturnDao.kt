/*
 * Returns, newest first.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.ReturnEntity
import kotlinx.coroutines.flow.Flow

/**
 * Return headers; their lines are return_items rows joined through returnId.
 */
@Dao
interface ReturnDao {
    /**
     * A repeated return id replaces the stored header.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReturns(rows: List<ReturnEntity>)

    /**
     * Removes headers only; return_items stay.
     */
    @Query("DELETE FROM returns")
    suspend fun deleteAllReturns()

    /**
     * New returns default to is_synced false.
     */
    @Query("SELECT * FROM returns WHERE is_synced = 0")
    suspend fun getUnsyncedReturns(): List<ReturnEntity>

    /**
     * Only listed ids are marked.
     */
    @Query("UPDATE returns SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * Re-emits on any change to returns.
     */
    @Query("SELECT * FROM returns ORDER BY returnDate DESC")
    fun getAllReturns(): Flow<List<ReturnEntity>>
}

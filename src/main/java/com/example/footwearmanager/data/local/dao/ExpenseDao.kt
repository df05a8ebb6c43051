/*
 * Expenses, newest first.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.ExpenseEntity
import kotlinx.coroutines.flow.Flow

/**
 * Expenses follow the same unsynced/markSynced cycle as the other synced tables.
 */
@Dao
interface ExpenseDao {
    /**
     * An existing id is replaced whole, so an edit must resend every field.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExpenses(rows: List<ExpenseEntity>)

    /**
     * Clears the table without touching other tables.
     */
    @Query("DELETE FROM expenses")
    suspend fun deleteAllExpenses()

    /**
     * Returns rows whose is_synced is false, the default for a new ExpenseEntity.
     */
    @Query("SELECT * FROM expenses WHERE is_synced = 0")
    suspend fun getUnsyncedExpenses(): List<ExpenseEntity>

    /**
     * Only listed ids change; others stay queued.
     */
    @Query("UPDATE expenses SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * The flow re-emits on any change to expenses.
     */
    @Query("SELECT * FROM expenses ORDER BY expenseDate DESC")
    fun getAllExpenses(): Flow<List<ExpenseEntity>>
}

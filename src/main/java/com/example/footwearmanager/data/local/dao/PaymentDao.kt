/*
 * Payments towards bills.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.PaymentEntity
import kotlinx.coroutines.flow.Flow

/**
 * Payments link to a bill only through saleId; no foreign key is declared.
 */
@Dao
interface PaymentDao {
    /**
     * An existing payment id is overwritten rather than duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPayments(rows: List<PaymentEntity>)

    /**
     * Removes payments only; sales and their lines stay.
     */
    @Query("DELETE FROM payments")
    suspend fun deleteAllPayments()

    /**
     * Rows pending upload, since new payments default to is_synced false.
     */
    @Query("SELECT * FROM payments WHERE is_synced = 0")
    suspend fun getUnsyncedPayments(): List<PaymentEntity>

    /**
     * Only the listed ids are marked; the rest stay pending.
     */
    @Query("UPDATE payments SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * A bill paid partly in cash and partly by UPI yields one row for each payment.
     */
    @Query("SELECT * FROM payments WHERE saleId = :saleId")
    suspend fun getPaymentsForSale(saleId: String): List<PaymentEntity>

    /**
     * Every payment, synced or not.
     */
    @Query("SELECT * FROM payments")
    suspend fun getAllPaymentsList(): List<PaymentEntity>
}

/*
 * Customers named on bills.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.CustomerEntity
import kotlinx.coroutines.flow.Flow

/**
 * Customers sync like the other tables: new rows carry is_synced false until markSynced flips
 * them.
 */
@Dao
interface CustomerDao {
    /**
     * A customer with an existing id is overwritten whole, so this also serves as an update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCustomers(rows: List<CustomerEntity>)

    @Query("DELETE FROM customers")
    suspend fun deleteAllCustomers()

    /**
     * Room stores Boolean as 0 or 1, so this returns every row created or rewritten with is_synced
     * false.
     */
    @Query("SELECT * FROM customers WHERE is_synced = 0")
    suspend fun getUnsyncedCustomers(): List<CustomerEntity>

    /**
     * Pass only the ids that were actually pushed; rows not listed stay pending for the next run.
     */
    @Query("UPDATE customers SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * If several customers share a phone, one of them comes back with no defined order; none gives
     * null.
     */
    @Query("SELECT * FROM customers WHERE phone = :phone LIMIT 1")
    suspend fun getCustomerByPhone(phone: String): CustomerEntity?

    @Query("SELECT * FROM customers")
    suspend fun getAllCustomersList(): List<CustomerEntity>
}

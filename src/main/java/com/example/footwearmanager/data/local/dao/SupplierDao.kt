/*
 * Suppliers.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.SupplierEntity
import kotlinx.coroutines.flow.Flow

/**
 * Suppliers sync through the same pending flag as the other tables.
 */
@Dao
interface SupplierDao {
    /**
     * An existing supplier id is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSuppliers(rows: List<SupplierEntity>)

    /**
     * Clears suppliers; purchases keep their supplierId values.
     */
    @Query("DELETE FROM suppliers")
    suspend fun deleteAllSuppliers()

    /**
     * New suppliers default to is_synced false.
     */
    @Query("SELECT * FROM suppliers WHERE is_synced = 0")
    suspend fun getUnsyncedSuppliers(): List<SupplierEntity>

    /**
     * Only listed ids change.
     */
    @Query("UPDATE suppliers SET is_synced = 1 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<String>)

    /**
     * Re-emits on any change, sorted by name.
     */
    @Query("SELECT * FROM suppliers ORDER BY name")
    fun getAllSuppliers(): Flow<List<SupplierEntity>>
}

/*
 * Saved printers.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.PrinterConfigEntity
import kotlinx.coroutines.flow.Flow

/**
 * Printers carry no is_synced flag; deletion is a flag change so the row survives.
 */
@Dao
interface PrinterConfigDao {
    /**
     * Rewriting a printer with its id replaces all its settings.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPrinters(rows: List<PrinterConfigEntity>)

    /**
     * Also removes inactive rows kept for sync.
     */
    @Query("DELETE FROM printers")
    suspend fun deleteAllPrinters()

    /**
     * Deactivated printers drop out of this list, oldest printer first.
     */
    @Query("SELECT * FROM printers WHERE isActive = 1 ORDER BY createdAt")
    fun getAllPrinters(): Flow<List<PrinterConfigEntity>>

    /**
     * Unlike getAllPrinters, this includes inactive printers.
     */
    @Query("SELECT * FROM printers")
    suspend fun getAllPrintersList(): List<PrinterConfigEntity>

    /**
     * Needs both flags; deactivatePrinter clears isDefault too, so a deleted printer is never
     * returned.
     */
    @Query("SELECT * FROM printers WHERE isDefault = 1 AND isActive = 1 LIMIT 1")
    suspend fun getDefaultPrinter(): PrinterConfigEntity?

    @Query("UPDATE printers SET isDefault = (id = :id)")
    suspend fun setDefault(id: String)

    /** A deleted printer stays inactive, so that the next sync carries the deletion. */
    @Query("UPDATE printers SET isActive = 0, isDefault = 0 WHERE id = :id")
    suspend fun deactivatePrinter(id: String)
}

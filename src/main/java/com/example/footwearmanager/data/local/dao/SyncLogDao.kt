/*
 * The sync run log; the newest run is shown on the dashboard.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.SyncLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SyncLogDao {
    /**
     * REPLACE lets rows carrying their own ids be written back.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLogs(rows: List<SyncLogEntity>)

    @Query("DELETE FROM sync_logs")
    suspend fun deleteAllLogs()

    /**
     * A log with id 0 gets a new generated id; a clashing id fails here instead.
     */
    @Insert
    suspend fun insertLog(log: SyncLogEntity)

    /**
     * Emits null while the table is empty.
     */
    @Query("SELECT * FROM sync_logs ORDER BY time DESC LIMIT 1")
    fun getLastLog(): Flow<SyncLogEntity?>
}

/*
 * One cloud sync run: when it ran, SUCCESS or FAILED, and its message.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_logs")
data class SyncLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val time: Long = System.currentTimeMillis(),
    val status: String,
    val message: String = ""
)

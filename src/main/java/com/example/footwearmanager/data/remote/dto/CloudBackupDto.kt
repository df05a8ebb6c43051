/*
 * The account's cloud backup: when it was taken and, when fetched, its snapshot.
 */
package com.example.footwearmanager.data.remote.dto

data class CloudBackupDto(val backup_at: Long = 0, val data: SyncPullData? = null)

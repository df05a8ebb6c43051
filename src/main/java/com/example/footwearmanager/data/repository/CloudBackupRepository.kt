/*
 * Keeps a snapshot of all shop tables and the profile in the cloud store, and restores it.
 */
package com.example.footwearmanager.data.repository

import android.content.Context
import com.example.footwearmanager.data.local.AppDatabase

class CloudBackupRepository(
    private val database: AppDatabase,
    private val shopProfileRepository: ShopProfileRepository,
    context: Context
)

/*
 * Syncs the shop tables and profile with the cloud store: pushes what is not yet synced, then pulls and restores what the account has.
 */
package com.example.footwearmanager.data.repository

import android.content.SharedPreferences
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.local.AppDatabase

class SyncRepository(internal val db: AppDatabase) {
    internal val syncPrefs: SharedPreferences by lazy {
        ShopApplication.instance.getSharedPreferences("sync_prefs", android.content.Context.MODE_PRIVATE)
    }

    suspend fun performSync(): Result<Unit> = Result.failure(UnsupportedOperationException("Cloud sync is not available yet"))
}

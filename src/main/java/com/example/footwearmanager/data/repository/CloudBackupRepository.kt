/*
 * Keeps a snapshot of all shop tables and the profile in the cloud store, and restores it.
 */
package com.example.footwearmanager.data.repository

import android.content.Context
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.remote.CloudApi
import com.example.footwearmanager.data.remote.RemoteClient

class CloudBackupRepository(
    private val database: AppDatabase,
    private val shopProfileRepository: ShopProfileRepository,
    context: Context
) {
    private val appContext = context.applicationContext
    private val sync = SyncRepository(database)

    private fun api() = RemoteClient.create(appContext, CloudApi::class.java)

    /** Stores the snapshot in the cloud and returns the backup's time. */
    suspend fun backupNow(): Result<Long> = runCatching {
        val snapshot = sync.cloudShopData(all = true, printers = true)
            .copy(shop_profile = shopProfileRepository.shopProfile.value.toCloudMap())
        api().storeBackup(snapshot).backup_at
    }

    /** Replaces the shop data and profile, here (clearing first) and in the cloud sync data, with the latest snapshot; returns its time. */
    suspend fun restoreLatestBackup(): Result<Long> = runCatching {
        val backup = api().fetchBackup()
        val data = backup.data ?: error("No cloud backup found")
        api().replace(data)
        val none = emptySet<String>()
        sync.restoreShopDataFromPull(true, data, none, none, none, none, none, none, none, none, none)
        data.shop_profile?.let {
            shopProfileRepository.updateProfile(it.toShopProfile(shopProfileRepository.shopProfile.value), markDirty = false, triggerSync = false)
        }
        backup.backup_at
    }
}

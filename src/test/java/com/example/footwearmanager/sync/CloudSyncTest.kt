/*
 * Tests two-way sync and cloud backup between the app's Room database and the stub server's
 * in-memory account. The helpers insert rows straight into the DAOs and read cloud rows from the
 * server account's tables, so each check sees the stored data rather than the UI. The tests cover
 * a push followed by a pull, a failed sync that must leave data unchanged, the periodic scheduler,
 * restoring a shop on a wiped install, and a backup restore that replaces both local and cloud
 * data.
 */
package com.example.footwearmanager.sync

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.data.local.entity.*
import com.example.footwearmanager.data.remote.RemoteClient
import com.example.footwearmanager.data.repository.clearLocalShopTables
import com.example.footwearmanager.service.sync.SyncManager
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class CloudSyncTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * The !! fails unless signInOwner has already registered the owner account on the server.
     */
    private val account get() = server.accounts["owner@shop.test"]!!
    private val profiles get() = app.shopProfileRepository
    private val sync get() = app.syncRepository

    /**
     * Inserts a product with the given id, variant "v"+id (size 8, Black, stock 7) and sale
     * "s"+id. addRows("p1") gives p1, vp1 and sp1.
     */
    private fun addRows(id: String) = runBlocking {
        db.productDao().insertProducts(listOf(ProductEntity(id, name = id)))
        db.productVariantDao().insertVariants(listOf(ProductVariantEntity("v$id", id, "8", "Black", currentStock = 7)))
        db.saleDao().insertSales(listOf(SaleEntity("s$id", id)))
    }

    /**
     * triggerSync = false keeps the rename from syncing on its own, so only runSync pushes it.
     */
    private fun rename(name: String) = profiles.updateProfile(profiles.shopProfile.value.copy(shopName = name), triggerSync = false)
    private fun runSync() = runBlocking { sync.performSync() }.isSuccess
    private fun lastLog() = runBlocking { db.syncLogDao().getLastLog().first() }!!.status
    /**
     * Returns the ids the cloud holds for a table, or an empty set if that table was never pushed.
     */
    private fun cloud(table: String) = account.tables[table]?.keys ?: emptySet<String>()
    private fun local() = runBlocking { db.productDao().getAllProductsList() }.map { it.id }.toSet()

    @Test fun syncPushesUnsyncedDataThenPulls() {
        signInOwner()
        addRows("p1")
        rename("Cloud Shoes")
        runBlocking { db.printerConfigDao().insertPrinters(listOf(PrinterConfigEntity("pr1", "D", "NETWORK", "h"))) }
        // The printer row is pushed only when this flag is set.
        sync.syncPrefs.edit().putBoolean("printers_dirty", true).apply()
        // Writes a row straight into the cloud as if another device had pushed it. The id is also
        // put into the JSON body.
        fun put(table: String, id: String, json: String) =
            account.tables.getOrPut(table) { ConcurrentHashMap() }.put(id, JsonParser.parseString("""{"id":"$id",$json}""").asJsonObject)
        put("products", "p9", """"name":"Tab","sku":"","is_active":true""")
        // These two categories differ only in name, slug and gender_section. The test expects c2
        // to be pulled into the local database and c1 to be left out.
        put("categories", "c1", """"name":"Shirts","slug":"shirts","gender_section":"Men's Wear","description":""""")
        put("categories", "c2", """"name":"Loafers","slug":"loafers","gender_section":"Men's Footwear","description":""""")

        assertTrue(runSync())
        // The cloud must hold the local rows plus the injected p9, one variant, one sale and the
        // printer.
        assertEquals(listOf(setOf("p1", "p9"), setOf("vp1"), setOf("sp1"), setOf("pr1")),
            listOf("products", "product_variants", "sales", "printers").map(::cloud))
        assertEquals("Cloud Shoes", account.profile!!["shopName"].asString)
        assertEquals(setOf("p1", "p9"), local())
        runBlocking {
            assertTrue(db.productDao().getUnsyncedProducts().isEmpty() && db.saleDao().getUnsyncedSales().isEmpty())
            val cats = db.categoryDao().getCategoriesList().map { it.id }
            assertTrue("c2" in cats && "c1" !in cats)
        }
        // After a successful sync the profile and printer dirty flags must both be cleared.
        assertFalse(profiles.isProfileDirty() || sync.syncPrefs.getBoolean("printers_dirty", false))
        assertEquals("SUCCESS", lastLog())
    }

    @Test fun failedSyncIsLoggedAndChangesNothing() {
        signInOwner()
        addRows("p1")
        rename("Offline Shoes")
        // Points the app at a port where no server from this test listens, so the sync fails.
        RemoteClient.setBaseUrl(app, "http://127.0.0.1:1/")
        assertFalse(runSync())
        assertEquals("FAILED", lastLog())
        // The failed sync must leave the product unsynced and the profile dirty, with nothing in
        // the cloud.
        assertEquals(1, runBlocking { db.productDao().getUnsyncedProducts() }.size)
        assertTrue(profiles.isProfileDirty() && cloud("products").isEmpty())
    }

    @Test fun periodicSyncRunsRepeatedly() {
        signInOwner()
        // A 200 ms period lets two rounds run within the wait. finally restores 900,000 ms (15
        // minutes) and schedules again, so the short period does not carry over to later tests.
        SyncManager.periodMillis = 200
        try {
            SyncManager.schedulePeriodicSync(app)
            addRows("p1")
            waitFor { "p1" in cloud("products") }
            addRows("p2")
            waitFor { "p2" in cloud("products") }
        } finally {
            SyncManager.periodMillis = 900_000L
            SyncManager.schedulePeriodicSync(app)
        }
    }

    @Test fun freshInstallSignInBringsTheShopDown() {
        signInOwner()
        addRows("p1")
        rename("Cloud Shoes")
        assertTrue(runSync())
        // Wiping the tables and profile, then signing out, leaves the device like a fresh install
        // while the cloud still has the synced shop.
        runBlocking { sync.clearLocalShopTables() }
        profiles.resetForAccountSwitch()
        app.authRepository.logout()

        runBlocking { app.authRepository.loginWithPassword("owner@shop.test", "secret123") }.getOrThrow()
        launchApp()
        rule.waitUntil(10_000) { profiles.shopProfile.value.shopName == "Cloud Shoes" }
        // Restored data must keep its values: stock 7 on vp1 and exactly one sale.
        assertTrue(runBlocking { db.productVariantDao().getVariantById("vp1")?.currentStock == 7 && db.saleDao().countSales() == 1 })
    }

    @Test fun backupNowAndRestoreReplaceLocalAndCloudData() {
        signInOwner()
        addRows("p1")
        rename("Backup Shoes")
        val backups = app.cloudBackupRepository
        // The time returned must equal the backupAt the server recorded.
        val time = runBlocking { backups.backupNow() }.getOrThrow()
        assertEquals(account.backupAt, time)
        addRows("p2")
        rename("Changed Shoes")
        // This sync puts p2 and the new name into the cloud before the restore.
        assertTrue(runSync())
        assertEquals(time, runBlocking { backups.restoreLatestBackup() }.getOrThrow())
        assertTrue(runSync())
        // If the cloud still held p2, the pull in the sync just run would bring it back. So this
        // check also proves the cloud copy was replaced by the backup.
        assertEquals(setOf("p1"), local())
        assertEquals(1, runBlocking { db.saleDao().countSales() })
        assertEquals("Backup Shoes", profiles.shopProfile.value.shopName)
    }
}

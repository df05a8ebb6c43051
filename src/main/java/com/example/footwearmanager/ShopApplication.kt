/*
 * Builds the app-wide object graph once per process: the database, the repositories and managers
 * built on it, and global theme, language and sync setup. Other code reaches these objects through
 * the static instance set at the start of onCreate. Every lateinit field is assigned only in
 * onCreate, so reading one earlier throws. Category cleanup and seeding run afterwards on a
 * background coroutine, so onCreate returns without waiting for them.
 */
package com.example.footwearmanager

import android.app.Application

import com.example.footwearmanager.data.auth.AdminSecurityManager
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.DatabasePrepopulator
import com.example.footwearmanager.data.repository.AuthRepository
import com.example.footwearmanager.data.repository.CloudBackupRepository
import com.example.footwearmanager.data.repository.ExpenseRepository
import com.example.footwearmanager.data.repository.InventoryRepository
import com.example.footwearmanager.data.repository.PrinterRepository
import com.example.footwearmanager.data.repository.ProductRepository
import com.example.footwearmanager.data.repository.PurchaseRepository
import com.example.footwearmanager.data.repository.ReturnRepository
import com.example.footwearmanager.data.repository.SaleRepository
import com.example.footwearmanager.data.repository.ShopProfileRepository
import com.example.footwearmanager.data.repository.SyncRepository
import com.example.footwearmanager.data.subscription.SubscriptionManager
import com.example.footwearmanager.service.sync.SyncManager
import com.example.footwearmanager.ui.i18n.LanguageManager
import com.example.footwearmanager.ui.theme.ThemeManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShopApplication : Application() {
    /**
     * Single database handle from AppDatabase.getInstance, shared by every repository that takes
     * it below.
     */
    lateinit var database: AppDatabase
        private set

    lateinit var authRepository: AuthRepository
        private set
    lateinit var productRepository: ProductRepository
        private set
    lateinit var saleRepository: SaleRepository
        private set
    lateinit var inventoryRepository: InventoryRepository
        private set
    lateinit var purchaseRepository: PurchaseRepository
        private set
    lateinit var returnRepository: ReturnRepository
        private set
    lateinit var expenseRepository: ExpenseRepository
        private set
    lateinit var printerRepository: PrinterRepository
        private set
    lateinit var syncRepository: SyncRepository
        private set
    lateinit var shopProfileRepository: ShopProfileRepository
        private set
    lateinit var cloudBackupRepository: CloudBackupRepository
        private set
    lateinit var subscriptionManager: SubscriptionManager
        private set
    lateinit var adminSecurityManager: AdminSecurityManager
        private set

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else so that instance is already valid for the setup steps that
        // follow.
        instance = this
        
        // Initialize Database
        database = AppDatabase.getInstance(this)

        // Initialize Repositories
        authRepository = AuthRepository(database, this)
        productRepository = ProductRepository(database)
        saleRepository = SaleRepository(database)
        inventoryRepository = InventoryRepository(database)
        purchaseRepository = PurchaseRepository(database)
        returnRepository = ReturnRepository(database)
        expenseRepository = ExpenseRepository(database)
        printerRepository = PrinterRepository(database)
        syncRepository = SyncRepository(database)
        // Built from the context alone and created before the cloud backup repository, which takes
        // it as a constructor argument, so this order must be kept.
        shopProfileRepository = ShopProfileRepository(this)
        cloudBackupRepository = CloudBackupRepository(database, shopProfileRepository, this)

        // Initialize subscription and admin security managers
        subscriptionManager = SubscriptionManager(this)
        adminSecurityManager = AdminSecurityManager(this)

        // Initialize theme settings
        ThemeManager.init(this)
        
        // Initialize language settings
        LanguageManager.init(this)

        // Schedule periodic synchronization
        SyncManager.schedulePeriodicSync(this)

        // Remove garment categories and seed the category table on startup
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception from either step is swallowed; a failed delete also skips the seeding
            // call, and startup continues without a report.
            try {
                // The delete always completes before seeding begins, because both calls run in
                // sequence inside the same coroutine on the IO dispatcher.
                database.categoryDao().deleteGarmentCategories()
                DatabasePrepopulator.populateCategories(database.categoryDao())
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    companion object {
        /**
         * Reading this before the application's onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: ShopApplication
            private set
    }
}

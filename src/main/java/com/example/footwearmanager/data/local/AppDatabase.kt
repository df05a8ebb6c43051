/*
 * Defines the Room database with one DAO accessor per table, shared through a lazily built
 * singleton. Before building, getInstance moves a database file under the older name to the new
 * name if the new file doesn't exist yet, so Room opens the renamed data instead of creating an
 * empty file. When the database is first created, a callback seeds default data on an IO
 * coroutine. A schema mismatch drops and recreates all tables.
 */
package com.example.footwearmanager.data.local

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.example.footwearmanager.data.local.dao.CategoryDao
import com.example.footwearmanager.data.local.dao.CustomerDao
import com.example.footwearmanager.data.local.dao.ExpenseDao
import com.example.footwearmanager.data.local.dao.PaymentDao
import com.example.footwearmanager.data.local.dao.PrinterConfigDao
import com.example.footwearmanager.data.local.dao.ProductDao
import com.example.footwearmanager.data.local.dao.ProductVariantDao
import com.example.footwearmanager.data.local.dao.PurchaseDao
import com.example.footwearmanager.data.local.dao.PurchaseItemDao
import com.example.footwearmanager.data.local.dao.ReturnDao
import com.example.footwearmanager.data.local.dao.ReturnItemDao
import com.example.footwearmanager.data.local.dao.SaleDao
import com.example.footwearmanager.data.local.dao.SaleItemDao
import com.example.footwearmanager.data.local.dao.StockMovementDao
import com.example.footwearmanager.data.local.dao.SupplierDao
import com.example.footwearmanager.data.local.dao.SyncLogDao
import com.example.footwearmanager.data.local.dao.UserDao
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.local.entity.CategoryEntity
import com.example.footwearmanager.data.local.entity.ProductEntity
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.data.local.entity.SupplierEntity
import com.example.footwearmanager.data.local.entity.PurchaseEntity
import com.example.footwearmanager.data.local.entity.PurchaseItemEntity
import com.example.footwearmanager.data.local.entity.CustomerEntity
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import com.example.footwearmanager.data.local.entity.PaymentEntity
import com.example.footwearmanager.data.local.entity.ReturnEntity
import com.example.footwearmanager.data.local.entity.ReturnItemEntity
import com.example.footwearmanager.data.local.entity.ExpenseEntity
import com.example.footwearmanager.data.local.entity.StockMovementEntity
import com.example.footwearmanager.data.local.entity.SyncLogEntity
import com.example.footwearmanager.data.local.entity.PrinterConfigEntity

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Database(
    entities = [
        UserEntity::class,
        CategoryEntity::class,
        ProductEntity::class,
        ProductVariantEntity::class,
        SupplierEntity::class,
        PurchaseEntity::class,
        PurchaseItemEntity::class,
        CustomerEntity::class,
        SaleEntity::class,
        SaleItemEntity::class,
        PaymentEntity::class,
        ReturnEntity::class,
        ReturnItemEntity::class,
        ExpenseEntity::class,
        StockMovementEntity::class,
        SyncLogEntity::class,
        PrinterConfigEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    abstract fun categoryDao(): CategoryDao

    abstract fun productDao(): ProductDao

    abstract fun productVariantDao(): ProductVariantDao

    abstract fun supplierDao(): SupplierDao

    abstract fun purchaseDao(): PurchaseDao

    abstract fun purchaseItemDao(): PurchaseItemDao

    abstract fun customerDao(): CustomerDao

    abstract fun saleDao(): SaleDao

    abstract fun saleItemDao(): SaleItemDao

    abstract fun paymentDao(): PaymentDao

    abstract fun returnDao(): ReturnDao

    abstract fun returnItemDao(): ReturnItemDao

    abstract fun expenseDao(): ExpenseDao

    abstract fun stockMovementDao(): StockMovementDao

    abstract fun syncLogDao(): SyncLogDao

    abstract fun printerConfigDao(): PrinterConfigDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // Returns the cached instance when it is set; otherwise the build runs under the
            // companion object's lock.
            return INSTANCE ?: synchronized(this) {
                // Keeping the applicationContext stops the singleton from holding on to an
                // Activity or other short-lived context.
                val appContext = context.applicationContext

                // --- Auto-migrate database from smart_garment_shop.db to smart_footwear_shop.db ---
                try {
                    val oldDbFile = appContext.getDatabasePath("smart_garment_shop.db")
                    val newDbFile = appContext.getDatabasePath("smart_footwear_shop.db")
                    // The move runs only when the old file exists and the new one doesn't. So an
                    // existing new database is never overwritten, and later calls skip this step.
                    if (oldDbFile != null && oldDbFile.exists() && newDbFile != null && !newDbFile.exists()) {
                        // Rename main database file
                        oldDbFile.renameTo(newDbFile)

                        // Rename associated sqlite files if they exist
                        val oldWal = File(oldDbFile.path + "-wal")
                        // The -wal and -shm side files are renamed to the same new base name, so
                        // write-ahead log content stays paired with the main file.
                        val newWal = File(newDbFile.path + "-wal")
                        if (oldWal.exists()) {
                            oldWal.renameTo(newWal)
                        }

                        val oldShm = File(oldDbFile.path + "-shm")
                        val newShm = File(newDbFile.path + "-shm")
                        if (oldShm.exists()) {
                            oldShm.renameTo(newShm)
                        }
                    }
                } catch (e: Exception) {
                    // Ignore exception on file migration
                }

                // A failure while renaming is swallowed, so the build goes on with whatever file
                // sits under the new name.
                val built = Room.databaseBuilder(
                    appContext,
                    AppDatabase::class.java,
                    "smart_footwear_shop.db"
                )
                    .addCallback(object : RoomDatabase.Callback() {
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            // The callback reads INSTANCE, not the local built value, so seeding
                            // happens only if INSTANCE is already set when onCreate runs.
                            val currentDb = INSTANCE
                            if (currentDb != null) {
                                // Seeding is launched in a new IO scope, so onCreate returns
                                // without waiting, and queries made right away may see empty
                                // tables.
                                CoroutineScope(Dispatchers.IO).launch {
                                    DatabasePrepopulator.populate(
                                        currentDb.userDao(),
                                        currentDb.categoryDao(),
                                        currentDb.productDao(),
                                        currentDb.productVariantDao(),
                                        currentDb.supplierDao(),
                                        currentDb.printerConfigDao()
                                    )
                                }
                            }
                        }
                    })
                    .fallbackToDestructiveMigration(true)
                    .build()
                // The instance is published only after build() returns, so callers never get a
                // database that is only partly configured.
                INSTANCE = built
                built
            }
        }
    }
}

/*
 * Syncs the shop tables and profile with the cloud store: pushes what is not yet synced, then pulls and restores what the account has.
 */
package com.example.footwearmanager.data.repository

import android.content.SharedPreferences
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.SyncLogEntity
import com.example.footwearmanager.data.remote.CloudApi
import com.example.footwearmanager.data.remote.RemoteClient
import com.example.footwearmanager.data.remote.dto.CategoryDto
import com.example.footwearmanager.data.remote.dto.ProductDto
import com.example.footwearmanager.data.remote.dto.ProductVariantDto
import com.example.footwearmanager.data.remote.dto.SupplierDto
import com.example.footwearmanager.data.remote.dto.SyncPullData
import com.example.footwearmanager.domain.model.ShopProfile
import com.google.gson.Gson
import kotlinx.coroutines.flow.first

/**
 * Pushes local changes to the cloud store and restores what it returns. performSync sends unsynced
 * rows, plus printers and the profile when they are flagged dirty, then pulls. It marks synced
 * only the pushed rows still unchanged and clears the dirty flags. It then passes the pulled data
 * and the ids of rows still unsynced to restoreShopDataFromPull. cloudShopData turns entities into
 * DTOs, all rows or only unsynced ones, and the file-level helpers convert through Gson JSON
 * trees.
 */
class SyncRepository(internal val db: AppDatabase) {
    /**
     * Lazy, so the application instance is read only on first use; it holds the printers_dirty
     * flag.
     */
    internal val syncPrefs: SharedPreferences by lazy {
        ShopApplication.instance.getSharedPreferences("sync_prefs", android.content.Context.MODE_PRIVATE)
    }

    /** One run: push, pull, then mark synced and restore; a failure is logged and changes nothing. */
    suspend fun performSync(): Result<Unit> {
        val result = runCatching {
            val app = ShopApplication.instance
            val profiles = app.shopProfileRepository
            val api = RemoteClient.create(app, CloudApi::class.java)
            val profileDirty = profiles.isProfileDirty()
            val printersDirty = syncPrefs.getBoolean("printers_dirty", false)
            // Printers are sent only when flagged dirty, and the profile only when the profile
            // repository reports it changed.
            val out = cloudShopData(all = false, printers = printersDirty)
                .copy(shop_profile = if (profileDirty) profiles.shopProfile.value.toCloudMap() else null)
            api.push(out)
            // If push or pull throws, nothing below runs: rows stay unsynced and flags stay set,
            // so the next run sends them again.
            val data = api.pull()
            // Compared against a fresh read of unsynced rows, so a row edited while the network
            // calls ran stays unsynced.
            markSynced(out, cloudShopData(all = false, printers = false))
            if (profileDirty) profiles.clearProfileDirty()
            if (printersDirty) syncPrefs.edit().putBoolean("printers_dirty", false).apply()
            // Read after marking, so these sets hold only rows changed locally since the push;
            // their ids go to restoreShopDataFromPull with the pulled data.
            val u = cloudShopData(all = false, printers = false)
            restoreShopDataFromPull(
                false, data, u.suppliers.ids { it.id }, u.products.ids { it.id }, u.product_variants.ids { it.id },
                u.customers.ids { it.id }, u.purchases.ids { it.id }, u.sales.ids { it.id }, u.returns.ids { it.id },
                u.expenses.ids { it.id }, u.stock_movements.ids { it.id }
            )
            // The pulled profile is applied only when the local one was not changed again during
            // the run; markDirty and triggerSync false keep applying it from starting another
            // push.
            if (data.shop_profile != null && !profiles.isProfileDirty()) {
                profiles.updateProfile(data.shop_profile.toShopProfile(profiles.shopProfile.value), markDirty = false, triggerSync = false)
            }
            "Pushed ${out.rowCount()} rows, pulled ${data.rowCount()} rows"
        }
        // Logging has its own runCatching, so a failed log write cannot turn a good sync into a
        // failure or replace the first error.
        runCatching {
            db.syncLogDao().insertLog(
                SyncLogEntity(status = if (result.isSuccess) "SUCCESS" else "FAILED",
                    message = result.getOrElse { it.message ?: it.toString() })
            )
        }
        // The row-count message goes only to the log; callers get Unit.
        return result.map { }
    }

    /** Empties the shop tables here and in the account's cloud sync data, where the profile stays as it is here. */
    suspend fun resetShopData(): Result<Unit> = runCatching {
        val app = ShopApplication.instance
        // The remote copy is replaced first with a set holding only the current profile; if that
        // call throws, runCatching returns before any local table is cleared.
        RemoteClient.create(app, CloudApi::class.java).replace(SyncPullData(shop_profile = app.shopProfileRepository.shopProfile.value.toCloudMap()))
        clearLocalShopTables()
    }

    /** Marks the pushed rows synced, except those changed locally since the push. */
    private suspend fun markSynced(d: SyncPullData, now: SyncPullData) {
        // Membership compares the whole DTO, not the id: a supplier pushed and then edited no
        // longer equals its current form, so it stays unsynced.
        db.supplierDao().markSynced(d.suppliers.filter { it in now.suppliers }.map { it.id })
        db.productDao().markSynced(d.products.filter { it in now.products }.map { it.id })
        db.productVariantDao().markSynced(d.product_variants.filter { it in now.product_variants }.map { it.id })
        db.customerDao().markSynced(d.customers.filter { it in now.customers }.map { it.id })
        db.purchaseDao().markSynced(d.purchases.filter { it in now.purchases }.map { it.id })
        db.purchaseItemDao().markSynced(d.purchase_items.filter { it in now.purchase_items }.map { it.id })
        db.saleDao().markSynced(d.sales.filter { it in now.sales }.map { it.id })
        db.saleItemDao().markSynced(d.sale_items.filter { it in now.sale_items }.map { it.id })
        db.paymentDao().markSynced(d.payments.filter { it in now.payments }.map { it.id })
        db.returnDao().markSynced(d.returns.filter { it in now.returns }.map { it.id })
        db.returnItemDao().markSynced(d.return_items.filter { it in now.return_items }.map { it.id })
        db.expenseDao().markSynced(d.expenses.filter { it in now.expenses }.map { it.id })
        db.stockMovementDao().markSynced(d.stock_movements.filter { it in now.stock_movements }.map { it.id })
    }
}

/**
 * One Gson instance shared by every conversion helper below.
 */
private val gson = Gson()

private inline fun <T> List<T>.ids(id: (T) -> String) = map(id).toSet()

/**
 * Converts entities to DTO type T by writing each to a JSON tree and reading it back, so fields
 * are matched by name; reified makes T::class.java available at runtime.
 */
private inline fun <reified T> List<Any>.asDtos(): List<T> = map { gson.fromJson(gson.toJsonTree(it), T::class.java) }

/**
 * Total rows across every table list, used only for the log message.
 */
private fun SyncPullData.rowCount() = listOf(categories, suppliers, products, product_variants, customers, purchases,
    purchase_items, sales, sale_items, payments, returns, return_items, expenses, stock_movements, printers).sumOf { it.size }

/**
 * Each profile property becomes a string entry keyed by the name Gson gives it.
 */
internal fun ShopProfile.toCloudMap(): Map<String, String> =
    gson.toJsonTree(this).asJsonObject.entrySet().associate { it.key to it.value.asString }

/**
 * Starts from base's JSON and overwrites it with the map's entries, so a key absent from the map
 * keeps base's value.
 */
internal fun Map<String, String>.toShopProfile(base: ShopProfile): ShopProfile =
    gson.fromJson(gson.toJsonTree(base).asJsonObject.also { o -> forEach { (k, v) -> o.addProperty(k, v) } }, ShopProfile::class.java)

/** The shop tables as the cloud store keeps them: every row ([all], with categories) or only the unsynced ones. */
internal suspend fun SyncRepository.cloudShopData(all: Boolean, printers: Boolean): SyncPullData = SyncPullData(
    categories = if (all) db.categoryDao().getCategoriesList().map {
        // Categories go only into a full export; an incremental one sends an empty list.
        CategoryDto(it.id, it.parent, it.name, it.slug, it.shopCategory, it.subtitle, it.displayOrder)
    } else emptyList(),
    suppliers = (if (all) db.supplierDao().getAllSuppliers().first() else db.supplierDao().getUnsyncedSuppliers()).map {
        SupplierDto(it.id, it.name, it.phone, it.email, it.gstNumber, it.address, it.createdAt)
    },
    products = (if (all) db.productDao().getAllProductsList() else db.productDao().getUnsyncedProducts()).map {
        ProductDto(it.id, it.categoryId, it.name, it.sku, it.barcode, it.brand, it.description, it.purchasePrice,
            it.sellingPrice, it.minStockAlert, it.imageUri, it.isActive, it.createdAt, it.updatedAt)
    },
    product_variants = (if (all) db.productVariantDao().getAllVariantsList() else db.productVariantDao().getUnsyncedVariants()).map {
        // currentStock travels with the variant, so a variant pushed after a sale or return
        // carries its new stock.
        ProductVariantDto(it.id, it.productId, it.size, it.color, it.sku, it.barcode, it.purchasePrice, it.sellingPrice,
            it.currentStock, it.minStockAlert, it.createdAt, it.updatedAt)
    },
    customers = (if (all) db.customerDao().getAllCustomersList() else db.customerDao().getUnsyncedCustomers()).asDtos(),
    purchases = (if (all) db.purchaseDao().getAllPurchases().first() else db.purchaseDao().getUnsyncedPurchases()).asDtos(),
    purchase_items = (if (all) db.purchaseItemDao().getAllPurchaseItemsList() else db.purchaseItemDao().getUnsyncedPurchaseItems()).asDtos(),
    sales = (if (all) db.saleDao().getAllSales().first() else db.saleDao().getUnsyncedSales()).asDtos(),
    sale_items = (if (all) db.saleItemDao().getAllSaleItems().first() else db.saleItemDao().getUnsyncedSaleItems()).asDtos(),
    payments = (if (all) db.paymentDao().getAllPaymentsList() else db.paymentDao().getUnsyncedPayments()).asDtos(),
    returns = (if (all) db.returnDao().getAllReturns().first() else db.returnDao().getUnsyncedReturns()).asDtos(),
    return_items = (if (all) db.returnItemDao().getAllReturnItemsList() else db.returnItemDao().getUnsyncedReturnItems()).asDtos(),
    expenses = (if (all) db.expenseDao().getAllExpenses().first() else db.expenseDao().getUnsyncedExpenses()).asDtos(),
    stock_movements = (if (all) db.stockMovementDao().getAllMovements().first() else db.stockMovementDao().getUnsyncedMovements()).asDtos(),
    printers = if (all || printers) db.printerConfigDao().getAllPrintersList().asDtos() else emptyList()
)

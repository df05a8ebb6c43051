/*
 * Suppliers and inward invoices.
 */
package com.example.footwearmanager.data.repository

import androidx.room.withTransaction
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.PurchaseEntity
import com.example.footwearmanager.data.local.entity.PurchaseItemEntity
import com.example.footwearmanager.data.local.entity.StockMovementEntity
import com.example.footwearmanager.data.local.entity.SupplierEntity
import com.example.footwearmanager.domain.model.StockMovementType
import kotlinx.coroutines.flow.Flow
import java.util.UUID

class PurchaseRepository(internal val database: AppDatabase) {
    fun getAllSuppliers(): Flow<List<SupplierEntity>> = database.supplierDao().getAllSuppliers()

    fun getAllPurchases(): Flow<List<PurchaseEntity>> = database.purchaseDao().getAllPurchases()

    /**
     * Only the name is required. A blank name throws before anything is stored, and the other
     * fields are trimmed and may stay empty.
     */
    suspend fun addSupplier(name: String, phone: String, gstNumber: String, address: String): SupplierEntity {
        require(name.isNotBlank()) { "Supplier name is required" }
        val supplier = SupplierEntity(UUID.randomUUID().toString(), name.trim(), phone = phone.trim(), gstNumber = gstNumber.trim(), address = address.trim())
        database.supplierDao().insertSuppliers(listOf(supplier))
        return supplier
    }

    /**
     * Stores the invoice with its [lines] (variant id, inward quantity, unit cost) and raises each
     * variant's stock with a PURCHASE movement, all in one transaction.
     */
    suspend fun recordPurchase(supplierId: String?, invoiceNumber: String, lines: List<Triple<String, Int?, Double?>>): PurchaseEntity {
        require(supplierId != null) { "Choose a supplier" }
        require(invoiceNumber.isNotBlank()) { "Enter the supplier invoice number" }
        require(lines.isNotEmpty()) { "Add at least one item" }
        // A null quantity counts as 0 and fails this check, so the later !! on quantities cannot
        // throw.
        require(lines.all { (it.second ?: 0) > 0 }) { "Enter the inward quantity of every item" }
        val purchaseId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        // The total sums quantity × unit cost, with a missing cost counted as 0.0. For example, 3
        // at 450.0 plus 2 with no cost gives 1350.0.
        val purchase = PurchaseEntity(purchaseId, invoiceNumber.trim(), supplierId, now,
            lines.sumOf { it.second!! * (it.third ?: 0.0) }, createdAt = now)
        database.withTransaction {
            val variantDao = database.productVariantDao()
            // Each line adds its quantity to the variant and logs a PURCHASE movement that
            // references purchaseId. For example, stock 5 with 3 inward is stored as 8, and the
            // movement records 5 → 8 with a change of 3.
            val items = lines.map { (variantId, qty, cost) ->
                val variant = variantDao.getVariantById(variantId) ?: error("Unknown variant $variantId")
                // The variant is read again for every line, so two lines for the same variant both
                // add to its stock.
                val newStock = variant.currentStock + qty!!
                variantDao.insertVariants(listOf(variant.copy(currentStock = newStock, updatedAt = now, is_synced = false)))
                database.stockMovementDao().insertMovements(listOf(StockMovementEntity(UUID.randomUUID().toString(),
                    variant.productId, variantId, StockMovementType.PURCHASE.name, qty, variant.currentStock, newStock,
                    purchaseId, "Inward invoice ${purchase.invoiceNumber}", now)))
                PurchaseItemEntity(UUID.randomUUID().toString(), purchaseId, variant.productId, variantId, qty, cost ?: 0.0, qty * (cost ?: 0.0))
            }
            // The purchase row is written after its stock changes but in the same transaction, so
            // either all of it is kept or none.
            database.purchaseDao().insertPurchases(listOf(purchase))
            database.purchaseItemDao().insertPurchaseItems(items)
        }
        return purchase
    }
}

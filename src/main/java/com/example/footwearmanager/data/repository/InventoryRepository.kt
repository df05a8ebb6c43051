/*
 * Stock levels: adjustments that record a stock movement with the stock before and after, adding a
 * batch of size/colour/quantity rows to a product, and the stock movement history.
 */
package com.example.footwearmanager.data.repository

import androidx.room.withTransaction
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.data.local.entity.StockMovementEntity
import com.example.footwearmanager.domain.model.ItemVariant
import com.example.footwearmanager.domain.model.StockMovementType
import java.util.UUID

class InventoryRepository(internal val database: AppDatabase) {
    /** Changes a variant's stock by [quantity] pairs, down for SALE and ADJUSTMENT_SUB; never below zero. */
    suspend fun adjustStock(variantId: String, type: StockMovementType, quantity: Int, notes: String): Result<Unit> = runCatching {
        require(quantity > 0) { "Quantity must be more than zero" }
        database.withTransaction {
            val v = database.productVariantDao().getVariantById(variantId) ?: error("Variant not found")
            val change = if (type == StockMovementType.SALE || type == StockMovementType.ADJUSTMENT_SUB) -quantity else quantity
            val newStock = v.currentStock + change
            check(newStock >= 0) { "Only ${v.currentStock} pairs in stock" }
            val now = System.currentTimeMillis()
            database.productVariantDao().insertVariants(listOf(v.copy(currentStock = newStock, updatedAt = now, is_synced = false)))
            database.stockMovementDao().insertMovements(listOf(StockMovementEntity(UUID.randomUUID().toString(), v.productId, v.id,
                type.name, change, v.currentStock, newStock, notes = notes, createdAt = now)))
        }
    }

    /** Adds each row's pairs to the product's variant of that size and colour, creating missing variants. */
    suspend fun addStockBatch(productId: String, rows: List<ItemVariant>): Result<Unit> = runCatching {
        database.withTransaction {
            val p = database.productDao().getProductById(productId) ?: error("Product not found")
            for (r in rows) {
                val existing = database.productVariantDao().getVariantsForProduct(productId)
                    .firstOrNull { it.size.equals(r.size, true) && it.color.equals(r.color, true) }
                val v = existing ?: ProductVariantEntity(UUID.randomUUID().toString(), productId, r.size, r.color,
                    sku = if (p.sku.isBlank()) "" else "${p.sku}-${r.size}-${r.color}".uppercase(),
                    purchasePrice = p.purchasePrice, sellingPrice = p.sellingPrice, minStockAlert = p.minStockAlert
                ).also { database.productVariantDao().insertVariants(listOf(it)) }
                if (r.quantity > 0) adjustStock(v.id, if (existing == null) StockMovementType.OPENING_STOCK else StockMovementType.ADJUSTMENT_ADD,
                    r.quantity, if (existing == null) "Opening stock" else "Stock added").getOrThrow()
            }
        }
    }

    fun getMovementHistory() = database.stockMovementDao().getAllMovements()
}

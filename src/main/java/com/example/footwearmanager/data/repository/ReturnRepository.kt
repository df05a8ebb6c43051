/*
 * Returns and refunds against saved bills.
 */
package com.example.footwearmanager.data.repository

import androidx.room.withTransaction
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.ReturnEntity
import com.example.footwearmanager.data.local.entity.ReturnItemEntity
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import com.example.footwearmanager.data.local.entity.StockMovementEntity
import com.example.footwearmanager.domain.model.StockMovementType
import kotlinx.coroutines.flow.Flow
import java.util.UUID

/**
 * Records returns against a saved bill and reads what was returned before. processReturn drops
 * non-positive quantities. Then, inside one Room transaction, it checks each variant against pairs
 * sold minus pairs already returned and writes one ReturnEntity with its ReturnItemEntity rows. On
 * a restock it also raises each variant's stock and logs a RETURN movement. getReturnedQuantities
 * and that check both sum earlier return items of the same sale by variant id.
 */
class ReturnRepository(internal val database: AppDatabase) {
    fun getAllReturns(): Flow<List<ReturnEntity>> = database.returnDao().getAllReturns()

    /** Pairs already returned from [saleId], by variant id. */
    suspend fun getReturnedQuantities(saleId: String): Map<String, Int> =
        database.returnItemDao().getReturnedItemsForSale(saleId).groupBy { it.variantId }.mapValues { e -> e.value.sumOf { it.quantity } }

    /**
     * Records the return of [quantities] pairs per bill line with the refund at the price paid;
     * restocked pairs go back into stock with RETURN movements, damaged ones stay out.
     */
    suspend fun processReturn(sale: SaleEntity, quantities: Map<SaleItemEntity, Int>, restock: Boolean, processedBy: String?): ReturnEntity {
        // Zero or negative counts mean the line is not returned; if none remain, require throws
        // before the transaction opens, so nothing is written.
        val lines = quantities.filterValues { it > 0 }
        require(lines.isNotEmpty()) { "Choose at least one pair to return" }
        val action = if (restock) "RESTOCK" else "DAMAGED"
        val returnId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        return database.withTransaction {
            val previous = database.returnItemDao().getReturnedItemsForSale(sale.id)
            val sold = database.saleItemDao().getItemsForSale(sale.id).groupBy { it.variantId }
            // Grouped by variant because two bill lines may hold the same variant: with 3 sold and
            // 1 returned before, asking 2 passes, while asking 3 throws and rolls the transaction
            // back.
            lines.entries.groupBy { it.key.variantId }.forEach { (variantId, wanted) ->
                require(wanted.sumOf { it.value } <= (sold[variantId]?.sumOf { it.quantity } ?: 0) -
                    previous.filter { it.variantId == variantId }.sumOf { it.quantity }) { "More pairs than are left to return" }
            }
            val items = lines.map { (item, qty) ->
                val unitPrice = item.totalPrice / item.quantity
                ReturnItemEntity(UUID.randomUUID().toString(), returnId, item.productId, item.variantId, qty, unitPrice, unitPrice * qty, action)
            }
            // The suffix counts earlier distinct returns of this bill: after two earlier returns,
            // bill INV-00013 gets RET-INV-00013-3.
            val ret = ReturnEntity(returnId, "RET-${sale.billNumber}-${previous.map { it.returnId }.distinct().size + 1}", sale.id, sale.billNumber, sale.customerId, items.sumOf { it.totalRefund },
                actionType = action, returnDate = now, processedBy = processedBy, createdAt = now)
            database.returnDao().insertReturns(listOf(ret))
            database.returnItemDao().insertReturnItems(items)
            // Damaged returns never enter this loop, so their pairs stay out of stock and get no
            // movement.
            if (restock) items.forEach { item ->
                val variant = database.productVariantDao().getVariantById(item.variantId) ?: return@forEach
                val newStock = variant.currentStock + item.quantity
                // is_synced false makes the new stock count part of the next sync push.
                database.productVariantDao().insertVariants(listOf(variant.copy(currentStock = newStock, updatedAt = now, is_synced = false)))
                database.stockMovementDao().insertMovements(listOf(StockMovementEntity(UUID.randomUUID().toString(), item.productId,
                    item.variantId, StockMovementType.RETURN.name, item.quantity, variant.currentStock, newStock, returnId,
                    "Return of bill ${sale.billNumber}", now)))
            }
            ret
        }
    }
}

/*
 * Stock levels: adjustments, and the stock movement history.
 */
package com.example.footwearmanager.data.repository

import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.domain.model.StockMovementType

class InventoryRepository(internal val database: AppDatabase) {
    suspend fun adjustStock(variantId: String, type: StockMovementType, quantity: Int, notes: String): Result<Unit> =
        Result.failure(UnsupportedOperationException("Stock adjustment is not available yet"))
}

/*
 * Saved bills with their items and payments.
 */
package com.example.footwearmanager.data.repository

import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import kotlinx.coroutines.flow.Flow

class SaleRepository(internal val database: AppDatabase) {
    fun getAllSales(): Flow<List<SaleEntity>> = database.saleDao().getAllSales()

    fun getAllSaleItems(): Flow<List<SaleItemEntity>> = database.saleItemDao().getAllSaleItems()

    suspend fun getSaleByBillNumber(billNumber: String): SaleEntity? = database.saleDao().getSaleByBillNumber(billNumber.trim())

    suspend fun getSaleItems(saleId: String): List<SaleItemEntity> = database.saleItemDao().getItemsForSale(saleId)
}

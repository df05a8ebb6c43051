/*
 * Empties the local shop data tables of the SyncRepository database through their DAOs, running
 * one suspending delete after another. The shop profile preferences are left untouched.
 */
package com.example.footwearmanager.data.repository

/**
 * Item tables are emptied before the tables they are named after, for example sale items before
 * sales.
 */
suspend fun SyncRepository.clearLocalShopTables() {
        db.returnItemDao().deleteAllReturnItems()
        db.returnDao().deleteAllReturns()
        db.paymentDao().deleteAllPayments()
        db.saleItemDao().deleteAllSaleItems()
        db.saleDao().deleteAllSales()
        db.purchaseItemDao().deleteAllPurchaseItems()
        db.purchaseDao().deleteAllPurchases()
        db.stockMovementDao().deleteAllMovements()
        db.productVariantDao().deleteAllVariants()
        db.productDao().deleteAllProducts()
        db.supplierDao().deleteAllSuppliers()
        db.customerDao().deleteAllCustomers()
        db.expenseDao().deleteAllExpenses()
        db.printerConfigDao().deleteAllPrinters()
    }

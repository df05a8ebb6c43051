package com.example.footwearmanager.data.repository

import com.example.footwearmanager.data.local.entity.CategoryEntity
import com.example.footwearmanager.data.local.entity.CustomerEntity
import com.example.footwearmanager.data.local.entity.ExpenseEntity
import com.example.footwearmanager.data.local.entity.PaymentEntity
import com.example.footwearmanager.data.local.entity.PrinterConfigEntity
import com.example.footwearmanager.data.local.entity.ProductEntity
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.data.local.entity.PurchaseEntity
import com.example.footwearmanager.data.local.entity.PurchaseItemEntity
import com.example.footwearmanager.data.local.entity.ReturnEntity
import com.example.footwearmanager.data.local.entity.ReturnItemEntity
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import com.example.footwearmanager.data.local.entity.StockMovementEntity
import com.example.footwearmanager.data.local.entity.SupplierEntity
import com.example.footwearmanager.data.remote.dto.SyncPullData

/** Restores pulled shop data locally, skipping rows whose IDs still have unsynced local changes. */
internal suspend fun SyncRepository.restoreShopDataFromPull(
    clearExistingFirst: Boolean,
    data: SyncPullData,
    unsyncedSupplierIds: Set<String>,
    unsyncedProductIds: Set<String>,
    unsyncedVariantIds: Set<String>,
    unsyncedCustomerIds: Set<String>,
    unsyncedPurchaseIds: Set<String>,
    unsyncedSaleIds: Set<String>,
    unsyncedReturnIds: Set<String>,
    unsyncedExpenseIds: Set<String>,
    unsyncedMovementIds: Set<String>
) {
    if (clearExistingFirst) {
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

    if (data.categories.isNotEmpty()) {
        val cats = data.categories.filter { dto ->
            val name = dto.name.lowercase(java.util.Locale.ROOT)
            val slug = dto.slug.lowercase(java.util.Locale.ROOT)
            val gender = dto.gender_section.lowercase(java.util.Locale.ROOT)
            
            val isApparel = name in listOf("shirts", "t-shirts", "jeans", "kurtis", "sarees", "trousers", 
                "shorts", "jackets", "tops", "leggings", "men's wear", "women's wear", "kids' wear", 
                "boys' wear", "girls' wear", "baby wear") ||
                slug.contains("shirt") || slug.contains("jean") || slug.contains("pant") ||
                slug.contains("kurti") || slug.contains("saree") || slug.contains("trouser") ||
                (gender.contains("wear") && !gender.contains("footwear"))
                
            !isApparel
        }
        if (cats.isNotEmpty()) {
            db.categoryDao().insertCategories(cats.map { 
                com.example.footwearmanager.data.local.entity.CategoryEntity(
                    id = it.id, parent = it.parent_id, name = it.name, slug = it.slug,
                    shopCategory = it.gender_section, subtitle = it.description, displayOrder = it.display_order
                )
            })
        }
    }

    val validSuppliers = data.suppliers.filter { it.id !in unsyncedSupplierIds }
    if (validSuppliers.isNotEmpty()) {
        db.supplierDao().insertSuppliers(validSuppliers.map { s ->
            SupplierEntity(
                id = s.id,
                name = s.name,
                phone = s.phone ?: "",
                email = s.email ?: "",
                gstNumber = s.gstin ?: "",
                address = s.address ?: "",
                createdAt = if (s.created_at > 0) s.created_at else System.currentTimeMillis(),
                is_synced = true
            )
        })
    }

    val validProducts = data.products.filter { it.id !in unsyncedProductIds }
    if (validProducts.isNotEmpty()) {
        db.productDao().insertProducts(validProducts.map { p ->
            ProductEntity(
                id = p.id,
                categoryId = p.category_id,
                name = p.name,
                sku = p.sku,
                barcode = p.barcode,
                brand = p.brand ?: "Generic",
                description = p.description ?: "",
                purchasePrice = p.purchase_price,
                sellingPrice = p.selling_price,
                minStockAlert = p.min_stock_alert,
                imageUri = p.image_uri,
                isActive = p.is_active,
                createdAt = if (p.created_at > 0) p.created_at else System.currentTimeMillis(),
                updatedAt = if (p.updated_at > 0) p.updated_at else System.currentTimeMillis(),
                is_synced = true
            )
        })
    }

    val validVariants = data.product_variants.filter { it.id !in unsyncedVariantIds }
    if (validVariants.isNotEmpty()) {
        db.productVariantDao().insertVariants(validVariants.map { v ->
            ProductVariantEntity(
                id = v.id,
                productId = v.product_id,
                size = v.size,
                color = v.color,
                sku = v.sku,
                barcode = v.barcode,
                purchasePrice = v.purchase_price,
                sellingPrice = v.selling_price,
                currentStock = v.current_stock,
                minStockAlert = v.min_stock_alert,
                createdAt = if (v.created_at > 0) v.created_at else System.currentTimeMillis(),
                updatedAt = if (v.updated_at > 0) v.updated_at else System.currentTimeMillis(),
                is_synced = true
            )
        })
    }

    val validCustomers = data.customers.filter { it.id !in unsyncedCustomerIds }
    if (validCustomers.isNotEmpty()) {
        db.customerDao().insertCustomers(validCustomers.map { c ->
            CustomerEntity(
                id = c.id,
                name = c.name,
                phone = c.phone,
                email = c.email,
                address = c.address,
                totalPurchases = c.totalPurchases,
                createdAt = if (c.createdAt > 0) c.createdAt else System.currentTimeMillis(),
                is_synced = true
            )
        })
    }

    val validPurchases = data.purchases.filter { it.id !in unsyncedPurchaseIds }
    if (validPurchases.isNotEmpty()) {
        db.purchaseDao().insertPurchases(validPurchases.map { p ->
            PurchaseEntity(
                id = p.id,
                invoiceNumber = p.invoiceNumber,
                supplierId = p.supplierId,
                purchaseDate = if (p.purchaseDate > 0) p.purchaseDate else System.currentTimeMillis(),
                totalAmount = p.totalAmount,
                paymentStatus = p.paymentStatus,
                notes = p.notes,
                createdAt = if (p.createdAt > 0) p.createdAt else System.currentTimeMillis(),
                is_synced = true
            )
        })
    }

    val validPurchaseItems = data.purchase_items.filter { it.purchaseId !in unsyncedPurchaseIds }
    if (validPurchaseItems.isNotEmpty()) {
        db.purchaseItemDao().insertPurchaseItems(validPurchaseItems.map { i ->
            PurchaseItemEntity(
                id = i.id,
                purchaseId = i.purchaseId,
                productId = i.productId ?: "",
                variantId = i.variantId,
                quantity = i.quantity,
                unitCost = i.unitCost,
                totalCost = i.totalCost,
                is_synced = true
            )
        })
    }

    val validSales = data.sales.filter { it.id !in unsyncedSaleIds }
    if (validSales.isNotEmpty()) {
        db.saleDao().insertSales(validSales.map { s ->
            SaleEntity(
                id = s.id,
                billNumber = s.billNumber,
                customerId = s.customerId,
                customerName = s.customerName,
                customerPhone = s.customerPhone,
                subtotal = s.subtotal,
                taxAmount = s.taxAmount,
                discountAmount = s.discountAmount,
                discountPercent = s.discountPercent,
                totalAmount = s.totalAmount,
                cashierId = s.cashierId,
                cashierName = s.cashierName,
                paymentMode = s.paymentMode,
                paymentStatus = s.paymentStatus,
                saleDate = if (s.saleDate > 0) s.saleDate else System.currentTimeMillis(),
                notes = s.notes,
                createdAt = if (s.createdAt > 0) s.createdAt else System.currentTimeMillis(),
                is_synced = true
            )
        })
    }

    val validSaleItems = data.sale_items.filter { it.saleId !in unsyncedSaleIds }
    if (validSaleItems.isNotEmpty()) {
        db.saleItemDao().insertSaleItems(validSaleItems.map { i ->
            SaleItemEntity(
                id = i.id,
                saleId = i.saleId,
                productId = i.productId ?: "",
                variantId = i.variantId ?: "",
                productName = i.productName,
                size = i.size,
                color = i.color,
                quantity = i.quantity,
                unitPrice = i.unitPrice,
                discount = i.discount,
                taxRate = i.taxRate,
                totalPrice = i.totalPrice,
                is_synced = true
            )
        })
    }

    val validPayments = data.payments.filter { it.saleId !in unsyncedSaleIds }
    if (validPayments.isNotEmpty()) {
        db.paymentDao().insertPayments(validPayments.map { p ->
            PaymentEntity(
                id = p.id,
                saleId = p.saleId,
                paymentMode = p.paymentMode,
                amount = p.amount,
                referenceNumber = p.referenceNumber,
                paymentDate = if (p.paymentDate > 0) p.paymentDate else System.currentTimeMillis(),
                is_synced = true
            )
        })
    }

    val validReturns = data.returns.filter { it.id !in unsyncedReturnIds }
    if (validReturns.isNotEmpty()) {
        db.returnDao().insertReturns(validReturns.map { r ->
            ReturnEntity(
                id = r.id,
                returnNumber = r.returnNumber,
                originalSaleId = r.originalSaleId,
                billNumber = r.billNumber,
                customerId = r.customerId,
                refundAmount = r.refundAmount,
                returnReason = r.returnReason,
                actionType = r.actionType,
                returnDate = if (r.returnDate > 0) r.returnDate else System.currentTimeMillis(),
                processedBy = r.processedBy,
                createdAt = if (r.createdAt > 0) r.createdAt else System.currentTimeMillis(),
                is_synced = true
            )
        })
    }

    val validReturnItems = data.return_items.filter { it.returnId !in unsyncedReturnIds }
    if (validReturnItems.isNotEmpty()) {
        db.returnItemDao().insertReturnItems(validReturnItems.map { i ->
            ReturnItemEntity(
                id = i.id,
                returnId = i.returnId,
                productId = i.productId ?: "",
                variantId = i.variantId,
                quantity = i.quantity,
                unitPrice = i.unitPrice,
                totalRefund = i.totalRefund,
                returnAction = i.returnAction,
                is_synced = true
            )
        })
    }

    val validExpenses = data.expenses.filter { it.id !in unsyncedExpenseIds }
    if (validExpenses.isNotEmpty()) {
        db.expenseDao().insertExpenses(validExpenses.map { e ->
            ExpenseEntity(
                id = e.id,
                category = e.category,
                title = e.title,
                amount = e.amount,
                expenseDate = if (e.expenseDate > 0) e.expenseDate else System.currentTimeMillis(),
                paymentMode = e.paymentMode,
                recordedBy = e.recordedBy,
                notes = e.notes,
                createdAt = if (e.createdAt > 0) e.createdAt else System.currentTimeMillis(),
                is_synced = true
            )
        })
    }

    val validMovements = data.stock_movements.filter { it.id !in unsyncedMovementIds }
    if (validMovements.isNotEmpty()) {
        db.stockMovementDao().insertMovements(validMovements.map { m ->
            StockMovementEntity(
                id = m.id,
                productId = m.productId ?: "",
                variantId = m.variantId,
                movementType = m.movementType,
                quantityChange = m.quantityChange,
                previousStock = m.previousStock,
                newStock = m.newStock,
                referenceId = m.referenceId,
                notes = m.notes ?: "",
                createdAt = if (m.createdAt > 0) m.createdAt else System.currentTimeMillis(),
                is_synced = true
            )
        })
    }
    
    // Also restore printers-related config if pulled and the table isn't dirty (or we are clearing it anyway)
    if (data.printers.isNotEmpty() && (clearExistingFirst || !syncPrefs.getBoolean("printers_dirty", false))) {
        db.printerConfigDao().insertPrinters(data.printers.map { p ->
            PrinterConfigEntity(
                id = p.id,
                name = p.name,
                printerType = p.printerType,
                address = p.address,
                port = p.port,
                paperWidth = p.paperWidth,
                isDefault = p.isDefault,
                isActive = p.isActive,
                createdAt = if (p.createdAt > 0) p.createdAt else System.currentTimeMillis()
            )
        })
    }
}

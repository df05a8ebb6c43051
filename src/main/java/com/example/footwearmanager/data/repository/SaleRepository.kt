/*
 * Saved bills with their items and payments, and saving a new bill from the POS cart.
 */
package com.example.footwearmanager.data.repository

import androidx.room.withTransaction
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.CustomerEntity
import com.example.footwearmanager.data.local.entity.PaymentEntity
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import com.example.footwearmanager.data.local.entity.StockMovementEntity
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.domain.model.CartItem
import com.example.footwearmanager.domain.model.StockMovementType
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * Reads saved bills and saves a new one. saveSale checks the cart and payments first. Then, in one
 * Room transaction, it picks a free bill number, creates or updates the customer, writes the sale,
 * items and payments, and lowers stock per cart line with a SALE movement. Any exception inside
 * rolls the whole bill back, and runCatching returns it as a failure.
 */
class SaleRepository(internal val database: AppDatabase) {
    fun getAllSales(): Flow<List<SaleEntity>> = database.saleDao().getAllSales()

    fun getAllSaleItems(): Flow<List<SaleItemEntity>> = database.saleItemDao().getAllSaleItems()

    /**
     * Trimmed so that a bill number typed with surrounding spaces still matches.
     */
    suspend fun getSaleByBillNumber(billNumber: String): SaleEntity? = database.saleDao().getSaleByBillNumber(billNumber.trim())

    suspend fun getSaleItems(saleId: String): List<SaleItemEntity> = database.saleItemDao().getItemsForSale(saleId)

    /**
     * Saves the cart as one bill numbered "<prefix>-00001" onwards, with its items, its cash and UPI
     * payments (cash net of change) and the customer, lowers each variant's stock and records SALE
     * movements, all in one transaction. Fails, saving nothing, when the payments don't cover the
     * total or a variant has fewer pairs than the cart takes.
     */
    suspend fun saveSale(
        items: List<CartItem>,
        invoicePrefix: String,
        customerName: String,
        customerPhone: String,
        cashAmount: Double,
        upiAmount: Double,
        upiRef: String,
        cashier: UserEntity?
    ): Result<SaleEntity> = runCatching {
        require(items.isNotEmpty()) { "Cart is empty" }
        // Each line's totalPrice is unitPrice times quantity; this one sum is stored below as both
        // subtotal and totalAmount.
        val total = items.sumOf { it.totalPrice }
        // The 0.005 margin accepts a payment that falls short only by rounding: a total of
        // 1000.004 paid with 1000.00 passes.
        require(cashAmount >= 0 && upiAmount >= 0 && cashAmount + upiAmount + 0.005 >= total) {
            "Payment ₹%.2f does not cover the total ₹%.2f".format(cashAmount + upiAmount, total)
        }
        val name = customerName.trim()
        val phone = customerPhone.trim()
        val now = System.currentTimeMillis()
        val saleId = UUID.randomUUID().toString()
        database.withTransaction {
            // Starts at the bill count plus one and steps up until unused: with 12 bills and
            // prefix INV it tries INV-00013, then INV-00014 if that one exists.
            var n = database.saleDao().countSales() + 1
            var billNumber = "%s-%05d".format(invoicePrefix, n)
            while (database.saleDao().getSaleByBillNumber(billNumber) != null) billNumber = "%s-%05d".format(invoicePrefix, ++n)

            var customer: CustomerEntity? = null
            // A customer is recorded only when a name or a phone is given.
            if (name.isNotEmpty() || phone.isNotEmpty()) {
                // Existing customers are matched by phone only, so a name given without a phone
                // always creates a new customer row.
                val known = if (phone.isNotEmpty()) database.customerDao().getCustomerByPhone(phone) else null
                // A known customer keeps the stored name when none is typed, and this bill is
                // added to totalPurchases; a new customer without a name is saved as Walk-in
                // Customer.
                customer = known?.copy(name = name.ifEmpty { known.name }, totalPurchases = known.totalPurchases + total, is_synced = false)
                    ?: CustomerEntity(UUID.randomUUID().toString(), name.ifEmpty { "Walk-in Customer" }, phone, totalPurchases = total)
                database.customerDao().insertCustomers(listOf(customer))
            }
            val sale = SaleEntity(
                id = saleId, billNumber = billNumber, customerId = customer?.id, customerName = customer?.name,
                customerPhone = phone.ifEmpty { null }, subtotal = total, totalAmount = total,
                cashierId = cashier?.id, cashierName = cashier?.fullName,
                paymentMode = if (cashAmount > 0 && upiAmount > 0) "SPLIT" else if (upiAmount > 0) "UPI" else "CASH",
                saleDate = now, createdAt = now
            )
            database.saleDao().insertSales(listOf(sale))
            database.saleItemDao().insertSaleItems(items.map {
                SaleItemEntity(UUID.randomUUID().toString(), saleId, it.productId, it.variantId, it.productName, it.size, it.color, it.quantity, it.unitPrice, totalPrice = it.totalPrice)
            })
            // Change comes out of the cash part: cash 500, UPI 300 and total 700 leave 100 change,
            // so 400 is recorded as cash while UPI is stored in full.
            val cashNet = cashAmount - maxOf(0.0, cashAmount + upiAmount - total)
            database.paymentDao().insertPayments(listOfNotNull(
                if (cashNet > 0) PaymentEntity(UUID.randomUUID().toString(), saleId, "CASH", cashNet, paymentDate = now) else null,
                if (upiAmount > 0) PaymentEntity(UUID.randomUUID().toString(), saleId, "UPI", upiAmount, upiRef.trim().ifEmpty { null }, now) else null
            ))
            // Stock is checked here, after the sale rows are written; a shortfall throws and the
            // rollback removes those rows too.
            for (item in items) {
                val variant = database.productVariantDao().getVariantById(item.variantId)
                    ?: error("${item.productName} (Size ${item.size}) is no longer in stock records")
                check(variant.currentStock >= item.quantity) {
                    "Only ${variant.currentStock} pairs of ${item.productName} (Size ${item.size}) left"
                }
                val left = variant.currentStock - item.quantity
                database.productVariantDao().insertVariants(listOf(variant.copy(currentStock = left, updatedAt = now, is_synced = false)))
                // Quantity is stored negative with stock before and after: 5 in stock and 2 sold
                // gives -2, 5 and 2, referencing the sale id.
                database.stockMovementDao().insertMovements(listOf(StockMovementEntity(
                    UUID.randomUUID().toString(), item.productId, item.variantId, StockMovementType.SALE.name,
                    -item.quantity, variant.currentStock, left, saleId, "Bill $billNumber", now
                )))
            }
            sale
        }
    }
}

/*
 * One payment (cash or UPI) towards a bill.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * saleId must match a SaleEntity id to be found by getPaymentsForSale; a new payment defaults to
 * is_synced false.
 */
@Entity(tableName = "payments")
data class PaymentEntity(
    @PrimaryKey val id: String,
    val saleId: String,
    val paymentMode: String,
    val amount: Double,
    val referenceNumber: String? = null,
    val paymentDate: Long = System.currentTimeMillis(),
    val is_synced: Boolean = false
)

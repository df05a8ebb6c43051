/*
 * A shop expense.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Defaults are read at construction: expenseDate and createdAt take the same current time, and
 * category and paymentMode fall back to GENERAL and CASH.
 */
@Entity(tableName = "expenses")
data class ExpenseEntity(
    @PrimaryKey val id: String,
    val category: String = "GENERAL",
    val title: String,
    val amount: Double,
    val expenseDate: Long = System.currentTimeMillis(),
    val paymentMode: String = "CASH",
    val recordedBy: String? = null,
    val notes: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val is_synced: Boolean = false
)

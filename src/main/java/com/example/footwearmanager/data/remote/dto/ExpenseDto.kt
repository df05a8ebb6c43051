/*
 * An expense as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class ExpenseDto(
    val id: String,
    val category: String = "GENERAL",
    val title: String,
    val amount: Double,
    val expenseDate: Long = 0,
    val paymentMode: String = "CASH",
    val recordedBy: String? = null,
    val notes: String? = null,
    val createdAt: Long = 0
)

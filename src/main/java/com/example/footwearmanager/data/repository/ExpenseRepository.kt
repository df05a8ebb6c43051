/*
 * Shop expenses.
 */
package com.example.footwearmanager.data.repository

import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.ExpenseEntity
import com.example.footwearmanager.data.local.entity.UserEntity
import kotlinx.coroutines.flow.Flow
import java.util.UUID

class ExpenseRepository(internal val database: AppDatabase) {
    /**
     * Room re-emits the whole list on this Flow whenever the expense table changes.
     */
    fun getAllExpenses(): Flow<List<ExpenseEntity>> = database.expenseDao().getAllExpenses()

    /**
     * A blank title, or a null, zero or negative amount, throws IllegalArgumentException with a
     * message for the user, and nothing is stored. Blank remarks become null notes. recordedBy
     * takes the user's full name, or null when there is no user.
     */
    suspend fun addExpense(title: String, amount: Double?, remarks: String, user: UserEntity?): ExpenseEntity {
        require(title.isNotBlank()) { "Expense title is required" }
        require(amount != null && amount > 0) { "Enter a valid amount" }
        val expense = ExpenseEntity(UUID.randomUUID().toString(), title = title.trim(), amount = amount,
            recordedBy = user?.fullName, notes = remarks.trim().ifBlank { null })
        database.expenseDao().insertExpenses(listOf(expense))
        return expense
    }
}

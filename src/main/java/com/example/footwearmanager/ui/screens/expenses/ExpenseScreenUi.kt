/*
 * Placeholder for the ExpenseScreen until its screen is written; takes the call site's parameters.
 */
package com.example.footwearmanager.ui.screens.expenses

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.repository.ExpenseRepository
@Composable
fun ExpenseScreen(
    expenseRepository: ExpenseRepository,
    currentUser: UserEntity?,
    onBack: () -> Unit
) {
    Text("ExpenseScreen")
}

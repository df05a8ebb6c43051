/*
 * Placeholder for the ReportsScreen until its screen is written; takes the call site's parameters.
 */
package com.example.footwearmanager.ui.screens.reports

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.footwearmanager.data.repository.ExpenseRepository
import com.example.footwearmanager.data.repository.ProductRepository
import com.example.footwearmanager.data.repository.PurchaseRepository
import com.example.footwearmanager.data.repository.SaleRepository
@Composable
fun ReportsScreen(
    saleRepository: SaleRepository,
    productRepository: ProductRepository,
    expenseRepository: ExpenseRepository,
    purchaseRepository: PurchaseRepository,
    onBack: () -> Unit
) {
    Text("ReportsScreen")
}

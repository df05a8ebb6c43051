/*
 * Placeholder for the DashboardScreen until its screen is written: one button a tile.
 */
package com.example.footwearmanager.ui.screens.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.repository.InventoryRepository
import com.example.footwearmanager.data.repository.ProductRepository
import com.example.footwearmanager.data.repository.SaleRepository
import com.example.footwearmanager.data.repository.ShopProfileRepository
import com.example.footwearmanager.data.repository.SyncRepository

@Composable
fun DashboardScreen(
    currentUser: UserEntity?,
    saleRepository: SaleRepository,
    productRepository: ProductRepository,
    inventoryRepository: InventoryRepository,
    syncRepository: SyncRepository,
    shopProfileRepository: ShopProfileRepository,
    onNavigateToPos: () -> Unit,
    onNavigateToProducts: () -> Unit,
    onNavigateToInventory: () -> Unit,
    onNavigateToPurchases: () -> Unit,
    onNavigateToReturns: () -> Unit,
    onNavigateToReports: () -> Unit,
    onNavigateToExpenses: () -> Unit,
    onNavigateToStaff: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onLogout: () -> Unit
) {
    Column {
        Text("Dashboard")
        listOf("POS Billing" to onNavigateToPos, "Products" to onNavigateToProducts, "Inventory" to onNavigateToInventory,
            "Purchases" to onNavigateToPurchases, "Returns" to onNavigateToReturns, "Reports" to onNavigateToReports,
            "Expenses" to onNavigateToExpenses, "Staff" to onNavigateToStaff, "Settings" to onNavigateToSettings, "Logout" to onLogout
        ).forEach { (label, go) -> Button(onClick = go) { Text(label) } }
    }
}

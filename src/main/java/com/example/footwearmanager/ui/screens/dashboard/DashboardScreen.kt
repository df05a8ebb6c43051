/*
 * Placeholder for the DashboardScreen until its screen is written; takes the call site's parameters.
 */
package com.example.footwearmanager.ui.screens.dashboard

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
    Text("DashboardScreen")
}

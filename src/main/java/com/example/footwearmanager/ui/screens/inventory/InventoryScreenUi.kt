/*
 * Placeholder for the InventoryScreen until its screen is written; takes the call site's parameters.
 */
package com.example.footwearmanager.ui.screens.inventory

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.footwearmanager.data.repository.InventoryRepository
import com.example.footwearmanager.data.repository.ProductRepository
@Composable
fun InventoryScreen(
    inventoryRepository: InventoryRepository,
    productRepository: ProductRepository,
    onBack: () -> Unit
) {
    Text("InventoryScreen")
}

/*
 * Placeholder for the ProductListScreen until its screen is written; takes the call site's parameters.
 */
package com.example.footwearmanager.ui.screens.products

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.footwearmanager.data.repository.ProductRepository
@Composable
fun ProductListScreen(
    productRepository: ProductRepository,
    onBack: () -> Unit
) {
    Text("ProductListScreen")
}

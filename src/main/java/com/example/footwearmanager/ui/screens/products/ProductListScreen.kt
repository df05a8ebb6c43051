/*
 * The product list: search by name, brand, SKU, size or colour, a product's sizes and stock, and
 * adding a product with its size/colour/quantity rows (not offered in shop saler mode).
 */
package com.example.footwearmanager.ui.screens.products

import android.widget.Toast
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.auth.AppUserRole
import com.example.footwearmanager.data.local.entity.ProductEntity
import com.example.footwearmanager.data.repository.ProductRepository
import com.example.footwearmanager.domain.model.ItemVariant
import com.example.footwearmanager.ui.components.ShopTopBar
import com.example.footwearmanager.ui.screens.inventory.FormField
import com.example.footwearmanager.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductListScreen(
    productRepository: ProductRepository,
    onBack: () -> Unit
) {
    val s = ComposableSingletonsProductScreens
    val context = LocalContext.current
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val role by ShopApplication.instance.adminSecurityManager.currentRole.collectAsState()
    val query = remember { mutableStateOf("") }
    val products by remember(query.value) { productRepository.searchProducts(query.value) }.collectAsState(emptyList())
    val variants by remember { productRepository.getAllVariants() }.collectAsState(emptyList())
    var adding by remember { mutableStateOf(false) }
    var shown by remember { mutableStateOf<ProductEntity?>(null) }
    Scaffold(
        containerColor = Color.Transparent,
        topBar = { ShopTopBar("Products", onBack) },
        floatingActionButton = { if (role == AppUserRole.ADMIN) FloatingActionButton({ adding = true }, content = s.addProductIcon) }
    ) { pad ->
        Column(Modifier.padding(pad).padding(horizontal = 12.dp)) {
            FormField(query, placeholder = s.searchHintText, icon = s.searchIcon)
            LazyColumn {
                items(products, key = { it.id }) { p ->
                    val vs = variants.filter { it.productId == p.id }
                    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { shown = p }) {
                        Column(Modifier.padding(12.dp)) {
                            Text(p.name, fontWeight = FontWeight.Bold)
                            Text("${p.brand} • ${p.sku} • ₹${p.sellingPrice} • ${vs.sumOf { it.currentStock }} pairs", fontSize = 12.sp, color = textSecondary)
                        }
                    }
                }
            }
        }
    }
    shown?.let { p ->
        AlertDialog(
            onDismissRequest = { shown = null },
            title = { Text(p.name) },
            text = { Column { variants.filter { it.productId == p.id }.forEach { Text("Size ${it.size} • ${it.color} • ${it.currentStock} pairs") } } },
            confirmButton = { TextButton({ shown = null }, content = s.closeButtonText) }
        )
    }
    if (adding) {
        val name = remember { mutableStateOf("") }
        val brand = remember { mutableStateOf("") }
        val sku = remember { mutableStateOf("") }
        val cost = remember { mutableStateOf("") }
        val sell = remember { mutableStateOf("") }
        val rows = remember { mutableStateListOf(List(3) { mutableStateOf("") }) }
        AlertDialog(
            onDismissRequest = { adding = false },
            title = { Text("Add Footwear Product") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    FormField(name, s.productNameLabel, s.skuExampleHintText)
                    FormField(brand, s.brandLabel)
                    FormField(sku, s.baseSkuLabel)
                    Row {
                        FormField(cost, s.costPriceLabel, prefix = s.costPriceSymbolText, number = true, modifier = Modifier.weight(1f))
                        FormField(sell, s.sellPriceLabel, prefix = s.sellPriceSymbolText, number = true, modifier = Modifier.weight(1f))
                    }
                    rows.forEachIndexed { i, r ->
                        Row {
                            listOf(s.sizeLabel, s.colorLabel, s.qtyLabel).forEachIndexed { j, label ->
                                FormField(r[j], label, number = j == 2, modifier = Modifier.weight(1f))
                            }
                            IconButton({ rows.removeAt(i) }, content = s.closeIcon)
                        }
                    }
                    IconButton({ rows.add(List(3) { mutableStateOf("") }) }, content = s.addVariantIcon)
                }
            },
            confirmButton = {
                Button({
                    val product = ProductEntity(UUID.randomUUID().toString(), name = name.value.trim(), sku = sku.value.trim(),
                        brand = brand.value.trim().ifBlank { "Generic" }, purchasePrice = cost.value.toDoubleOrNull() ?: 0.0,
                        sellingPrice = sell.value.toDoubleOrNull() ?: 0.0)
                    val items = rows.map { r -> r.map { it.value.trim() } }.filter { it[0].isNotBlank() }.map { ItemVariant(it[0], it[1], it[2].toIntOrNull() ?: 0) }
                    scope.launch {
                        productRepository.addProduct(product, items)
                            .onSuccess { adding = false; Toast.makeText(context, "Product saved", Toast.LENGTH_SHORT).show() }
                            .onFailure { Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show() }
                    }
                }, content = s.saveProductButtonText)
            },
            dismissButton = { TextButton({ adding = false }, content = s.cancelButtonText) }
        )
    }
}

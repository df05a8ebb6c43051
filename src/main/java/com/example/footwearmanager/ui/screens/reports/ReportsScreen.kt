/*
 * Business reports for today, this month or all time, computed from the database: sales and bills,
 * cost of goods sold (at each variant's cost), gross and net profit, expenses, purchases, and the
 * stock's value at cost. Locked in shop saler mode.
 */
package com.example.footwearmanager.ui.screens.reports

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.auth.AppUserRole
import com.example.footwearmanager.data.repository.ExpenseRepository
import com.example.footwearmanager.data.repository.ProductRepository
import com.example.footwearmanager.data.repository.PurchaseRepository
import com.example.footwearmanager.data.repository.SaleRepository
import com.example.footwearmanager.ui.components.ShopTopBar
import com.example.footwearmanager.ui.theme.crimsonRed
import com.example.footwearmanager.ui.theme.emeraldGreen
import com.example.footwearmanager.ui.theme.surfaceBg
import com.example.footwearmanager.ui.theme.textPrimary
import java.util.Calendar

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportsScreen(
    saleRepository: SaleRepository,
    productRepository: ProductRepository,
    expenseRepository: ExpenseRepository,
    purchaseRepository: PurchaseRepository,
    onBack: () -> Unit
) {
    val role by ShopApplication.instance.adminSecurityManager.currentRole.collectAsState()
    val sales by remember { saleRepository.getAllSales() }.collectAsState(emptyList())
    val saleItems by remember { saleRepository.getAllSaleItems() }.collectAsState(emptyList())
    val products by remember { productRepository.getAllProducts() }.collectAsState(emptyList())
    val variants by remember { productRepository.getAllVariants() }.collectAsState(emptyList())
    val expenses by remember { expenseRepository.database.expenseDao().getAllExpenses() }.collectAsState(emptyList())
    val purchases by remember { purchaseRepository.database.purchaseDao().getAllPurchases() }.collectAsState(emptyList())
    var period by remember { mutableIntStateOf(0) }

    val dayStart = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    val from = listOf(dayStart.timeInMillis, dayStart.apply { set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis, 0L)[period]
    val productCost = products.associate { it.id to it.purchasePrice }
    val variantCost = variants.associate { it.id to (it.purchasePrice.takeIf { c -> c > 0 } ?: productCost[it.productId] ?: 0.0) }
    val periodSales = sales.filter { it.saleDate >= from }
    val saleIds = periodSales.map { it.id }.toSet()
    val salesTotal = periodSales.sumOf { it.totalAmount }
    val cogs = saleItems.filter { it.saleId in saleIds }
        .sumOf { it.quantity * (variantCost[it.variantId] ?: productCost[it.productId] ?: 0.0) }
    val expenseTotal = expenses.filter { it.expenseDate >= from }.sumOf { it.amount }
    val rows = listOf(
        "Sales (${periodSales.size} bills)" to salesTotal,
        "Cost of Goods Sold" to cogs,
        "Gross Profit" to salesTotal - cogs,
        "Expenses" to expenseTotal,
        "Net Profit" to salesTotal - cogs - expenseTotal,
        "Purchases" to purchases.filter { it.purchaseDate >= from }.sumOf { it.totalAmount },
        "Stock Value (at cost)" to variants.sumOf { it.currentStock * (variantCost[it.id] ?: 0.0) }
    )

    Scaffold(
        containerColor = surfaceBg,
        topBar = { ShopTopBar("Reports", onBack) }
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            if (role == AppUserRole.SHOP_SALER) {
                Text(
                    "\uD83D\uDD12 Reports are locked in Shop Saler Mode. Enter the admin code in Settings to unlock.",
                    color = crimsonRed, fontWeight = FontWeight.SemiBold
                )
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf("Today", "This Month", "All Time").forEachIndexed { i, label ->
                        FilterChip(selected = period == i, onClick = { period = i }, label = { Text(label) })
                    }
                }
                Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        rows.forEach { (label, value) ->
                            Row(Modifier.fillMaxWidth().semantics(mergeDescendants = true) {}, horizontalArrangement = Arrangement.SpaceBetween) {
                                Text(label, color = textPrimary, fontSize = 14.sp)
                                Text(
                                    "₹%.2f".format(value), fontWeight = FontWeight.Bold, fontSize = 14.sp,
                                    color = if (label.endsWith("Profit")) (if (value < 0) crimsonRed else emeraldGreen) else textPrimary
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

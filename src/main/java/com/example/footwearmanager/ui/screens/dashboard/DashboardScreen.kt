/*
 * The home screen: the shop name, today's bills and sales, low-stock variants and the last sync,
 * all read from the database, and a tile for each area of the app; opening it runs a sync once.
 * Shop saler mode offers only the selling areas and Settings (where the admin code unlocks the rest);
 * a MANAGER or STAFF user gets only the tiles of the role.
 */
package com.example.footwearmanager.ui.screens.dashboard

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.auth.AppUserRole
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.repository.InventoryRepository
import com.example.footwearmanager.data.repository.ProductRepository
import com.example.footwearmanager.data.repository.SaleRepository
import com.example.footwearmanager.data.repository.ShopProfileRepository
import com.example.footwearmanager.data.repository.SyncRepository
import com.example.footwearmanager.service.sync.SyncManager
import com.example.footwearmanager.ui.components.ComposableSingletonsComponents
import com.example.footwearmanager.ui.theme.crimsonRed
import com.example.footwearmanager.ui.theme.royalNavy
import com.example.footwearmanager.ui.theme.surfaceBg
import com.example.footwearmanager.ui.theme.textSecondary
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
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
    val profile by shopProfileRepository.shopProfile.collectAsState()
    val sales by remember { saleRepository.getAllSales() }.collectAsState(emptyList())
    val variants by remember { productRepository.getAllVariants() }.collectAsState(emptyList())
    val lastSync by remember { syncRepository.db.syncLogDao().getLastLog() }.collectAsState(null)
    val role by ShopApplication.instance.adminSecurityManager.currentRole.collectAsState()
    val saler = role == AppUserRole.SHOP_SALER
    val context = LocalContext.current
    var syncedOnOpen by rememberSaveable { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        // Once per dashboard: brings the account's cloud data down after sign-in and app start.
        if (!syncedOnOpen && currentUser != null) {
            syncedOnOpen = true
            SyncManager.triggerOneTimeSync(context)
        }
    }
    val dayStart = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    val today = sales.filter { it.saleDate >= dayStart }
    val tiles = listOf(
        Triple("POS Billing", Icons.Default.PointOfSale, onNavigateToPos),
        Triple("Products", Icons.Default.Category, onNavigateToProducts),
        Triple("Inventory", Icons.Default.Inventory, onNavigateToInventory),
        Triple("Purchases", Icons.Default.LocalShipping, onNavigateToPurchases),
        Triple("Returns", Icons.Default.Replay, onNavigateToReturns),
        Triple("Reports", Icons.Default.Assessment, onNavigateToReports),
        Triple("Expenses", Icons.Default.Payments, onNavigateToExpenses),
        Triple("Staff", Icons.Default.People, onNavigateToStaff),
        Triple("Settings", Icons.Default.Settings, onNavigateToSettings)
    ).filter { !saler || it.first in listOf("POS Billing", "Inventory", "Returns", "Settings") }.filter {
        when (currentUser?.role) {
            "MANAGER" -> it.first in listOf("POS Billing", "Products", "Inventory", "Purchases", "Returns")
            "STAFF" -> it.first == "POS Billing"
            else -> true
        }
    }

    Scaffold(
        containerColor = surfaceBg,
        contentWindowInsets = WindowInsets(0.dp),
        topBar = {
            TopAppBar(
                windowInsets = WindowInsets(0.dp),
                colors = TopAppBarDefaults.topAppBarColors(containerColor = royalNavy, titleContentColor = Color.White),
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        ComposableSingletonsComponents.appLogoImage()
                        Spacer(Modifier.width(10.dp))
                        Column {
                            Text(profile.shopName, fontWeight = FontWeight.Bold, maxLines = 1)
                            Text("Dashboard", fontSize = 11.sp)
                        }
                    }
                },
                actions = {
                    IconButton(onClick = onLogout) {
                        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Logout", tint = Color.White)
                    }
                }
            )
        }
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            tiles.chunked(3).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    row.forEach { (label, icon, onClick) ->
                        Card(
                            onClick = onClick,
                            modifier = Modifier.weight(1f).height(76.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White)
                        ) {
                            Column(
                                Modifier.fillMaxSize().padding(6.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Center
                            ) {
                                Icon(icon, contentDescription = null, tint = royalNavy)
                                Text(label, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center, maxLines = 1)
                            }
                        }
                    }
                    repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                listOf(
                    "Today's Bills" to "${today.size}",
                    "Today's Sales" to "₹%.2f".format(today.sumOf { it.totalAmount }),
                    "Low Stock" to "${variants.count { it.currentStock <= it.minStockAlert }}"
                ).forEach { (label, value) ->
                    Card(Modifier.weight(1f).semantics(mergeDescendants = true) {}, colors = CardDefaults.cardColors(containerColor = Color.White)) {
                        Column(Modifier.padding(10.dp)) {
                            Text(value, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = royalNavy)
                            Text(label, fontSize = 11.sp, color = textSecondary)
                        }
                    }
                }
            }
            Text(
                lastSync?.let {
                    "Last sync: " + SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(it.time)) + " (${it.status})"
                } ?: "Last sync: never",
                fontSize = 12.sp, color = textSecondary
            )
            if (saler) {
                Text("\uD83D\uDD12 Shop Saler Mode: admin areas are locked. Unlock them in Settings.", fontSize = 12.sp, color = crimsonRed)
            }
        }
    }
}

/*
 * Returns and refunds: finds a bill by its number, takes back pairs (restocked or damaged) and
 * lists the return history.
 */
package com.example.footwearmanager.ui.screens.returns

import android.widget.Toast
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.repository.ReturnRepository
import com.example.footwearmanager.data.repository.SaleRepository
import com.example.footwearmanager.ui.components.ShopTopBar
import com.example.footwearmanager.ui.theme.crimsonRed
import com.example.footwearmanager.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReturnRefundScreen(
    saleRepository: SaleRepository,
    returnRepository: ReturnRepository,
    currentUser: UserEntity?,
    onBack: () -> Unit
) {
    val parts = ComposableSingletonsReturnScreen
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val returns by returnRepository.getAllReturns().collectAsState(initial = emptyList())
    var billNo by remember { mutableStateOf("") }
    var sale by remember { mutableStateOf<SaleEntity?>(null) }
    var saleItems by remember { mutableStateOf(emptyList<SaleItemEntity>()) }
    var returned by remember { mutableStateOf(emptyMap<String, Int>()) }
    val quantities = remember { mutableStateMapOf<SaleItemEntity, Int>() }
    var restock by remember { mutableStateOf(true) }
    val dateFormat = remember { SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()) }
    fun toast(text: String?) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    fun find() = scope.launch(Dispatchers.Main) {
        quantities.clear()
        val found = saleRepository.getSaleByBillNumber(billNo)
        sale = found
        if (found == null) { saleItems = emptyList(); toast("No bill found with number ${billNo.trim()}"); return@launch }
        saleItems = saleRepository.getSaleItems(found.id)
        returned = returnRepository.getReturnedQuantities(found.id)
    }
    fun left(item: SaleItemEntity) = (item.quantity - (returned[item.variantId] ?: 0)).coerceAtLeast(0)
    val refund = quantities.entries.sumOf { (item, q) -> item.totalPrice / item.quantity * q }

    Scaffold(topBar = { ShopTopBar("Returns & Refunds", onBack) }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(billNo, { billNo = it }, Modifier.weight(1f), placeholder = parts.billNumberPlaceholder, singleLine = true)
                    Button(onClick = { find() }, content = parts.findButtonText)
                }
            }
            sale?.let { s ->
                item {
                    Column {
                        Text("Bill ${s.billNumber} · ${dateFormat.format(Date(s.saleDate))}", fontWeight = FontWeight.Bold)
                        Text("${s.customerName ?: "Walk-in customer"} · Total ₹%.2f".format(s.totalAmount), color = textSecondary)
                    }
                }
                items(saleItems, key = { it.id }) { item ->
                    val q = quantities[item] ?: 0
                    Card(Modifier.fillMaxWidth()) {
                        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text("${item.productName} · ${item.size} / ${item.color}", fontWeight = FontWeight.Bold)
                                Text("Sold ${item.quantity} · returnable ${left(item)} · ₹%.2f each".format(item.totalPrice / item.quantity), color = textSecondary)
                            }
                            IconButton(onClick = { quantities[item] = (q - 1).coerceAtLeast(0) }, Modifier.testTag("returnMinus"), content = parts.decreaseQuantityIcon)
                            Text("$q", fontWeight = FontWeight.Bold)
                            IconButton(onClick = { quantities[item] = (q + 1).coerceAtMost(left(item)) }, Modifier.testTag("returnPlus"), content = parts.increaseQuantityIcon)
                        }
                    }
                }
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            FilterChip(restock, { restock = true }, label = parts.restockToInventoryLabel)
                            FilterChip(!restock, { restock = false }, label = parts.markDamagedLabel)
                        }
                        Text("Refund: ₹%.2f".format(refund), fontWeight = FontWeight.Bold, color = crimsonRed)
                        Button(onClick = {
                            scope.launch(Dispatchers.Main) {
                                runCatching { returnRepository.processReturn(s, quantities.toMap(), restock, currentUser?.fullName) }
                                    .onSuccess { toast("Return ${it.returnNumber} recorded, refund ₹%.2f".format(it.refundAmount)); sale = null; billNo = "" }
                                    .onFailure { toast(it.message) }
                            }
                        }, Modifier.fillMaxWidth(), content = parts.confirmReturnButtonText)
                    }
                }
            }
            item(content = parts.returnHistoryHeader)
            if (returns.isEmpty()) item(content = parts.emptyReturnHistoryCard)
            items(returns, key = { it.id }) { r ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text("${r.returnNumber} · Bill ${r.billNumber}", fontWeight = FontWeight.Bold)
                        Text("${dateFormat.format(Date(r.returnDate))} · ${if (r.actionType == "RESTOCK") "Restocked" else "Damaged"} · Refund ₹%.2f".format(r.refundAmount), color = textSecondary)
                    }
                }
            }
        }
    }
}

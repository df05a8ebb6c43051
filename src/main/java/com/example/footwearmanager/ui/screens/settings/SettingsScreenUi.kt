/*
 * The settings screen: a list of the SettingsSubScreen pages (user roles, shop profile,
 * subscription, language, colour theme, bill format, printers, reset, about), one page each, with
 * sync now, cloud backup and restore, and logout. In shop saler mode backup and restore are hidden
 * and every page but user roles and about stays locked until the admin PIN is entered.
 */
package com.example.footwearmanager.ui.screens.settings

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.R
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.auth.AppUserRole
import com.example.footwearmanager.data.repository.CloudBackupRepository
import com.example.footwearmanager.data.repository.PrinterRepository
import com.example.footwearmanager.data.repository.ShopProfileRepository
import com.example.footwearmanager.data.repository.SyncRepository
import com.example.footwearmanager.data.repository.addPrinter
import com.example.footwearmanager.data.repository.makeDefaultPrinter
import com.example.footwearmanager.data.repository.printTestPage
import com.example.footwearmanager.data.repository.removePrinter
import com.example.footwearmanager.data.repository.savedPrinters
import com.example.footwearmanager.data.subscription.SubscriptionManager
import com.example.footwearmanager.data.subscription.SubscriptionState
import com.example.footwearmanager.domain.model.BillPrintFormat
import com.example.footwearmanager.domain.model.ShopProfile
import com.example.footwearmanager.service.sync.SyncManager
import com.example.footwearmanager.ui.components.AdminPinDialog
import com.example.footwearmanager.ui.components.AdminRoleDialog
import com.example.footwearmanager.ui.components.ShopTopBar
import com.example.footwearmanager.ui.components.ComposableSingletonsAdminSecurityDialogs
import com.example.footwearmanager.ui.i18n.LanguageManager
import com.example.footwearmanager.ui.theme.AppColorTheme
import com.example.footwearmanager.ui.theme.ThemeManager
import com.example.footwearmanager.ui.theme.crimsonRed
import com.example.footwearmanager.ui.theme.royalNavy
import com.example.footwearmanager.ui.theme.surfaceBg
import com.example.footwearmanager.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val titles = listOf(
    "User Roles & Security", "Shop Profile", "Subscription", "Language", "Colour Theme", "Bill Format", "Printers", "Reset Data", "About"
)
private val profileLabels = listOf(
    "Shop Name", "Tagline", "Phone", "Email", "Address", "GSTIN", "UPI ID", "Invoice Prefix", "Footer Message", "Return Policy"
)

private fun toast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    printerRepository: PrinterRepository,
    syncRepository: SyncRepository,
    shopProfileRepository: ShopProfileRepository,
    cloudBackupRepository: CloudBackupRepository,
    subscriptionManager: SubscriptionManager,
    onNavigateToSubscription: () -> Unit,
    onLogout: () -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val admin = ShopApplication.instance.adminSecurityManager
    val role by admin.currentRole.collectAsState()
    val scope = rememberCoroutineScope { Dispatchers.Main }
    var page by rememberSaveable { mutableStateOf<SettingsSubScreen?>(null) }
    BackHandler(page != null) { page = null }
    Scaffold(
        containerColor = surfaceBg,
        topBar = { ShopTopBar(page?.let { titles[it.ordinal] } ?: "Settings", { if (page == null) onBack() else page = null }) }
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            val p = page
            when {
                p == null -> {
                    SettingsSubScreen.entries.forEach { sub ->
                        Card(onClick = { page = sub }, Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                            Text(titles[sub.ordinal], Modifier.padding(16.dp), fontWeight = FontWeight.SemiBold)
                        }
                    }
                    Button(onClick = { SyncManager.triggerOneTimeSync(context); toast(context, "Sync started") }, Modifier.fillMaxWidth()) { Text("Sync Now") }
                    if (role == AppUserRole.ADMIN) {
                        var restore by remember { mutableStateOf(false) }
                        val stamp = SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault())
                        fun done(what: String, r: Result<Long>) =
                            toast(context, r.fold({ "$what: ${stamp.format(Date(it))}" }, { "$what failed: ${it.message}" }))
                        OutlinedButton(onClick = { scope.launch { done("Backup saved", cloudBackupRepository.backupNow()) } }, Modifier.fillMaxWidth()) {
                            Text("Backup to Cloud")
                        }
                        OutlinedButton(onClick = { restore = true }, Modifier.fillMaxWidth()) { Text("Restore Cloud Backup") }
                        if (restore) Confirm("Restore the cloud backup?", "The shop data on this device and in the cloud sync is replaced by the latest backup.", "Yes, Restore", { restore = false }) {
                            scope.launch { done("Backup restored", cloudBackupRepository.restoreLatestBackup()) }
                        }
                    }
                    OutlinedButton(onClick = onLogout, Modifier.fillMaxWidth()) { Text("Logout", color = crimsonRed) }
                }
                role == AppUserRole.SHOP_SALER && p != SettingsSubScreen.USER_ROLES && p != SettingsSubScreen.ABOUT -> {
                    var ask by remember { mutableStateOf(false) }
                    Text("\uD83D\uDD12 Locked in Shop Saler mode. Enter the admin code to open this page.", color = textSecondary)
                    Button(
                        onClick = { ask = true }, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = royalNavy),
                        content = ComposableSingletonsAdminSecurityDialogs.enterAdminCodeButtonContent
                    )
                    if (ask) AdminPinDialog(admin) { ask = false }
                }
                p == SettingsSubScreen.USER_ROLES -> {
                    var open by remember { mutableStateOf(false) }
                    Text(if (role == AppUserRole.ADMIN) "Current mode: Admin (full access)" else "Current mode: Shop Saler (POS only)", fontWeight = FontWeight.Bold)
                    Button(onClick = { open = true }, Modifier.fillMaxWidth()) { Text("Switch Role / Admin PIN") }
                    if (open) AdminRoleDialog(admin) { open = false }
                }
                p == SettingsSubScreen.SHOP_PROFILE -> ShopProfilePage(shopProfileRepository)
                p == SettingsSubScreen.SUBSCRIPTION -> {
                    val state by subscriptionManager.subscriptionState.collectAsState()
                    val date = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                    Text(
                        when (val s = state) {
                            is SubscriptionState.Trial -> "Free trial: ${s.daysLeft} days left (ends ${date.format(Date(s.endsAt))})"
                            is SubscriptionState.Active -> "Plan: ${s.planId}, active until ${date.format(Date(s.endsAt))}"
                            SubscriptionState.Expired -> "Subscription expired"
                        },
                        fontWeight = FontWeight.Bold
                    )
                    Button(onClick = onNavigateToSubscription, Modifier.fillMaxWidth()) { Text("View Plans & Subscribe") }
                }
                p == SettingsSubScreen.LANGUAGE -> LanguageManager.languages.forEach { (tag, name) ->
                    Choice(name, LanguageManager.currentLanguage.value == tag) { LanguageManager.setLanguage(context, tag) }
                }
                p == SettingsSubScreen.COLOR_THEME -> AppColorTheme.entries.forEach { theme ->
                    Choice(theme.label, ThemeManager.currentTheme.value == theme, theme.primary) { ThemeManager.setTheme(context, theme) }
                }
                p == SettingsSubScreen.BILL_FORMAT -> {
                    val format by shopProfileRepository.billPrintFormat.collectAsState()
                    val qr by shopProfileRepository.showQrOnBill.collectAsState()
                    BillPrintFormat.entries.forEach { f -> Choice(f.label, f == format) { shopProfileRepository.setBillPrintFormat(f) } }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Show UPI QR on bill", Modifier.weight(1f))
                        Switch(qr, { shopProfileRepository.setShowQrOnBill(it) })
                    }
                }
                p == SettingsSubScreen.PRINTERS -> PrintersPage(printerRepository)
                p == SettingsSubScreen.RESET_DATA -> {
                    var confirm by remember { mutableStateOf(false) }
                    Text(
                        "Erases the products, stock, sales, purchases, returns, expenses, customers, suppliers and printers on this device and in the cloud sync. " +
                            "Categories, users, the shop profile, the cloud backup and your sign-in stay.", color = textSecondary
                    )
                    Button(onClick = { confirm = true }, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = crimsonRed)) {
                        Text("Reset Shop Data")
                    }
                    if (confirm) Confirm("Reset all shop data?", "This cannot be undone.", "Yes, Reset", { confirm = false }) {
                        scope.launch { toast(context, syncRepository.resetShopData().fold({ "Shop data cleared" }, { "Reset failed: ${it.message}" })) }
                    }
                }
                else -> {
                    val version = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
                    Text(stringResource(R.string.app_name), fontSize = 20.sp, fontWeight = FontWeight.Bold, color = royalNavy)
                    Text("Version $version")
                }
            }
        }
    }
}

@Composable
private fun Confirm(title: String, text: String, yes: String, onDismiss: () -> Unit, onConfirm: () -> Unit) = AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(title) },
    text = { Text(text) },
    confirmButton = { TextButton(onClick = { onDismiss(); onConfirm() }) { Text(yes, color = crimsonRed) } },
    dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
)

@Composable
private fun Choice(label: String, selected: Boolean, swatch: Color? = null, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().selectable(selected, onClick = onClick, role = Role.RadioButton).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected, null)
        if (swatch != null) Box(Modifier.padding(start = 8.dp).size(20.dp).background(swatch, CircleShape))
        Text(label, Modifier.padding(start = 12.dp))
    }
}

@Composable
private fun ShopProfilePage(repo: ShopProfileRepository) {
    val context = LocalContext.current
    val profile by repo.shopProfile.collectAsState()
    val fields = remember(profile) {
        with(profile) { listOf(shopName, tagline, phone, email, address, gstin, upiId, invoicePrefix, footerMessage, returnPolicy) }.toMutableStateList()
    }
    profileLabels.forEachIndexed { i, label ->
        OutlinedTextField(fields[i], { fields[i] = it }, Modifier.fillMaxWidth(), label = { Text(label) })
    }
    Button(onClick = {
        val f = fields
        repo.updateProfile(ShopProfile(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9]))
        toast(context, "Shop profile saved")
    }, Modifier.fillMaxWidth()) { Text("Save Profile") }
}

@Composable
private fun PrintersPage(repo: PrinterRepository) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val printers by remember { repo.savedPrinters() }.collectAsState(emptyList())
    printers.forEach { pr ->
        val network = pr.printerType == "NETWORK"
        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            Column(Modifier.padding(12.dp)) {
                Text(pr.name + if (pr.isDefault) " (Default)" else "", fontWeight = FontWeight.Bold)
                Text(
                    (if (network) "Network · ${pr.address}:${pr.port}" else "Bluetooth · ${pr.address}") + " · ${pr.paperWidth} mm",
                    fontSize = 12.sp, color = textSecondary
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (!pr.isDefault) TextButton(onClick = { scope.launch { repo.makeDefaultPrinter(pr.id) } }) { Text("Set Default") }
                    TextButton(onClick = {
                        scope.launch {
                            toast(context, repo.printTestPage(context, pr).fold({ "Test page sent to ${pr.name}" }, { "Print failed: ${it.message}" }))
                        }
                    }) { Text("Test Print") }
                    Spacer(Modifier.weight(1f))
                    IconButton(onClick = { scope.launch { repo.removePrinter(pr.id) } }) {
                        Icon(Icons.Default.Delete, "Delete ${pr.name}", tint = crimsonRed)
                    }
                }
            }
        }
    }
    var type by remember { mutableStateOf("BLUETOOTH") }
    var name by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var port by remember { mutableStateOf("9100") }
    var width by remember { mutableStateOf(58) }
    Text("New Printer", fontWeight = FontWeight.Bold, color = royalNavy)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf("BLUETOOTH" to "Bluetooth", "NETWORK" to "Network").forEach { (t, l) -> FilterChip(type == t, { type = t }, { Text(l) }) }
        listOf(58, 80).forEach { w -> FilterChip(width == w, { width = w }, { Text("$w mm") }) }
    }
    OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Printer Name") }, singleLine = true)
    OutlinedTextField(
        address, { address = it }, Modifier.fillMaxWidth(), singleLine = true,
        label = { Text(if (type == "NETWORK") "IP Address / Host" else "Bluetooth MAC Address") }
    )
    if (type == "NETWORK") OutlinedTextField(
        port, { port = it }, Modifier.fillMaxWidth(), label = { Text("Port") }, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    )
    Button(onClick = {
        val portNo = if (type == "NETWORK") port.trim().toIntOrNull() else 9100
        val addr = if (type == "NETWORK") address.trim() else address.trim().uppercase()
        when {
            name.isBlank() || addr.isEmpty() -> toast(context, "Enter the printer name and address")
            portNo == null || portNo !in 1..65535 -> toast(context, "Enter a valid port")
            type == "BLUETOOTH" && !BluetoothAdapter.checkBluetoothAddress(addr) -> toast(context, "Enter a valid Bluetooth address (e.g. 00:11:22:33:44:55)")
            else -> scope.launch {
                repo.addPrinter(name, type, addr, portNo, width)
                name = ""
                address = ""
                toast(context, "Printer added")
            }
        }
    }, Modifier.fillMaxWidth()) { Text("Add Printer") }
}

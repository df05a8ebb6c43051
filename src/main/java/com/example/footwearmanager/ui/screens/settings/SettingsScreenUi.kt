/*
 * Placeholder for the SettingsScreen until its screen is written; takes the call site's parameters.
 */
package com.example.footwearmanager.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.footwearmanager.data.repository.CloudBackupRepository
import com.example.footwearmanager.data.repository.PrinterRepository
import com.example.footwearmanager.data.repository.ShopProfileRepository
import com.example.footwearmanager.data.repository.SyncRepository
import com.example.footwearmanager.data.subscription.SubscriptionManager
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
    Text("SettingsScreen")
}

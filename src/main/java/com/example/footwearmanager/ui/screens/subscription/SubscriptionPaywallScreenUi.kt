/*
 * Placeholder for the SubscriptionPaywallScreen until its screen is written; takes the call site's parameters.
 */
package com.example.footwearmanager.ui.screens.subscription

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.footwearmanager.data.repository.AuthRepository
import com.example.footwearmanager.data.subscription.SubscriptionManager
@Composable
fun SubscriptionPaywallScreen(
    subscriptionManager: SubscriptionManager,
    authRepository: AuthRepository,
    onTrialCompleted: () -> Unit,
    onLogout: () -> Unit,
    onBackToApp: (() -> Unit)?
) {
    Text("SubscriptionPaywallScreen")
}

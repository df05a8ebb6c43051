/*
 * The paywall: the trial's days left or the plan, the plans to buy through the Cashfree browser
 * checkout (verified with the backend), and sign-out. While expired it offers no way back.
 */
package com.example.footwearmanager.ui.screens.subscription

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.example.footwearmanager.data.repository.AuthRepository
import com.example.footwearmanager.data.repository.userMessage
import com.example.footwearmanager.data.subscription.SubscriptionManager
import com.example.footwearmanager.data.subscription.SubscriptionState
import com.example.footwearmanager.ui.screens.auth.ErrorBanner
import com.example.footwearmanager.ui.theme.royalNavy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.example.footwearmanager.ui.screens.subscription.ComposableSingletonsSubscriptionPaywallScreen as L

/**
 * Each plan is an id, a display name and a price line; the id goes to startCheckout and is what
 * planName matches, while the price text is only shown.
 */
private val plans = listOf(Triple("monthly", "Monthly Plan", "₹299 for 30 days"), Triple("yearly", "Yearly Plan", "₹2,999 for 365 days"))

/**
 * Falls back to the raw id when no plan matches: "monthly" gives "Monthly Plan", while an unknown
 * id such as "weekly" stays "weekly".
 */
private fun planName(id: String) = plans.firstOrNull { it.first == id }?.second ?: id

/**
 * A new formatter is built on each call with the device locale and default time zone, so the same
 * millis can show a different day on another device.
 */
private fun date(millis: Long) = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(millis))

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscriptionPaywallScreen(
    subscriptionManager: SubscriptionManager,
    authRepository: AuthRepository,
    onTrialCompleted: () -> Unit,
    onLogout: () -> Unit,
    onBackToApp: (() -> Unit)?
) {
    val state by subscriptionManager.subscriptionState.collectAsState()
    val user by authRepository.currentUser.collectAsState()
    val context = LocalContext.current
    // The lambda supplies the coroutine context, so launched work resumes on the main thread,
    // where it writes the state below.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    var error by remember { mutableStateOf<String?>(null) }
    var sessionLost by remember { mutableStateOf(false) }
    // Starts from the checkout the manager still holds as pending, so an order opened before this
    // screen was recreated comes back as the checkout dialog.
    var checkout by remember { mutableStateOf(subscriptionManager.getPendingBrowserCheckout()) }
    var activated by remember { mutableStateOf(false) }
    var note by remember { mutableStateOf<String?>(null) }

    // A 401 response raises the session banner; any other failure, HTTP or not (a 500, say), goes
    // through userMessage into the error banner.
    fun failed(e: Throwable) {
        if ((e as? HttpException)?.code() == 401) sessionLost = true else error = e.userMessage()
    }
    fun open(url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    // A paid result closes the checkout dialog and opens the activated one; an unpaid result keeps
    // the dialog and swaps its text for the note.
    fun verify(c: SubscriptionManager.PendingCheckout) = scope.launch {
        subscriptionManager.verifyCashfreePayment(c.orderId, c.planId).onSuccess { paid ->
            if (paid) { checkout = null; activated = true }
            else note = "Payment not received yet. Complete it on the Cashfree page, then verify again."
        }.onFailure(::failed)
    }
    // Keyed on Unit, the refresh runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { subscriptionManager.refresh().onFailure(::failed) }
    // Runs on every resume, such as the return from the browser checkout.
    LifecycleResumeEffect(Unit) {
        subscriptionManager.getPendingBrowserCheckout()?.takeIf { it.awaitingAutoVerify }?.let {
            // The flag is cleared before verify starts, so later resumes do not verify the same
            // order again; the Verify Status button still allows retries.
            subscriptionManager.markAwaitingAutoVerify(false)
            verify(it)
        }
        // The effect must end with onPauseOrDispose; there is nothing to undo on pause.
        onPauseOrDispose {}
    }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Subscription", color = Color.White) },
            navigationIcon = { onBackToApp?.let { IconButton(onClick = it, content = L.backIcon) } },
            actions = { IconButton(onClick = onLogout, content = L.logoutIcon) },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = royalNavy)
        )
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (sessionLost) {
                ErrorBanner("Your session has ended. Sign in again to check your subscription.", L.dismissIcon, { sessionLost = false }) {
                    Button(onClick = onLogout, modifier = Modifier.padding(8.dp), content = L.signInAgainButtonText)
                }
            }
            error?.let { ErrorBanner(it, L.dismissIcon, { error = null }) }
            user?.let { Text("Account: ${it.email.ifBlank { it.username }}", fontSize = 12.sp) }
            // The when has no else, so it compiles only while these three branches cover every
            // SubscriptionState; Expired is matched as one object.
            Text(when (val s = state) {
                is SubscriptionState.Trial -> "Free Trial: ${s.daysLeft} days left"
                is SubscriptionState.Active -> "${planName(s.planId)} active until ${date(s.endsAt)}"
                SubscriptionState.Expired -> "Your free trial or plan has ended. Choose a plan to continue."
            }, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = royalNavy)
            // Trial and active users both get this button on to the dashboard; an expired user
            // gets none.
            if (state !is SubscriptionState.Expired) {
                Button(onClick = onTrialCompleted, modifier = Modifier.fillMaxWidth()) { Text("Continue to Dashboard") }
            }
            Text("Choose a plan (unlimited POS, barcode printing & cloud sync)", fontSize = 13.sp)
            // A tap stores the returned checkout before opening its URL, so the checkout dialog is
            // already up when the user comes back from the browser.
            plans.forEach { (id, name, price) ->
                OutlinedCard(onClick = {
                    scope.launch { subscriptionManager.startCheckout(id).onSuccess { checkout = it; open(it.checkoutUrl) }.onFailure(::failed) }
                }, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        Text(name, fontWeight = FontWeight.Bold)
                        Text(price, fontSize = 13.sp)
                    }
                }
            }
            TextButton(onClick = onLogout, content = L.switchAccountButtonText)
        }
    }

    // Dismissing or Cancel clears only this screen's checkout; nothing here calls the manager.
    checkout?.let { c ->
        AlertDialog(
            onDismissRequest = { checkout = null },
            title = L.cashfreeCheckoutTitle,
            text = { Text(note ?: "Order ${c.orderId} (${planName(c.planId)}) is open on the Cashfree page in your browser. Pay there, then come back and verify.") },
            confirmButton = { Button(onClick = { verify(c) }, content = L.verifyStatusButtonText) },
            dismissButton = {
                Row {
                    OutlinedButton(onClick = { open(c.checkoutUrl) }, content = L.reopenPageButtonText)
                    TextButton(onClick = { checkout = null }, content = L.cancelButtonText)
                }
            }
        )
    }
    // onDismissRequest does nothing, so only the button closes this dialog, clearing activated and
    // calling onTrialCompleted; its text is generic unless state is already Active.
    if (activated) {
        AlertDialog(
            onDismissRequest = {},
            title = L.subscriptionActivatedTitle,
            text = { Text((state as? SubscriptionState.Active)?.let { "${planName(it.planId)} is active until ${date(it.endsAt)}." } ?: "Your plan is active.") },
            confirmButton = { Button(onClick = { activated = false; onTrialCompleted() }, content = L.continueToBillingButtonText) }
        )
    }
}

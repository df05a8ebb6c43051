/*
 * Builds the app's Compose navigation graph and maps each route to its screen, passing in
 * repositories taken from the ShopApplication instance. Login state and subscription state are
 * collected as Compose state. They pick the start route once and drive two effects: one resumes a
 * pending browser checkout verification, and the other forces the paywall when the subscription is
 * expired. All navigation goes through three private NavHostController extensions. resetToRoot
 * replaces the whole stack, while navigateSafelyFrom and popSafelyFrom act only if the calling
 * back stack entry is still the current one, so callbacks from screens that are no longer on top
 * are ignored.
 */
package com.example.footwearmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.subscription.SubscriptionState
import com.example.footwearmanager.ui.screens.auth.EmailAuthScreen
import com.example.footwearmanager.ui.screens.auth.ForgotPasswordScreen
import com.example.footwearmanager.ui.screens.auth.LoginScreen
import com.example.footwearmanager.ui.screens.dashboard.DashboardScreen
import com.example.footwearmanager.ui.screens.expenses.ExpenseScreen
import com.example.footwearmanager.ui.screens.inventory.InventoryScreen
import com.example.footwearmanager.ui.screens.pos.PosBillingScreen
import com.example.footwearmanager.ui.screens.products.ProductListScreen
import com.example.footwearmanager.ui.screens.purchases.PurchaseListScreen
import com.example.footwearmanager.ui.screens.reports.ReportsScreen
import com.example.footwearmanager.ui.screens.returns.ReturnRefundScreen
import com.example.footwearmanager.ui.screens.settings.SettingsScreen
import com.example.footwearmanager.ui.screens.staff.StaffManagementScreen
import com.example.footwearmanager.ui.screens.subscription.SubscriptionPaywallScreen

/**
 * Callers supply the NavHostController. The application parameter defaults to the ShopApplication
 * singleton, which provides every repository and the subscription manager used below.
 */
@Composable
fun AppNavigation(
    navController: NavHostController,
    application: ShopApplication = ShopApplication.instance
) {
    val currentUser by application.authRepository.currentUser.collectAsState()
    // The user counts as logged in when the collected currentUser is non-null or when
    // authRepository.isLoggedIn() returns true, so either source is enough on its own.
    val isUserLoggedIn = currentUser != null || application.authRepository.isLoggedIn()
    val subscriptionState by application.subscriptionManager.subscriptionState.collectAsState()

    // Determine start destination once
    val startRoute = remember { 
        // remember has no keys, so this is evaluated only on the first composition. For example,
        // if the user is logged in and the state is Expired at launch, the start is the paywall,
        // and a later state change does not change startDestination.
        when {
            !isUserLoggedIn -> Screen.EmailAuth.route
            subscriptionState is SubscriptionState.Expired -> Screen.SubscriptionPaywall.route
            else -> Screen.Dashboard.route
        }
    }

    // Resume paywall verification after Cashfree browser checkout returns to the app
    LaunchedEffect(isUserLoggedIn) {
        // This effect runs again whenever isUserLoggedIn changes. It does nothing when logged out
        // or when the first composition chose the paywall as the start route.
        if (!isUserLoggedIn || startRoute == Screen.SubscriptionPaywall.route) return@LaunchedEffect

        // If there is no pending browser checkout, there is nothing to resume.
        val pending = application.subscriptionManager.getPendingBrowserCheckout() ?: return@LaunchedEffect

        if (pending.awaitingAutoVerify) {
            // Verify automatically once after returning from the browser checkout
            application.subscriptionManager.markAwaitingAutoVerify(false)
            // The order and plan ids stored with the pending checkout are passed straight to
            // verification, so it checks the same order the browser flow started.
            application.subscriptionManager.verifyCashfreePayment(pending.orderId, pending.planId)
        }
    }

    // Force redirect to paywall when subscription expires
    LaunchedEffect(isUserLoggedIn, subscriptionState) {
        // This runs on every change of either key. resetToRoot removes older entries, also under a
        // paywall pushed over Settings, so back navigation cannot leave the paywall; it does nothing
        // when the paywall is already the only entry.
        if (isUserLoggedIn && subscriptionState is SubscriptionState.Expired) {
            navController.resetToRoot(Screen.SubscriptionPaywall.route)
        }
    }

    // startRoute comes from the remembered value above, so the graph's start destination stays
    // fixed after the first composition.
    NavHost(
        navController = navController,
        startDestination = startRoute
    ) {
        // Email-only onboarding
        composable(Screen.EmailAuth.route) {
            // Both outcomes clear the stack. A verified user lands on the dashboard, and a user
            // starting a trial lands on the paywall.
            EmailAuthScreen(
                authRepository = application.authRepository,
                shopProfileRepository = application.shopProfileRepository,
                subscriptionManager = application.subscriptionManager,
                onVerified = { navController.resetToRoot(Screen.Dashboard.route) },
                onStartTrial = { navController.resetToRoot(Screen.SubscriptionPaywall.route) },
                onStaffLogin = { navController.navigateSafelyFrom(it, Screen.Login.route) }
            )
        }

        // The paywall is reached either as the root, through a forced redirect, or pushed on top
        // of Settings.
        composable(Screen.SubscriptionPaywall.route) { backStackEntry ->
            SubscriptionPaywallScreen(
                subscriptionManager = application.subscriptionManager,
                authRepository = application.authRepository,
                onTrialCompleted = { navController.resetToRoot(Screen.Dashboard.route) },
                onLogout = {
                    application.authRepository.logout()
                    navController.resetToRoot(Screen.EmailAuth.route)
                },
                onBackToApp = if (application.subscriptionManager.isAccessAllowed) {
                    { navController.popSafelyFrom(application, backStackEntry) }
                } else {
                    // isAccessAllowed is read when this entry composes. When it is false, the
                    // screen gets no back callback and the user can only finish the trial or log
                    // out.
                    null
                }
            )
        }

        // A successful login clears the stack and picks the next root from the subscription
        // manager's access check.
        composable(Screen.Login.route) { backStackEntry ->
            LoginScreen(
                authRepository = application.authRepository,
                shopProfileRepository = application.shopProfileRepository,
                onLoginSuccess = {
                    val nextRoute = if (application.subscriptionManager.isAccessAllowed) {
                        // If access is allowed at the moment of success, for example during an
                        // active subscription, the user goes to the dashboard.
                        Screen.Dashboard.route
                    } else {
                        // If access is not allowed, the paywall becomes the only entry on the
                        // stack.
                        Screen.SubscriptionPaywall.route
                    }
                    navController.resetToRoot(nextRoute)
                },
                onNavigateToForgotPassword = { 
                    navController.navigateSafelyFrom(backStackEntry, Screen.ForgotPassword.route)
                }
            )
        }

        // Going back to login is a guarded pop. If Forgot Password is the only entry, it falls
        // back to the root chosen by popSafelyFrom.
        composable(Screen.ForgotPassword.route) { backStackEntry ->
            ForgotPasswordScreen(
                authRepository = application.authRepository,
                onBackToLogin = { navController.popSafelyFrom(application, backStackEntry) }
            )
        }

        // Every forward callback passes this dashboard's own entry. A second quick tap after the
        // first navigation fails the current-entry check and is dropped. Logout clears the stack
        // to the email screen.
        composable(Screen.Dashboard.route) { backStackEntry ->
            DashboardScreen(
                currentUser = currentUser,
                saleRepository = application.saleRepository,
                productRepository = application.productRepository,
                inventoryRepository = application.inventoryRepository,
                syncRepository = application.syncRepository,
                shopProfileRepository = application.shopProfileRepository,
                onNavigateToPos = { navController.navigateSafelyFrom(backStackEntry, Screen.PosBilling.route) },
                onNavigateToProducts = { navController.navigateSafelyFrom(backStackEntry, Screen.Products.route) },
                onNavigateToInventory = { navController.navigateSafelyFrom(backStackEntry, Screen.Inventory.route) },
                onNavigateToPurchases = { navController.navigateSafelyFrom(backStackEntry, Screen.Purchases.route) },
                onNavigateToReturns = { navController.navigateSafelyFrom(backStackEntry, Screen.Returns.route) },
                onNavigateToReports = { navController.navigateSafelyFrom(backStackEntry, Screen.Reports.route) },
                onNavigateToExpenses = { navController.navigateSafelyFrom(backStackEntry, Screen.Expenses.route) },
                onNavigateToStaff = { navController.navigateSafelyFrom(backStackEntry, Screen.StaffManagement.route) },
                onNavigateToSettings = { navController.navigateSafelyFrom(backStackEntry, Screen.Settings.route) },
                onLogout = { 
                    application.authRepository.logout()
                    navController.resetToRoot(Screen.EmailAuth.route) 
                }
            )
        }

        // The POS screen, like the feature screens below, is pushed over the dashboard and leaves
        // through popSafelyFrom, which normally returns to the dashboard.
        composable(Screen.PosBilling.route) { backStackEntry ->
            PosBillingScreen(
                currentUser = currentUser,
                productRepository = application.productRepository,
                saleRepository = application.saleRepository,
                printerRepository = application.printerRepository,
                shopProfileRepository = application.shopProfileRepository,
                onBack = { navController.popSafelyFrom(application, backStackEntry) }
            )
        }

        // The product list gets only the product repository and a guarded back callback.
        composable(Screen.Products.route) { backStackEntry ->
            ProductListScreen(
                productRepository = application.productRepository,
                onBack = { navController.popSafelyFrom(application, backStackEntry) }
            )
        }

        // Inventory reads both the inventory and product repositories.
        composable(Screen.Inventory.route) { backStackEntry ->
            InventoryScreen(
                inventoryRepository = application.inventoryRepository,
                productRepository = application.productRepository,
                onBack = { navController.popSafelyFrom(application, backStackEntry) }
            )
        }

        // Purchases reads purchases together with products.
        composable(Screen.Purchases.route) { backStackEntry ->
            PurchaseListScreen(
                purchaseRepository = application.purchaseRepository,
                productRepository = application.productRepository,
                onBack = { navController.popSafelyFrom(application, backStackEntry) }
            )
        }

        // Returns receives currentUser, which is recomposed from the collected auth state.
        composable(Screen.Returns.route) { backStackEntry ->
            ReturnRefundScreen(
                saleRepository = application.saleRepository,
                returnRepository = application.returnRepository,
                currentUser = currentUser,
                onBack = { navController.popSafelyFrom(application, backStackEntry) }
            )
        }

        // Reports combines sales, products, expenses and purchases.
        composable(Screen.Reports.route) { backStackEntry ->
            ReportsScreen(
                saleRepository = application.saleRepository,
                productRepository = application.productRepository,
                expenseRepository = application.expenseRepository,
                purchaseRepository = application.purchaseRepository,
                onBack = { navController.popSafelyFrom(application, backStackEntry) }
            )
        }

        // Expenses receives currentUser together with the expense repository.
        composable(Screen.Expenses.route) { backStackEntry ->
            ExpenseScreen(
                expenseRepository = application.expenseRepository,
                currentUser = currentUser,
                onBack = { navController.popSafelyFrom(application, backStackEntry) }
            )
        }

        // Staff management uses the auth repository and the current user.
        composable(Screen.StaffManagement.route) { backStackEntry ->
            StaffManagementScreen(
                authRepository = application.authRepository,
                currentUser = currentUser,
                onBack = { navController.popSafelyFrom(application, backStackEntry) }
            )
        }

        // Settings pushes the paywall instead of resetting to it, so when access is allowed the
        // paywall's back callback pops back here.
        composable(Screen.Settings.route) { backStackEntry ->
            SettingsScreen(
                printerRepository = application.printerRepository,
                syncRepository = application.syncRepository,
                shopProfileRepository = application.shopProfileRepository,
                cloudBackupRepository = application.cloudBackupRepository,
                subscriptionManager = application.subscriptionManager,
                onNavigateToSubscription = { navController.navigateSafelyFrom(backStackEntry, Screen.SubscriptionPaywall.route) },
                onLogout = {
                    application.authRepository.logout()
                    navController.resetToRoot(Screen.EmailAuth.route)
                },
                onBack = { navController.popSafelyFrom(application, backStackEntry) }
            )
        }
    }
}

/**
 * Clears the entire back stack and establishes a new root.
 */
private fun NavHostController.resetToRoot(route: String) {
    // Nothing happens when the route is already the only entry. For example, a forced redirect
    // while the paywall is the sole entry does not navigate again.
    if (currentBackStackEntry?.destination?.route == route && previousBackStackEntry == null) {
        return
    }
    // The pop-up-to options clear the existing stack before the route is pushed, and
    // launchSingleTop keeps a copy of the route that is already on top from being added a second
    // time.
    navigate(route) {
        popUpTo(0) { inclusive = true }
        launchSingleTop = true
    }
}

/**
 * Helper for safe forward navigation from a specific lifecycle owner.
 */
private fun NavHostController.navigateSafelyFrom(backStackEntry: NavBackStackEntry, route: String) {
    // Only navigate if the triggering entry is still the current one
    if (currentBackStackEntry?.id == backStackEntry.id) {
        // Example: a tap from the dashboard entry pushes Products. A late second tap still refers
        // to the dashboard entry, whose id no longer matches the current entry, so it is skipped.
        navigate(route) {
            launchSingleTop = true
        }
    }
}

/**
 * Helper for safe back navigation from a specific lifecycle owner.
 * Falls back to the root screen when there is nothing to pop.
 */
private fun NavHostController.popSafelyFrom(application: ShopApplication, backStackEntry: NavBackStackEntry) {
    // Stale back callbacks from an entry that is no longer on top are ignored, which prevents a
    // double pop.
    if (currentBackStackEntry?.id == backStackEntry.id) {
        if (previousBackStackEntry != null) {
            // In the normal case, an earlier entry exists and a plain pop returns to it.
            popBackStack()
            return
        }
        // The fallback root is chosen by isLoggedIn() alone, not by the collected currentUser.
        val rootRoute = if (application.authRepository.isLoggedIn()) {
            Screen.Dashboard.route
        } else {
            Screen.EmailAuth.route
        }
        // Example: if Products is the only entry while logged in, the stack resets to the
        // dashboard. If the dashboard is already the sole entry, nothing happens.
        if (backStackEntry.destination.route != rootRoute) {
            resetToRoot(rootRoute)
        }
    }
}

/*
 * The navigation routes of the app, one per screen.
 */
package com.example.footwearmanager.ui.navigation

sealed class Screen(val route: String) {
    data object EmailAuth : Screen("email_auth")
    data object Login : Screen("login")
    data object ForgotPassword : Screen("forgot_password")
    data object SubscriptionPaywall : Screen("subscription_paywall")
    data object Dashboard : Screen("dashboard")
    data object PosBilling : Screen("pos_billing")
    data object Products : Screen("products")
    data object Inventory : Screen("inventory")
    data object Purchases : Screen("purchases")
    data object Returns : Screen("returns")
    data object Reports : Screen("reports")
    data object Expenses : Screen("expenses")
    data object StaffManagement : Screen("staff_management")
    data object Settings : Screen("settings")
}

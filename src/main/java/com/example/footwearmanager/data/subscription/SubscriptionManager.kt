/*
 * The account's subscription as the backend reports it, and the Cashfree browser checkout.
 */
package com.example.footwearmanager.data.subscription

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SubscriptionManager(context: Context) {
    data class PendingCheckout(val orderId: String, val planId: String, val awaitingAutoVerify: Boolean)

    private val _subscriptionState = MutableStateFlow<SubscriptionState>(SubscriptionState.Expired)
    val subscriptionState: StateFlow<SubscriptionState> = _subscriptionState.asStateFlow()

    val isAccessAllowed: Boolean get() = _subscriptionState.value !is SubscriptionState.Expired

    fun getPendingBrowserCheckout(): PendingCheckout? = null

    fun markAwaitingAutoVerify(awaiting: Boolean) {}

    suspend fun verifyCashfreePayment(orderId: String, planId: String): Result<Boolean> = Result.success(false)
}

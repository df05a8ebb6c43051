/*
 * The account's subscription as the backend reports it (the last answer is kept for the next
 * start), and the Cashfree browser checkout. Only the backend's answer opens access: no device
 * clock, reinstall or new login restarts or stretches the trial.
 */
package com.example.footwearmanager.data.subscription

import android.content.Context
import com.example.footwearmanager.data.remote.AuthApi
import com.example.footwearmanager.data.remote.RemoteClient
import com.example.footwearmanager.data.remote.dto.SubscriptionStatusDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SubscriptionManager(context: Context) {
    data class PendingCheckout(val orderId: String, val planId: String, val awaitingAutoVerify: Boolean)

    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences("subscription_prefs", Context.MODE_PRIVATE)

    private val _subscriptionState = MutableStateFlow(stateOf(prefs.getString("status", "EXPIRED")!!, prefs.getString("plan_id", null), prefs.getLong("ends_at", 0), prefs.getInt("days_left", 0)))
    val subscriptionState: StateFlow<SubscriptionState> = _subscriptionState.asStateFlow()

    val isAccessAllowed: Boolean get() = _subscriptionState.value !is SubscriptionState.Expired

    /** Asks the backend for the signed-in account's subscription; a failed call keeps the last answer. */
    suspend fun refresh(): Result<SubscriptionState> = runCatching {
        apply(RemoteClient.create(appContext, AuthApi::class.java).subscription())
    }

    internal fun apply(dto: SubscriptionStatusDto): SubscriptionState {
        prefs.edit().putString("status", dto.status).putString("plan_id", dto.planId).putLong("ends_at", dto.endsAt).putInt("days_left", dto.daysLeft).apply()
        return stateOf(dto.status, dto.planId, dto.endsAt, dto.daysLeft).also { _subscriptionState.value = it }
    }

    private fun stateOf(status: String, planId: String?, endsAt: Long, daysLeft: Int): SubscriptionState = when (status) {
        "TRIAL" -> SubscriptionState.Trial(daysLeft, endsAt)
        "ACTIVE" -> SubscriptionState.Active(planId ?: "", endsAt)
        else -> SubscriptionState.Expired
    }

    fun getPendingBrowserCheckout(): PendingCheckout? = null

    fun markAwaitingAutoVerify(awaiting: Boolean) {}

    suspend fun verifyCashfreePayment(orderId: String, planId: String): Result<Boolean> = Result.success(false)
}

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

class SubscriptionManager(context: Context) {
    data class PendingCheckout(val orderId: String, val planId: String, val awaitingAutoVerify: Boolean, val checkoutUrl: String)

    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences("subscription_prefs", Context.MODE_PRIVATE)

    private val api: AuthApi get() = RemoteClient.create(appContext, AuthApi::class.java)

    /** The kept answer counts only until the end it gave. */
    private val _subscriptionState = MutableStateFlow(prefs.getLong("ends_at", 0).let { end ->
        stateOf(if (end > System.currentTimeMillis()) prefs.getString("status", "EXPIRED")!! else "EXPIRED", prefs.getString("plan_id", null), end, prefs.getInt("days_left", 0))
    })
    val subscriptionState: StateFlow<SubscriptionState> = _subscriptionState.asStateFlow()

    val isAccessAllowed: Boolean get() = _subscriptionState.value !is SubscriptionState.Expired

    init {
        if (RemoteClient.sessionToken(appContext) != null) CoroutineScope(Dispatchers.IO).launch { refresh() }
    }

    /** Asks the backend for the signed-in account's subscription; a failed call keeps the last answer, a refused session locks. */
    suspend fun refresh(): Result<SubscriptionState> = runCatching {
        try {
            apply(api.subscription())
        } catch (e: HttpException) {
            if (e.code() == 401) apply(SubscriptionStatusDto("EXPIRED"))
            throw e
        }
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

    /** Creates a Cashfree order for the plan and keeps it as the pending checkout, awaiting verification on return. */
    suspend fun startCheckout(planId: String): Result<PendingCheckout> = runCatching {
        val order = api.createOrder(mapOf("planId" to planId))
        PendingCheckout(order.getValue("orderId"), planId, true, order.getValue("checkoutUrl")).also {
            prefs.edit().putString("order_id", it.orderId).putString("order_plan", planId).putString("checkout_url", it.checkoutUrl)
                .putBoolean("awaiting_verify", true).apply()
        }
    }

    fun getPendingBrowserCheckout(): PendingCheckout? = prefs.getString("order_id", null)?.let {
        PendingCheckout(it, prefs.getString("order_plan", "")!!, prefs.getBoolean("awaiting_verify", false), prefs.getString("checkout_url", "")!!)
    }

    fun markAwaitingAutoVerify(awaiting: Boolean) = prefs.edit().putBoolean("awaiting_verify", awaiting).apply()

    /** Asks the backend whether the order is paid; when it is, the pending checkout ends and the plan's state is fetched. */
    suspend fun verifyCashfreePayment(orderId: String, planId: String): Result<Boolean> = runCatching {
        val order = api.orderStatus(orderId)
        (order["status"] == "PAID" && order["planId"] == planId).also { paid ->
            if (paid) {
                prefs.edit().remove("order_id").remove("order_plan").remove("checkout_url").remove("awaiting_verify").apply()
                refresh().getOrThrow()
            }
        }
    }
}

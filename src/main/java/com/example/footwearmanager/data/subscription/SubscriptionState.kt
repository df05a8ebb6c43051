/*
 * Whether the account may use the app: a free trial, a paid plan, or neither.
 */
package com.example.footwearmanager.data.subscription

sealed class SubscriptionState {
    data class Trial(val daysLeft: Int, val endsAt: Long) : SubscriptionState()
    data class Active(val planId: String, val endsAt: Long) : SubscriptionState()
    data object Expired : SubscriptionState()
}

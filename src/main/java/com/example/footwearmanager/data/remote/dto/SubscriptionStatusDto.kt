/*
 * The account's subscription as the backend reports it: TRIAL, ACTIVE or EXPIRED, with its end.
 */
package com.example.footwearmanager.data.remote.dto

data class SubscriptionStatusDto(
    val status: String,
    val planId: String? = null,
    val endsAt: Long = 0,
    val daysLeft: Int = 0
)

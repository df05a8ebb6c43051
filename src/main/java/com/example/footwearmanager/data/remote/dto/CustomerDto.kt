/*
 * A customer as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class CustomerDto(
    val id: String,
    val name: String,
    val phone: String = "",
    val email: String? = null,
    val address: String? = null,
    val totalPurchases: Double = 0.0,
    val createdAt: Long = 0
)

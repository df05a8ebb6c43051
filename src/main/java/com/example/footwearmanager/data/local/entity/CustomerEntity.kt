/*
 * A customer named on a bill.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A new customer gets is_synced false and the current time; copy() keeps is_synced, so an edited
 * row must set it false to be sent again.
 */
@Entity(tableName = "customers")
data class CustomerEntity(
    @PrimaryKey val id: String,
    val name: String,
    val phone: String = "",
    val email: String? = null,
    val address: String? = null,
    val totalPurchases: Double = 0.0,
    val createdAt: Long = System.currentTimeMillis(),
    val is_synced: Boolean = false
)

/*
 * A supplier that purchases (inward invoices) are recorded against.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Apart from name, all text fields default to empty strings, and a new supplier is pending sync.
 */
@Entity(tableName = "suppliers")
data class SupplierEntity(
    @PrimaryKey val id: String,
    val name: String,
    val phone: String = "",
    val email: String = "",
    val gstNumber: String = "",
    val address: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val is_synced: Boolean = false
)

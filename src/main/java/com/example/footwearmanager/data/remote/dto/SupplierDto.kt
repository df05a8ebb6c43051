/*
 * A supplier as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class SupplierDto(
    val id: String,
    val name: String,
    val phone: String? = null,
    val email: String? = null,
    val gstin: String? = null,
    val address: String? = null,
    val created_at: Long = 0
)

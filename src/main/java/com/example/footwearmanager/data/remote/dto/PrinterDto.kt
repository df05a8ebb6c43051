/*
 * A saved printer as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class PrinterDto(
    val id: String,
    val name: String,
    val printerType: String,
    val address: String,
    val port: Int = 9100,
    val paperWidth: Int = 58,
    val isDefault: Boolean = false,
    val isActive: Boolean = true,
    val createdAt: Long = 0
)

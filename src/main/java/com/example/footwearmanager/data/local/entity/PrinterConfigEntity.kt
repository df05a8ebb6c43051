/*
 * A saved receipt printer: BLUETOOTH (address is the MAC) or NETWORK (host and port).
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "printers")
data class PrinterConfigEntity(
    @PrimaryKey val id: String,
    val name: String,
    val printerType: String,
    val address: String,
    val port: Int = 9100,
    val paperWidth: Int = 58,
    val isDefault: Boolean = false,
    val isActive: Boolean = true,
    val createdAt: Long = System.currentTimeMillis()
)

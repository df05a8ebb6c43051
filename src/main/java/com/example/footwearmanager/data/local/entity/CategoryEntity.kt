/*
 * A product category, grouped by the shop section it is shown under.
 */
package com.example.footwearmanager.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey val id: String,
    val parent: String? = null,
    val name: String,
    val slug: String,
    val shopCategory: String,
    val subtitle: String = "",
    val displayOrder: Int = 0
)

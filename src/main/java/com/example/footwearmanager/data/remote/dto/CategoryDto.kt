/*
 * A category as the cloud store keeps it.
 */
package com.example.footwearmanager.data.remote.dto

data class CategoryDto(
    val id: String,
    val parent_id: String? = null,
    val name: String,
    val slug: String,
    val gender_section: String,
    val description: String = "",
    val display_order: Int = 0
)

/*
 * One size/colour/quantity row of the inventory batch form.
 */
package com.example.footwearmanager.domain.model

data class ItemVariant(
    val size: String,
    val color: String,
    val quantity: Int
)

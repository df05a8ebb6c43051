/*
 * Click handler of a size chip: puts its size into the batch form's size field.
 */
package com.example.footwearmanager.ui.screens.inventory

import androidx.compose.runtime.MutableState

class SizeSelectAction(
    private val size: String,
    private val sizeInput: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        sizeInput.value = size
    }
}

/*
 * Click handler of a color chip: puts its color into the batch form's color field.
 */
package com.example.footwearmanager.ui.screens.inventory

import androidx.compose.runtime.MutableState

class ColorSelectAction(
    private val color: String,
    private val colorInput: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        colorInput.value = color
    }
}

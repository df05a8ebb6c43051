/*
 * Tab click handler that selects its section and resets the chosen category to null, so no
 * category choice carries over.
 */
package com.example.footwearmanager.ui.screens.pos

import androidx.compose.runtime.MutableState

internal class SectionTabSelect(
    private val section: String,
    private val selectedSection: MutableState<String>,
    private val selectedCategoryId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        selectedSection.value = section
        selectedCategoryId.value = null
    }
}

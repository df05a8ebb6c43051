/*
 * Composable label for a section tab that shows the section name at 12 sp, bold when selected. The
 * selected flag is a constructor value, so a changed selection needs a new instance.
 */
package com.example.footwearmanager.ui.screens.pos

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class SectionTabLabel(
    private val section: String,
    private val isSelected: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = section,
            fontSize = 12.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

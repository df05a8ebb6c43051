/*
 * The text of a colour chip: dark and bold on the amber fill when selected.
 */
package com.example.footwearmanager.ui.screens.inventory

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.ui.theme.textPrimary

@Composable
fun ColorSelectedContent(selected: Boolean, color: String) {
    Text(
        text = color,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = textPrimary,
        fontSize = 12.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
    )
}

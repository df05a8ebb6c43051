/*
 * Fills the window with the app's background colour, below the system bars, and hosts the content.
 */
package com.example.footwearmanager.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.footwearmanager.ui.theme.surfaceBg

@Composable
fun AppBackground(content: @Composable BoxScope.() -> Unit) {
    Box(modifier = Modifier.fillMaxSize().background(surfaceBg).safeDrawingPadding(), content = content)
}

/*
 * The app's Material theme, built from the colours of the chosen theme.
 */
package com.example.footwearmanager.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Builds a light Material scheme from the live colours in Color.kt. Primary and tertiary come from
 * ThemeManager's current theme, so reading them here recomposes the theme when it changes.
 * Secondary, error, background and text colours stay fixed.
 */
@Composable
fun ShopMangerTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = royalNavy,
            onPrimary = Color.White,
            secondary = amberGold,
            tertiary = deepIndigo,
            background = surfaceBg,
            surface = Color.White,
            error = crimsonRed,
            onSurface = textPrimary,
            onSurfaceVariant = textSecondary,
            outline = cardBorder
        ),
        content = content
    )
}

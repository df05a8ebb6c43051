/*
 * The live colours, which follow the theme chosen in ThemeManager; reading one in a composable
 * recomposes it when the theme changes. The capitalised names in Palette.kt are the fixed default.
 */
package com.example.footwearmanager.ui.theme

import androidx.compose.ui.graphics.Color

val royalNavy: Color get() = ThemeManager.currentTheme.value.primary
val deepIndigo: Color get() = ThemeManager.currentTheme.value.secondary
val lightIndigo: Color get() = ThemeManager.currentTheme.value.light
val amberGold: Color get() = AmberGold
val crimsonRed: Color get() = CrimsonRed
val emeraldGreen: Color get() = EmeraldGreen
val textPrimary: Color get() = TextPrimary
val textSecondary: Color get() = TextSecondary
val surfaceBg: Color get() = SurfaceBg
val cardBorder: Color get() = CardBorder

/*
 * The colour themes a user can choose in settings; ROYAL_NAVY is the default palette.
 */
package com.example.footwearmanager.ui.theme

import androidx.compose.ui.graphics.Color

enum class AppColorTheme(val label: String, val primary: Color, val secondary: Color, val light: Color) {
    ROYAL_NAVY("Royal Navy", RoyalNavy, DeepIndigo, LightIndigo),
    EMERALD_FOREST("Emerald Forest", Color(0xFF1B5E20), EmeraldGreen, Color(0xFFE8F5E9)),
    MAROON_CLASSIC("Maroon Classic", Color(0xFF6D1B2B), Color(0xFF8E2438), Color(0xFFFBE9EC))
}

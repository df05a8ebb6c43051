/*
 * The fixed default palette of the app.
 */
package com.example.footwearmanager.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * These three are the ROYAL_NAVY entry's primary, secondary and light colours; composables read
 * the live colours in Color.kt, which follow the chosen theme.
 */
val RoyalNavy = Color(0xFF1A237E)
val DeepIndigo = Color(0xFF283593)
val LightIndigo = Color(0xFFE8EAF6)
val AmberGold = Color(0xFFFFA000)
val CrimsonRed = Color(0xFFC62828)
val EmeraldGreen = Color(0xFF2E7D32)
val TextPrimary = Color(0xFF1C1B1F)
val TextSecondary = Color(0xFF5F6368)
val SurfaceBg = Color(0xFFF5F6FA)
val CardBorder = Color(0xFFD6D9E6)

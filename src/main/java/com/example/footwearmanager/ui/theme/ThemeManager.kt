/*
 * Keeps the chosen colour theme in SharedPreferences and exposes it as Compose state, so the
 * live colours and ShopMangerTheme follow it, also after a restart.
 */
package com.example.footwearmanager.ui.theme

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ThemeManager {
    val currentTheme: MutableState<AppColorTheme> = mutableStateOf(AppColorTheme.ROYAL_NAVY)

    fun init(context: Context) {
        val name = prefs(context).getString("color_theme", null)
        currentTheme.value = AppColorTheme.entries.firstOrNull { it.name == name } ?: AppColorTheme.ROYAL_NAVY
    }

    fun setTheme(context: Context, theme: AppColorTheme) {
        prefs(context).edit().putString("color_theme", theme.name).apply()
        currentTheme.value = theme
    }

    private fun prefs(context: Context) = context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
}

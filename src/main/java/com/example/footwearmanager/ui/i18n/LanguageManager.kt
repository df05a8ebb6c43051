/*
 * Keeps the chosen app language in SharedPreferences and applies it to the app's locale, at start
 * and whenever it is changed.
 */
package com.example.footwearmanager.ui.i18n

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.Locale

object LanguageManager {
    /** Language tag to the name shown in settings. */
    val languages = linkedMapOf("en" to "English", "hi" to "हिन्दी (Hindi)", "mr" to "मराठी (Marathi)", "gu" to "ગુજરાતી (Gujarati)")
    val currentLanguage: MutableState<String> = mutableStateOf("en")

    fun init(context: Context) {
        apply(context, prefs(context).getString("language", "en") ?: "en")
    }

    fun setLanguage(context: Context, tag: String) {
        prefs(context).edit().putString("language", tag).apply()
        apply(context, tag)
    }

    @Suppress("DEPRECATION")
    private fun apply(context: Context, tag: String) {
        currentLanguage.value = tag
        val locale = Locale.forLanguageTag(tag)
        Locale.setDefault(locale)
        val res = context.applicationContext.resources
        res.configuration.setLocale(locale)
        res.updateConfiguration(res.configuration, res.displayMetrics)
    }

    private fun prefs(context: Context) = context.getSharedPreferences("language_prefs", Context.MODE_PRIVATE)
}

/*
 * Keeps the app's current role and an admin PIN in private SharedPreferences, and exposes the role
 * as a StateFlow. Switching to SHOP_SALER needs no check. Switching back to ADMIN and changing the
 * PIN both go through verifyAdminPin. Each role change sets the in-memory flow first and then
 * stores the same name with apply, so the role survives a restart.
 */
package com.example.footwearmanager.data.auth

import android.content.Context
import android.content.SharedPreferences

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AdminSecurityManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("admin_security_prefs", Context.MODE_PRIVATE)

    /**
     * The stored role is read once, at construction. Any stored value other than SHOP_SALER,
     * including a missing key, gives ADMIN.
     */
    private val _currentRole = MutableStateFlow(
        if (prefs.getString("current_user_role", "ADMIN") == "SHOP_SALER") AppUserRole.SHOP_SALER else AppUserRole.ADMIN
    )
    val currentRole: StateFlow<AppUserRole> = _currentRole.asStateFlow()

    fun isAdmin(): Boolean = _currentRole.value == AppUserRole.ADMIN
    fun isShopSaler(): Boolean = _currentRole.value == AppUserRole.SHOP_SALER

    /**
     * Get currently configured Admin Code / PIN (default is 1234).
     */
    fun getAdminPin(): String {
        return prefs.getString("admin_security_pin", "1234") ?: "1234"
    }

    /**
     * Verify entered PIN against the configured Admin PIN.
     */
    fun verifyAdminPin(enteredPin: String): Boolean {
        val correctPin = getAdminPin()
        // Only the entered value is trimmed; the stored PIN is compared exactly. For example, the
        // right digits with surrounding spaces pass, but any differing digit fails.
        return enteredPin.trim() == correctPin
    }

    /**
     * Switch capabilities to restricted Shop Saler mode.
     */
    fun switchToShopSalerMode() {
        _currentRole.value = AppUserRole.SHOP_SALER
        prefs.edit().putString("current_user_role", "SHOP_SALER").apply()
    }

    /**
     * Attempt to switch to full Admin mode. Requires match with PIN/Code.
     */
    fun switchToAdminMode(enteredPin: String): Boolean {
        return if (verifyAdminPin(enteredPin)) {
            _currentRole.value = AppUserRole.ADMIN
            prefs.edit().putString("current_user_role", "ADMIN").apply()
            true
        } else {
            false
        }
    }

    /**
     * Updates the Admin PIN/Code to the new code. Returns Result.success if successful.
     */
    fun changeAdminPin(currentPin: String, newPin: String): Result<Unit> {
        if (!verifyAdminPin(currentPin)) {
            return Result.failure(Exception("Current Admin Code is incorrect"))
        }
        val sanitizedNewPin = newPin.trim()
        // The check runs on the trimmed value, whose length must be 4 to 8. For example, "0012"
        // passes, "123" fails on length and "12a4" fails the digit check.
        if (sanitizedNewPin.length < 4 || sanitizedNewPin.length > 8 || !sanitizedNewPin.all { it.isDigit() }) {
            return Result.failure(Exception("Admin Code must be 4 to 8 digits"))
        }
        prefs.edit().putString("admin_security_pin", sanitizedNewPin).apply()
        return Result.success(Unit)
    }
}

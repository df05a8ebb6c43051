/*
 * Keeps the shop profile and the bill-printing options in a private SharedPreferences file and
 * exposes each one as a StateFlow, which is set right after the matching write. Every profile that
 * is loaded or saved passes through sanitizeProfile, which rewrites garment wording and some
 * invoice prefixes into footwear defaults, and loadProfile writes back whatever that pass changed.
 * A "profile_dirty" key in the same file marks local edits: the load-time cleanup and
 * updateProfile can set it, while clearProfileDirty and resetForAccountSwitch clear it.
 * updateProfile can also ask SyncManager for a one-time sync.
 */
package com.example.footwearmanager.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.example.footwearmanager.domain.model.BillPrintFormat
import com.example.footwearmanager.domain.model.ShopProfile
import com.example.footwearmanager.service.sync.SyncManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShopProfileRepository(context: Context) {
    /**
     * The application context outlives any Activity passed in, so keeping it here for later
     * SyncManager calls does not keep that Activity alive.
     */
    private val appContext = context.applicationContext
    private val prefs: SharedPreferences = appContext.getSharedPreferences("shop_profile_prefs", Context.MODE_PRIVATE)

    /**
     * loadProfile runs during construction, so prefs must be assigned above this line, and the
     * load may already write sanitized values back to disk.
     */
    private val _shopProfile = MutableStateFlow(loadProfile())
    val shopProfile: StateFlow<ShopProfile> = _shopProfile.asStateFlow()

    /**
     * The stored enum name, or THERMAL_58MM when the key is absent, is turned back into a format
     * by BillPrintFormat.fromName.
     */
    private val _billPrintFormat = MutableStateFlow(BillPrintFormat.fromName(prefs.getString("bill_print_format", "THERMAL_58MM")))
    val billPrintFormat: StateFlow<BillPrintFormat> = _billPrintFormat.asStateFlow()

    /**
     * When the key has never been written, the QR code is shown on bills.
     */
    private val _showQrOnBill = MutableStateFlow(prefs.getBoolean("show_qr_on_bill", true))
    val showQrOnBill: StateFlow<Boolean> = _showQrOnBill.asStateFlow()

    /**
     * Compares the loaded profile with a second sanitizing pass, and saves it through
     * updateProfile only if they differ, which marks it dirty and requests a sync.
     */
    init {
        val profile = sanitizeProfile(_shopProfile.value)
        if (profile != _shopProfile.value) {
            updateProfile(profile, markDirty = true, triggerSync = true)
        }
    }

    /**
     * apply() writes to disk asynchronously, but the flow is updated at once, so collectors see
     * the new format without waiting for the write.
     */
    fun setBillPrintFormat(format: BillPrintFormat) {
        prefs.edit().putString("bill_print_format", format.name).apply()
        _billPrintFormat.value = format
    }

    fun setShowQrOnBill(enabled: Boolean) {
        prefs.edit().putBoolean("show_qr_on_bill", enabled).apply()
        _showQrOnBill.value = enabled
    }

    /**
     * Read from prefs on every call rather than cached, so it reflects any apply() already queued.
     */
    fun isProfileDirty(): Boolean {
        return prefs.getBoolean("profile_dirty", false)
    }

    /**
     * Resets only the flag, and leaves the stored profile and the flow unchanged.
     */
    fun clearProfileDirty() {
        prefs.edit().putBoolean("profile_dirty", false).apply()
    }

    /**
     * Replaces the whole preference file with a profile built from the given name, phone and
     * email, with a blank address, GSTIN and UPI ID, and sets a blank name to "My Footwear Shop".
     * No sanitizing or sync happens. Only _shopProfile is refreshed, so billPrintFormat and
     * showQrOnBill keep their in-memory values even though their keys are erased.
     */
    fun resetForAccountSwitch(shopName: String = "My Footwear Shop", phone: String = "", email: String = "") {
        val cleanName = shopName.trim().ifBlank { "My Footwear Shop" }
        val cleanPhone = phone.trim()
        val cleanEmail = email.trim()
        val profile = ShopProfile(
            shopName = cleanName,
            tagline = "Footwear POS & Stock Management",
            phone = cleanPhone,
            email = cleanEmail,
            address = "",
            gstin = "",
            upiId = "",
            invoicePrefix = "FS",
            footerMessage = "Thank you for shopping with us! Visit again.",
            returnPolicy = "Footwear can be exchanged for size within 7 days with bill and original box."
        )
        // An editor applies clear() before its puts whatever the call order, so all other keys are
        // removed and these new values survive.
        prefs.edit()
            .clear()
            .putString("shop_name", profile.shopName)
            .putString("tagline", profile.tagline)
            .putString("phone", profile.phone)
            .putString("email", profile.email)
            .putString("address", profile.address)
            .putString("gstin", profile.gstin)
            .putString("upi_id", profile.upiId)
            .putString("invoice_prefix", profile.invoicePrefix)
            .putString("footer_message", profile.footerMessage)
            .putString("return_policy", profile.returnPolicy)
            .putBoolean("profile_dirty", false)
            .apply()
        _shopProfile.value = profile
    }

    fun sanitizeProfile(profile: ShopProfile): ShopProfile {
        var cleanShopName = profile.shopName.trim()
        // Example: " Sri Garments " trims to "Sri Garments". "Garments" is replaced before
        // "Garment", so the result is "Sri Footwear" and not "Sri Footwears".
        if (cleanShopName.contains("Garment", ignoreCase = true) || cleanShopName == "My Garment Shop") {
            cleanShopName = cleanShopName.replace("Garments", "Footwear", ignoreCase = true)
                .replace("Garment", "Footwear", ignoreCase = true)
        }
        if (cleanShopName.isBlank()) {
            cleanShopName = "Demo Shoe Store"
        }
        
        var cleanTagline = profile.tagline.trim()
        // The "Wear" test also matches "Footwear", so the default tagline enters this branch but
        // comes out unchanged. Longer phrases are replaced first, so "Kids Wear Store" becomes
        // "Kids Footwear Store".
        if (cleanTagline.contains("Garment", ignoreCase = true) || cleanTagline.contains("Wear", ignoreCase = true) || cleanTagline.contains("Cloth", ignoreCase = true) || cleanTagline.contains("Apparel", ignoreCase = true) || cleanTagline.isBlank()) {
            cleanTagline = cleanTagline.replace("Garment POS & Stock Management", "Footwear POS & Stock Management", ignoreCase = true)
                .replace("Garments", "Footwear", ignoreCase = true)
                .replace("Garment", "Footwear", ignoreCase = true)
                .replace("Men's Wear", "Men's Footwear", ignoreCase = true)
                .replace("Women's Wear", "Women's Footwear", ignoreCase = true)
                .replace("Kids' Wear", "Kids' Footwear", ignoreCase = true)
                .replace("Kids Wear", "Kids Footwear", ignoreCase = true)
                .replace("Apparel", "Footwear", ignoreCase = true)
            // Falls back to the default tagline when the text is still blank or still mentions
            // garments after the replacements.
            if (cleanTagline.isBlank() || cleanTagline.contains("Garment", ignoreCase = true)) {
                cleanTagline = "Footwear POS & Stock Management"
            }
        }
        
        var cleanEmail = profile.email.trim()
        // The match ignores case, but the replacement is always lower-case "footwear".
        if (cleanEmail.contains("garment", ignoreCase = true)) {
            cleanEmail = cleanEmail.replace("garment", "footwear", ignoreCase = true)
        }
        
        // The trimmed, upper-cased form is both compared and kept: " fs " becomes "FS", "inv"
        // becomes "FS" and "ab" becomes "AB".
        val oldInvoicePrefix = profile.invoicePrefix.trim().uppercase()
        val defaultInvoicePrefix = "FS"
        val legacyOldPrefixes = listOf("SS", "INV", "GP")
        val cleanPrefix = if (oldInvoicePrefix in legacyOldPrefixes || oldInvoicePrefix.isBlank()) {
            defaultInvoicePrefix
        } else {
            oldInvoicePrefix
        }
        
        val cleanReturnPolicy = profile.returnPolicy.trim()
        val oldDefaultReturnPolicyText = "Goods once sold"
        val newDefaultReturnPolicyText = "Footwear can be exchanged for size within 7 days with bill and original box."
        // A policy is replaced as a whole by the default text, not edited in place, when it is
        // blank or contains either phrase.
        val updatedReturnPolicy = if (cleanReturnPolicy.contains(oldDefaultReturnPolicyText, ignoreCase = true) || cleanReturnPolicy.contains("garment", ignoreCase = true) || cleanReturnPolicy.isBlank()) {
            newDefaultReturnPolicyText
        } else {
            cleanReturnPolicy
        }

        return profile.copy(
            shopName = cleanShopName,
            tagline = cleanTagline,
            email = cleanEmail,
            invoicePrefix = cleanPrefix,
            returnPolicy = updatedReturnPolicy
        )
    }

    /**
     * Each absent key falls back to demo text. The elvis fallback repeats that default because
     * getString is declared as returning a nullable String.
     */
    private fun loadProfile(): ShopProfile {
        val shopName = prefs.getString("shop_name", "Demo Shoe Store") ?: "Demo Shoe Store"
        val tagline = prefs.getString("tagline", "Footwear POS & Stock Management") ?: "Footwear POS & Stock Management"
        val phone = prefs.getString("phone", "+91 00000 00000") ?: "+91 00000 00000"
        val email = prefs.getString("email", "contact@shop.example") ?: "contact@shop.example"
        val address = prefs.getString("address", "Shop #1, Sample Market, Example Plaza") ?: "Shop #1, Sample Market, Example Plaza"
        val gstin = prefs.getString("gstin", "00AAAAA0000A0Z0") ?: "00AAAAA0000A0Z0"
        val upiId = prefs.getString("upi_id", "demoshop@oksbi") ?: "demoshop@oksbi"
        val invoicePrefix = prefs.getString("invoice_prefix", "FS") ?: "FS"
        val footerMessage = prefs.getString("footer_message", "Thank you for shopping with us! Visit again.") ?: "Thank you for shopping with us! Visit again."
        val returnPolicy = prefs.getString("return_policy", "Footwear can be exchanged for size within 7 days with bill and original box.") ?: "Footwear can be exchanged for size within 7 days with bill and original box."

        val rawProfile = ShopProfile(
            shopName = shopName,
            tagline = tagline,
            phone = phone,
            email = email,
            address = address,
            gstin = gstin,
            upiId = upiId,
            invoicePrefix = invoicePrefix,
            footerMessage = footerMessage,
            returnPolicy = returnPolicy
        )

        val cleanProfile = sanitizeProfile(rawProfile)
        
        // Persist the sanitized values and flag the profile as dirty
        if (cleanProfile != rawProfile) {
            // Only the five fields that sanitizeProfile can change are rewritten.
            prefs.edit()
                .putString("shop_name", cleanProfile.shopName)
                .putString("tagline", cleanProfile.tagline)
                .putString("email", cleanProfile.email)
                .putString("invoice_prefix", cleanProfile.invoicePrefix)
                .putString("return_policy", cleanProfile.returnPolicy)
                .putBoolean("profile_dirty", true)
                .apply()
        }
        
        return cleanProfile
    }

    /**
     * Updates the shop settings.
     * If [markDirty] is true, the profile is flagged as dirty.
     */
    fun updateProfile(newProfile: ShopProfile, markDirty: Boolean = true, triggerSync: Boolean = true) {
        // Whatever the caller passes in, the stored profile and the flow always hold the sanitized
        // form.
        val cleanProfile = sanitizeProfile(newProfile)
        // Checks the raw input, and checks the prefix exactly and case-sensitively. Example:
        // markDirty=false and triggerSync=false with the tagline "Garment Hub" still store
        // dirty=true and request a sync. A prefix of "inv" is not caught here, although
        // sanitizeProfile still turns it into "FS".
        val needsAutoHealing = newProfile.tagline.contains("Garment", ignoreCase = true) || 
                               newProfile.returnPolicy.contains("Goods once sold", ignoreCase = true) || 
                               newProfile.invoicePrefix == "INV" || 
                               newProfile.invoicePrefix == "SS"
        var editor = prefs.edit()
            .putString("shop_name", cleanProfile.shopName)
            .putString("tagline", cleanProfile.tagline)
            .putString("phone", cleanProfile.phone)
            .putString("email", cleanProfile.email)
            .putString("address", cleanProfile.address)
            .putString("gstin", cleanProfile.gstin)
            .putString("upi_id", cleanProfile.upiId)
            .putString("invoice_prefix", cleanProfile.invoicePrefix)
            .putString("footer_message", cleanProfile.footerMessage)
            .putString("return_policy", cleanProfile.returnPolicy)
            
        // The flag is always overwritten, so passing markDirty=false clears an earlier dirty mark
        // unless auto-healing applies.
        editor.putBoolean("profile_dirty", markDirty || needsAutoHealing)
        editor.apply()
        _shopProfile.value = cleanProfile
        
        if (triggerSync || needsAutoHealing) {
            // Any exception from scheduling is swallowed, so the save above stands even if the
            // sync cannot be started.
            try {
                SyncManager.triggerOneTimeSync(appContext)
            } catch (_: Exception) {
                // safe fail
            }
        }
    }

}

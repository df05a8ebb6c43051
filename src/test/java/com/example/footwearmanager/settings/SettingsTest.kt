/*
 * These tests drive the Settings pages: admin PIN and role lock, shop profile, subscription,
 * language, colour theme, bill format, printers, data reset, and logout. open signs in, launches
 * MainActivity into scenario, opens Settings and optionally one page, and the helpers wait for the
 * UI and read toasts. Some tests then reset in-memory state or build a fresh repository, to show
 * that a choice survives a restart. scenario must be set by open or launchApp before the test
 * ends, because closeApp closes it.
 */
package com.example.footwearmanager.settings

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.MainActivity
import com.example.footwearmanager.data.local.entity.SupplierEntity
import com.example.footwearmanager.data.repository.ShopProfileRepository
import com.example.footwearmanager.domain.model.BillPrintFormat
import com.example.footwearmanager.ui.i18n.LanguageManager
import com.example.footwearmanager.ui.theme.AppColorTheme
import com.example.footwearmanager.ui.theme.ThemeManager
import com.example.footwearmanager.ui.theme.royalNavy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.util.Locale
import java.util.concurrent.Executors

class SettingsTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>

    // a live composition would hang the next test when its start resets the theme or language
    @After fun closeApp() = scenario.close()

    private fun open(page: String?) {
        signInOwner()
        scenario = launchApp()
        rule.onNodeWithText("Settings").performClick()
        page?.let(::click)
    }
    /**
     * Scrolls first because Settings rows further down the list may be off screen; tap skips the
     * scroll and is used for dialog buttons.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Clears the field before typing, so prefilled values such as the default shop name are
     * replaced and not appended to.
     */
    private fun type(label: String, value: String) = rule.onNodeWithText(label).performScrollTo().performTextClearance().also {
        rule.onNodeWithText(label).performTextInput(value)
    }
    private fun back() = rule.onNodeWithContentDescription("Back").performClick()
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * Lets Compose go idle on each poll before checking, for up to 10 seconds.
     */
    private fun until(check: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); check() }
    private fun sync() = runBlocking { app.syncRepository.performSync() }.isSuccess
    private fun suppliers() = runBlocking { db.supplierDao().getAllSuppliers().first() }.size
    private fun shows(text: String) = until { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun shopSalerModeLocksPagesUntilTheRightAdminPinIsEntered() {
        open("User Roles & Security")
        tap("Switch Role / Admin PIN")
        tap("SWITCH TO SHOP SALER MODE")
        // After the switch the app reports shop saler mode, and the profile page is locked until a
        // PIN is entered.
        assertTrue(app.adminSecurityManager.isShopSaler())
        rule.onNodeWithContentDescription("Close").performClick()
        back()
        click("Shop Profile")
        rule.onNodeWithText("Shop Name").assertDoesNotExist()
        tap("ENTER ADMIN CODE TO UNLOCK")
        // 0000 is rejected and the app stays in saler mode; 1234 is accepted as the admin code.
        rule.onNodeWithText("Enter PIN (e.g. 1234)").performTextInput("0000")
        tap("UNLOCK")
        assertEquals("Wrong admin code", toast())
        assertTrue(app.adminSecurityManager.isShopSaler())
        rule.onNodeWithText("Enter PIN (e.g. 1234)").performTextInput("1234")
        tap("UNLOCK")
        rule.onNodeWithText("Shop Name").assertExists()
        assertTrue(app.adminSecurityManager.isAdmin())
    }

    @Test fun changingThePinNeedsTheCurrentPinAndAMatchingNewOne() {
        open("User Roles & Security")
        tap("Switch Role / Admin PIN")
        tap("Change Admin Security PIN")
        fun attempt(current: String, new: String, confirm: String): String? {
            listOf("Current Admin Code *" to current, "New Admin Code (4-8 digits) *" to new, "Confirm New Admin Code *" to confirm).forEach { (label, v) ->
                rule.onNodeWithText(label).performTextClearance()
                rule.onNodeWithText(label).performTextInput(v)
            }
            tap("SAVE NEW PIN")
            return toast()
        }
        // Each attempt clears all three fields first; the checks are wrong current code,
        // mismatched new codes, then a length of 4 to 8 digits, and only the last attempt passes.
        assertEquals("Current Admin Code is incorrect", attempt("9999", "5678", "5678"))
        assertEquals("New codes do not match", attempt("1234", "5678", "5679"))
        assertEquals("Admin Code must be 4 to 8 digits", attempt("1234", "123", "123"))
        assertEquals("Admin PIN changed", attempt("1234", "5678", "5678"))
        assertTrue(app.adminSecurityManager.verifyAdminPin("5678"))
    }

    @Test fun shopProfileIsSavedSanitised() {
        open("Shop Profile")
        type("Shop Name", "Sri Garments")
        type("Phone", "+91 98765 43210")
        type("Invoice Prefix", "inv")
        click("Save Profile")
        val profile = app.shopProfileRepository.shopProfile.value
        // The stored name and prefix differ from what was typed, while the phone is kept as
        // entered; the header then shows the stored name.
        assertEquals(listOf("Sri Footwear", "+91 98765 43210", "FS"), listOf(profile.shopName, profile.phone, profile.invoicePrefix))
        rule.onNodeWithText("Sri Footwear").assertExists()
    }

    @Test fun subscriptionPageShowsTheTrialAndOpensThePaywall() {
        open("Subscription")
        rule.onNodeWithText("Free trial: 7 days left", substring = true).assertExists()
        click("View Plans & Subscribe")
        // Tapping the button leaves the subscription page, so the button is gone once the paywall
        // is shown.
        rule.onNodeWithText("View Plans & Subscribe").assertDoesNotExist()
    }

    @Test fun languageIsKeptAndAppliedAfterARestart() {
        open("Language")
        click("हिन्दी (Hindi)")
        assertEquals("hi", app.resources.configuration.locales[0].language)
        scenario.close()
        // The in-memory language and default Locale are reset to English, so the Hindi seen after
        // init can only come from the saved choice.
        LanguageManager.currentLanguage.value = "en"
        Locale.setDefault(Locale.ENGLISH)
        LanguageManager.init(app)
        scenario = launchApp()
        rule.onNodeWithText("Settings").assertExists()
        assertEquals("hi", Locale.getDefault().language)
    }

    @Test fun colourThemeIsKeptAndFollowedAfterARestart() {
        open("Colour Theme")
        click("Emerald Forest")
        // royalNavy takes the primary colour of the chosen theme.
        assertEquals(AppColorTheme.EMERALD_FOREST.primary, royalNavy)
        ThemeManager.currentTheme.value = AppColorTheme.ROYAL_NAVY
        // After the current theme is forced back to Royal Navy, init restores Emerald Forest from
        // the saved choice.
        ThemeManager.init(app)
        assertEquals(AppColorTheme.EMERALD_FOREST.primary, royalNavy)
    }

    @Test fun billFormatAndQrChoiceAreKept() {
        open("Bill Format")
        click("80 mm Thermal")
        // The only toggle on the page is the QR option; one click turns it off.
        rule.onNode(isToggleable()).performClick()
        // A new repository reads the saved values, so both choices must have been written out and
        // not only held in memory.
        val restarted = ShopProfileRepository(app)
        assertEquals(BillPrintFormat.THERMAL_80MM, restarted.billPrintFormat.value)
        assertFalse(restarted.showQrOnBill.value)
    }

    @Test fun printersAreAddedMadeDefaultTestPrintedAndDeleted() {
        // Port 0 gives a free local port; the executor accepts one connection and reads until the
        // app closes it.
        val listener = ServerSocket(0)
        val received = Executors.newSingleThreadExecutor().submit<String> { listener.accept().use { it.getInputStream().readBytes().decodeToString() } }
        open("Printers")
        click("Network")
        type("Printer Name", "Counter")
        type("IP Address / Host", "127.0.0.1")
        type("Port", "${listener.localPort}")
        click("Add Printer")
        // The first printer added is marked as default.
        shows("Counter (Default)")
        click("Test Print")
        until { received.isDone && toast() == "Test page sent to Counter" }
        assertTrue(received.get().contains("TEST PRINT\nCounter"))
        click("Bluetooth")
        type("Printer Name", "Mobile")
        // An address of only five groups is rejected.
        type("Bluetooth MAC Address", "00:11:22:33:44")
        click("Add Printer")
        assertEquals("Enter a valid Bluetooth address (e.g. 00:11:22:33:44:55)", toast())
        type("Bluetooth MAC Address", "00:11:22:33:aa:bb")
        click("Add Printer")
        // The lowercase address is accepted and shown in upper case, with 58 mm as the paper
        // width.
        shows("Bluetooth · 00:11:22:33:AA:BB · 58 mm")
        click("Set Default")
        shows("Mobile (Default)")
        assertEquals("Mobile", runBlocking { db.printerConfigDao().getDefaultPrinter() }?.name)
        // Changing the printers sets printers_dirty, so the next sync includes them.
        assertTrue(app.syncRepository.syncPrefs.getBoolean("printers_dirty", false))
        assertTrue(sync())
        rule.onNodeWithContentDescription("Delete Counter").performScrollTo().performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Counter").fetchSemanticsNodes().isEmpty() }
        // After the delete and a second sync, only Mobile remains locally, so the sync does not
        // bring Counter back.
        assertTrue(sync())
        assertEquals(listOf("Mobile"), runBlocking { db.printerConfigDao().getAllPrinters().first() }.map { it.name })
    }

    @Test fun resetEmptiesShopTablesOnlyAfterConfirmation() {
        // Categories are present before the reset, so the later check can show that the reset
        // keeps them.
        waitFor { runBlocking { db.categoryDao().getCategoriesList() }.isNotEmpty() }
        runBlocking { db.supplierDao().insertSuppliers(listOf(SupplierEntity(id = "s1", name = "Agra Wholesale"))) }
        open("Reset Data")
        // Syncs before the reset, so the later empty result also holds after another sync.
        assertTrue(sync())
        click("Reset Shop Data")
        tap("Cancel")
        assertEquals(1, suppliers())
        click("Reset Shop Data")
        tap("Yes, Reset")
        until { suppliers() == 0 }
        // The supplier stays gone after a sync, while categories and the login are kept.
        assertTrue(sync() && suppliers() == 0)
        assertTrue(runBlocking { db.categoryDao().getCategoriesList() }.isNotEmpty())
        assertTrue(app.authRepository.isLoggedIn())
    }

    @Test fun aboutShowsNameAndVersionAndLogoutSignsOut() {
        open("About")
        rule.onNodeWithText("Footwear Shop Manager").assertExists()
        rule.onNodeWithText("Version 1.0").assertExists()
        back()
        click("Logout")
        assertFalse(app.authRepository.isLoggedIn())
        // Logging out leaves the signed-in screens, so the Sync Now control is no longer shown.
        rule.onNodeWithText("Sync Now").assertDoesNotExist()
    }
}

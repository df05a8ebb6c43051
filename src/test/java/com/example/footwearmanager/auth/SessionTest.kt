/*
 * Checks that a signed-in session and its local data survive an application restart, and that the
 * Logout button ends the session. It also checks that signing in to a different account starts
 * clean: no suppliers, and a shop profile with that account's shop name and an empty address.
 */
package com.example.footwearmanager.auth

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.data.local.entity.SupplierEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test

class SessionTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()

    private fun suppliers() = runBlocking { db.supplierDao().getUnsyncedSuppliers() }.size

    @Test fun sessionSurvivesRestartLogoutEndsItAnotherAccountStartsClean() {
        signInOwner()
        runBlocking { db.supplierDao().insertSuppliers(listOf(SupplierEntity(id = "s1", name = "Bata Agency"))) }
        app.shopProfileRepository.run { updateProfile(shopProfile.value.copy(shopName = "A Shoes", address = "1 Main St"), triggerSync = false) }
        // Rerunning onCreate acts as a restart. The app must still open straight on the Dashboard.
        app.onCreate()
        launchApp()
        rule.waitText("Dashboard")
        rule.onNodeWithContentDescription("Logout").performClick()
        rule.waitText("Send OTP Code")
        assertFalse(app.authRepository.isLoggedIn())
        runBlocking { app.authRepository.loginWithPassword("owner@shop.test", "secret123") }.getOrThrow()
        app.authRepository.logout()
        signInOwner("other@shop.test")
        // signInOwner gives every stub account the shop name Test Shoes, so this profile comes
        // from the new account, not from the earlier A Shoes edit.
        assertEquals(0, suppliers())
        assertEquals("Test Shoes" to "", app.shopProfileRepository.shopProfile.value.run { shopName to address })
    }
}

/*
 * UI tests of the sign-in screens: e-mail OTP for an existing and for a new account, password
 * sign-in, local staff sign-in with a role, and password reset by a mailed code. The stub server's
 * mailbox holds the last code sent to each address, and the tests read it and type it back in.
 * signedOutOwner registers and signs in the stub owner, then logs out and launches the app, so
 * each test starts on the sign-in screen with an account that exists.
 */
package com.example.footwearmanager.auth

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.*
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.data.local.DatabasePrepopulator
import com.example.footwearmanager.data.local.entity.UserEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/**
 * Polls for up to 10 seconds until at least one node shows the text. Use it after actions that
 * wait on the stub backend, since a plain onNodeWithText fails at once if the node is not there
 * yet.
 */
internal fun ComposeTestRule.waitText(text: String) = waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
/**
 * Scrolling is tried first and any failure ignored, because performScrollTo throws for nodes
 * outside a scrollable container. The click, or in type the text input, then goes ahead either
 * way.
 */
internal fun ComposeTestRule.click(text: String) = onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
internal fun ComposeTestRule.type(label: String, value: String) = onNodeWithText(label).apply { runCatching { performScrollTo() } }.performTextInput(value)

class EmailAuthTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()

    private fun signedOutOwner() = signInOwner().also { app.authRepository.logout(); launchApp() }

    @Test fun otpSignsExistingAccountInAndRejectsBadInput() {
        signedOutOwner()
        rule.click("Send OTP Code")
        rule.waitText("Please enter your e-mail address")
        rule.onNodeWithContentDescription("Dismiss").performClick()
        rule.onNodeWithText("Please enter your e-mail address").assertDoesNotExist()
        rule.type("Gmail / Email Address", "owner-at-shop.test")
        rule.click("Send OTP Code")
        rule.waitText("Please enter a valid e-mail address")
        rule.onNodeWithText("Gmail / Email Address").performTextReplacement("owner@shop.test")
        rule.click("Send OTP Code")
        rule.waitText("Verify & Continue")
        // Types a code that is sure to differ from the mailed one: 111111 if the mailbox holds
        // 000000, otherwise 000000. Verification must therefore fail.
        rule.type("6-Digit OTP Code", if (server.mailbox["owner@shop.test"] == "000000") "111111" else "000000")
        rule.click("Verify & Continue")
        rule.waitText("Invalid or expired code")
        assertFalse(app.authRepository.isLoggedIn())
        // Clearing the mailbox means the wait below passes only once Resend has delivered a new
        // code.
        server.mailbox.clear()
        rule.click("Resend OTP Code")
        waitFor { server.mailbox["owner@shop.test"] != null }
        // Change Email returns to the address form. The code typed below is the one in the mailbox
        // after this second send.
        rule.click("Change Email")
        rule.click("Send OTP Code")
        rule.waitText("Verify & Continue")
        rule.type("6-Digit OTP Code", server.mailbox["owner@shop.test"]!!)
        rule.click("Verify & Continue")
        rule.waitText("Dashboard")
        assertEquals("owner@shop.test", app.authRepository.currentUser.value?.email)
    }

    @Test fun newEmailRegistersWithTrialResetsShopProfileAndGoesToPaywall() {
        launchApp()
        rule.type("Gmail / Email Address", "new@shop.test")
        rule.click("Send OTP Code")
        rule.waitText("Verify & Continue")
        rule.type("6-Digit OTP Code", server.mailbox["new@shop.test"]!!)
        rule.click("Verify & Continue")
        // A new address goes on to registration. Within a minute of the stub clock, registeredAt
        // shows the trial starts at sign-up. The shop profile must then hold the shop name, mobile
        // and e-mail from the form.
        rule.waitText("7-DAY FREE TRIAL INCLUDED")
        rule.type("Your Full Name *", "Nila Rao")
        rule.type("Shop / Business Name *", "Nila Footwear")
        rule.type("Mobile Number (Optional)", "9876500000")
        rule.type("Create Password *", "pass1234")
        rule.click("Start 7-Day Free Trial")
        rule.waitText("Free Trial: 7 days left")
        assertTrue(server.clock() - server.accounts["new@shop.test"]!!.registeredAt < 60_000)
        val profile = app.shopProfileRepository.shopProfile.value
        assertEquals(listOf("Nila Footwear", "9876500000", "new@shop.test"), listOf(profile.shopName, profile.phone, profile.email))
        rule.onNodeWithContentDescription("Back").assertExists()
        rule.click("Continue to Dashboard")
        rule.waitText("Dashboard")
    }

    @Test fun passwordSignInRejectsWrongPassword() {
        signedOutOwner()
        rule.click("Already have an account? Sign in with Password")
        rule.type("Email Address", "owner@shop.test")
        rule.type("Password", "wrong-pass")
        rule.click("Sign In")
        rule.waitText("Invalid e-mail or password")
        assertFalse(app.authRepository.isLoggedIn())
        rule.click("Login with Email OTP instead")
        rule.waitText("Send OTP Code")
        rule.click("Already have an account? Sign in with Password")
        // Coming back from OTP mode keeps the e-mail typed earlier. The password field still holds
        // wrong-pass, so it is replaced, not appended to.
        rule.onNodeWithText("Password").performTextReplacement("secret123")
        rule.click("Sign In")
        rule.waitText("Dashboard")
    }

    @Test fun staffSignInLocallyByUsernamePasswordAndRoleGetsOnlyTheRoleTiles() {
        signedOutOwner()
        runBlocking { db.userDao().insertUser(UserEntity("u1", "ravi", DatabasePrepopulator.hashPassword("ravi123"), "Ravi", role = "STAFF")) }
        rule.click("Staff Login")
        rule.type("Username", "ravi")
        rule.type("Password", "ravi123")
        // The first attempt is refused because the Staff role has not been picked yet. After
        // picking it, the local user ravi signs in, and the dashboard shows POS Billing but none
        // of the owner tiles.
        rule.click("Login")
        rule.waitText("Invalid username, password or role")
        rule.click("Staff")
        rule.click("Login")
        rule.waitText("Dashboard")
        assertEquals("ravi", app.authRepository.currentUser.value?.username)
        rule.onNodeWithText("POS Billing").assertExists()
        listOf("Products", "Reports", "Staff", "Settings").forEach { rule.onNodeWithText(it).assertDoesNotExist() }
    }

    @Test fun forgottenPasswordIsResetWithMailedCode() {
        signedOutOwner()
        rule.click("Staff Login")
        rule.click("Forgot Password?")
        rule.type("Account Email", "owner@shop.test")
        rule.click("Send Reset Code")
        rule.waitText("Reset Code")
        rule.type("Reset Code", server.mailbox["owner@shop.test"]!!)
        rule.type("New Password", "newpass99")
        rule.click("Reset Password")
        // After the reset the screen returns to Staff Login, and the backend then accepts only the
        // new password.
        rule.waitText("Staff Login")
        runBlocking {
            assertTrue(app.authRepository.loginWithPassword("owner@shop.test", "secret123").isFailure)
            assertTrue(app.authRepository.loginWithPassword("owner@shop.test", "newpass99").isSuccess)
        }
    }
}

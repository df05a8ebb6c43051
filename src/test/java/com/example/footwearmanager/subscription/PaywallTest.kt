/*
 * Tests the subscription gate against the in-process stub server. They move the server's clock
 * eight days ahead, past the seven-day trial, and refresh SubscriptionManager so the app sees the
 * plan end at once. markOrderPaid pays an order by changing the server's in-memory state directly,
 * because the stub's own routes always report orders unpaid. The tests check that the expired
 * paywall has no way back, that a refused session asks the user to sign in again, that checkout
 * opens the order's link in the browser, and that a paid order turns the state Active.
 */
package com.example.footwearmanager.subscription

import android.content.Intent
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.auth.click
import com.example.footwearmanager.auth.type
import com.example.footwearmanager.auth.waitText
import com.example.footwearmanager.data.subscription.SubscriptionManager
import com.example.footwearmanager.data.subscription.SubscriptionState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.server.PLANS
import stub.server.StubServer
import stub.server.orders

/** The payment went through; the plan runs from now or from the current plan's end. */
private fun StubServer.markOrderPaid(orderId: String) {
    // getValue throws for an unknown order id, and a second call on a paid order returns early, so
    // paying twice never extends the plan twice.
    val order = orders.getValue(orderId)
    if (order.paid) return
    order.paid = true
    // The plan is added after whichever is later, now or the current plan's end, so buying during
    // a running plan extends it. For example, a yearly plan on an account with planEndsAt 0 ends
    // at clock() + 365 × 86,400,000 = clock() + 31,536,000,000 ms.
    order.account.planEndsAt = maxOf(clock(), order.account.planEndsAt) + PLANS.getValue(order.planId).second * 86_400_000L
    order.account.planId = order.planId
}

class PaywallTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Read through a getter, so each use sees the manager's current state, not a value captured
     * when the test started.
     */
    private val state get() = app.subscriptionManager.subscriptionState.value
    private val expiredText = "Your free trial or plan has ended. Choose a plan to continue."

    /**
     * The clock is frozen at one instant eight days ahead because the lambda returns a fixed
     * value. That instant lies one day past the end of the trial of an account registered now.
     */
    private fun passTrialEnd() {
        val now = server.clock()
        server.clock = { now + 8 * 86_400_000L }
        runBlocking { app.subscriptionManager.refresh() }
    }

    private fun expiredOnPaywall() {
        signInOwner()
        passTrialEnd()
        launchApp()
        rule.waitText(expiredText)
    }

    /**
     * server.clock is changed by several tests, so it is set back to real time after each one.
     */
    @After fun resetClock() { server.clock = System::currentTimeMillis }

    @Test fun endedTrialForcesPaywallWithNoWayBackAndRefusedSessionSignsInAgain() {
        signInOwner()
        launchApp()
        rule.waitText("Dashboard")
        passTrialEnd()
        // Dropping every session token makes the server refuse the app's next authenticated call,
        // which is what brings up the sign-in-again prompt.
        server.sessions.clear()
        rule.waitText(expiredText)
        assertEquals(SubscriptionState.Expired, state)
        rule.onNodeWithContentDescription("Back").assertDoesNotExist()
        rule.onNodeWithText("Continue to Dashboard").assertDoesNotExist()
        rule.waitText("👉 Sign In Again to Continue")
        rule.click("👉 Sign In Again to Continue")
        rule.waitText("Send OTP Code")
        assertFalse(app.authRepository.isLoggedIn())
        runBlocking { app.authRepository.loginWithPassword("owner@shop.test", "secret123") }
        // Signing in again does not lift the gate, because the server clock is still eight days
        // ahead.
        assertEquals(SubscriptionState.Expired, state)
        rule.waitText(expiredText)
    }

    @Test fun expiredAccountSigningInLandsOnPaywall() {
        signInOwner()
        passTrialEnd()
        app.authRepository.logout()
        launchApp()
        rule.click("Already have an account? Sign in with Password")
        rule.type("Email Address", "owner@shop.test")
        rule.type("Password", "secret123")
        rule.click("Sign In")
        // Waits up to 10 s for every Sign In node to leave the screen, then for Compose to settle,
        // before checking which screen replaced the form.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Sign In").fetchSemanticsNodes().isEmpty() }
        rule.waitForIdle()
        rule.onNodeWithText(expiredText).assertExists()
        rule.onNodeWithText("Dashboard").assertDoesNotExist()
    }

    @Test fun paywallOverSettingsLosesItsBackArrowWhenThePlanEnds() {
        signInOwner()
        val scenario = launchApp()
        rule.click("Settings")
        rule.click("Subscription")
        rule.click("View Plans & Subscribe")
        rule.waitText("Continue to Dashboard")
        rule.onNodeWithContentDescription("Back").assertExists()
        passTrialEnd()
        rule.waitText(expiredText)
        rule.onNodeWithContentDescription("Back").assertDoesNotExist()
        // A system back press must not return to the Settings subscription screen once the plan
        // has ended.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("View Plans & Subscribe").assertDoesNotExist()
        rule.onNodeWithText(expiredText).assertExists()
    }

    @Test fun choosingPlanOpensCashfreeCheckoutThatStaysUnpaid() {
        expiredOnPaywall()
        rule.click("Monthly Plan")
        rule.waitText("Cashfree Payment Checkout")
        val pending = app.subscriptionManager.getPendingBrowserCheckout()!!
        // Choosing a plan leaves a pending checkout that still waits for an automatic status
        // check.
        assertEquals("monthly" to true, pending.planId to pending.awaitingAutoVerify)
        rule.click("Verify Status")
        // The stub backend always reports orders unpaid, so verifying must fail and leave the
        // state Expired.
        rule.waitText("Payment not received yet. Complete it on the Cashfree page, then verify again.")
        assertEquals(SubscriptionState.Expired, state)
        rule.click("Reopen Page")
        // Drains Robolectric's list of started activities until it returns null and keeps the
        // ACTION_VIEW links. Two equal links are expected: one opened when the plan was chosen and
        // one from Reopen Page.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.filter { it.action == Intent.ACTION_VIEW }.map { it.dataString }.toList()
        assertEquals(listOf(pending.checkoutUrl, pending.checkoutUrl), opened)
        assertTrue(pending.checkoutUrl.startsWith(server.baseUrl))
        launchApp()
        // Launching again must clear awaitingAutoVerify within 10 s, while the unpaid order leaves
        // the state Expired.
        rule.waitUntil(10_000) { app.subscriptionManager.getPendingBrowserCheckout()?.awaitingAutoVerify == false }
        assertEquals(SubscriptionState.Expired, state)
    }

    @Test fun paidOrderActivatesPlan() {
        expiredOnPaywall()
        rule.click("Yearly Plan")
        rule.waitText("Cashfree Payment Checkout")
        // Pays the order on the server side only, so the app learns of it through Verify Status.
        server.markOrderPaid(app.subscriptionManager.getPendingBrowserCheckout()!!.orderId)
        rule.click("Verify Status")
        rule.waitText("Subscription Activated!")
        assertEquals("yearly", (state as SubscriptionState.Active).planId)
        rule.click("CONTINUE TO POS BILLING")
        rule.waitText("Dashboard")
    }

    @Test fun keptTrialCountsOnlyUntilItsEnd() {
        val now = System.currentTimeMillis()
        // With the server clock eight days behind, the trial ends at T − 1 day, where T is real
        // time. It still counts as Trial at sign-in, because the server's own now is T − 8 days.
        server.clock = { now - 8 * 86_400_000L }
        signInOwner()
        assertTrue(state is SubscriptionState.Trial)
        app.authRepository.logout()
        // A fresh SubscriptionManager judges by the real time T, which is past the kept trial end
        // of T − 1 day, so it must report Expired.
        assertEquals(SubscriptionState.Expired, SubscriptionManager(app).subscriptionState.value)
    }
}

package com.example.footwearmanager.auth

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.data.subscription.SubscriptionState
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class SessionTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun signedInAccountWithRunningTrialOpensOnDashboard() {
        signInOwner()
        assertTrue(app.subscriptionManager.subscriptionState.value is SubscriptionState.Trial)
        launchApp()
        rule.onNodeWithText("Dashboard").assertExists()
    }
}

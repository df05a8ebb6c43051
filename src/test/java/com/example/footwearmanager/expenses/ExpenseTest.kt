/*
 * Drives the expense form through its validation toasts and one save. It then checks the stored
 * row and the total shown in the list.
 */
package com.example.footwearmanager.expenses

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.*
import com.example.footwearmanager.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ExpenseTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()

    private fun click() = rule.onNodeWithText("RECORD EXPENSE").performClick()

    @Test fun expenseIsRecordedForTheSignedInUserAndTotalled() {
        signInOwner(); launchApp()
        rule.onNodeWithText("Expenses").performClick()
        rule.onNodeWithText("No shop expenses recorded yet. Tap + to add.").assertExists()
        rule.onNodeWithContentDescription("Record Expense").performClick()
        click()
        // Each check reports by toast before anything is saved: first the missing title, then the
        // missing amount.
        waitFor { ShadowToast.getTextOfLatestToast() == "Expense title is required" }
        rule.onNodeWithText("Expense Title *").performTextInput("Staff Tea")
        click()
        waitFor { ShadowToast.getTextOfLatestToast() == "Enter a valid amount" }
        rule.onNodeWithText("Amount *").performTextInput("120")
        rule.onNodeWithText("Remarks (Optional)").performTextInput("Morning")
        click()
        rule.waitUntil(5000) { rule.onAllNodesWithText("Total Expenses: ₹120.00").fetchSemanticsNodes().isNotEmpty() }
        val e = runBlocking { db.expenseDao().getUnsyncedExpenses() }.single()
        // recordedBy holds the signed-in user's full name, which is Shop Owner for accounts made
        // by signInOwner.
        assertEquals(listOf("Staff Tea", 120.0, "Morning", "Shop Owner"), listOf(e.title, e.amount, e.notes, e.recordedBy))
    }
}

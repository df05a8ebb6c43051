/*
 * Drives the Staff screen through Compose UI actions as the signed-in owner and checks each
 * outcome both on screen and in the Room database. The test adds one manager and checks the saved
 * account, then tries a reused username and a form with no name, and checks that both are refused.
 */
package com.example.footwearmanager.staff

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.data.local.DatabasePrepopulator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class StaffTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Fills and submits the add-staff form. An empty name leaves Full Name untouched so the form's
     * required check is reached, and the phone is always the same fixed number.
     */
    private fun addStaff(name: String, username: String, password: String, role: String) {
        rule.onNodeWithContentDescription("Add Staff").performClick()
        if (name.isNotEmpty()) rule.onNodeWithText("Full Name *").performTextInput(name)
        rule.onNodeWithText("Login Username *").performTextInput(username)
        rule.onNodeWithText("Mobile Phone").performTextInput("98765")
        rule.onNodeWithText("Password *").performTextInput(password)
        rule.onNodeWithText(role).performScrollTo().performClick()
        rule.onNodeWithText("CREATE USER ACCOUNT").performClick()
    }

    private fun waitText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test fun addStaffCreatesHashedUserAndRefusesBadInput() {
        signInOwner()
        launchApp()
        rule.onNodeWithText("Staff").performClick()
        rule.onNodeWithText("Role Permissions Overview").assertExists()
        addStaff("Ravi Kumar", "ravi", "pass1234", "MANAGER")
        waitText("@ravi · MANAGER")
        val user = runBlocking { db.userDao().getUserByUsername("ravi") }!!
        // Passes only if the stored hash verifies the password and also differs from what
        // hashPassword returns for it now.
        assertTrue(DatabasePrepopulator.verifyPassword("pass1234", user.passwordHash) && user.passwordHash != DatabasePrepopulator.hashPassword("pass1234"))
        // An older install's unsalted SHA-256 hash still signs in.
        assertTrue(DatabasePrepopulator.verifyPassword("pass1234", "bd944b6e2c80aa9fe76bfea7cc2b575aae0d347204bbc99c5346e03525a6e2b8"))
        assertEquals("Ravi Kumar" to "MANAGER", user.fullName to user.role)

        // Reuses the username ravi, which must be refused. The dialog stays open after the error,
        // so Cancel closes it before the next attempt.
        addStaff("R", "ravi", "x", "STAFF")
        waitText("already taken")
        rule.onNodeWithText("Cancel").performClick()
        addStaff("", "meena", "pw", "STAFF")
        waitText("required")
        assertEquals(null, runBlocking { db.userDao().getUserByUsername("meena") })
    }
}

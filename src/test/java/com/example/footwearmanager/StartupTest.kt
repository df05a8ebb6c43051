/*
 * Checks what the app does at launch: it shows the e-mail sign-in screen when nobody is signed in,
 * it seeds categories from the application's onCreate, and it reads a database file left under the
 * older name. The activity rule launches MainActivity before each test.
 */
package com.example.footwearmanager

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.CategoryEntity
import com.example.footwearmanager.data.local.entity.SupplierEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class StartupTest : AppTest() {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun opensOnEmailSignInWhenNobodyIsSignedIn() {
        rule.onNodeWithText("Send OTP Code").assertExists()
    }

    @Test fun startupSeedsFootwearCategoriesAndDropsGarmentOnes() {
        val dao = db.categoryDao()
        runBlocking { dao.insertCategories(listOf(CategoryEntity("old_shirts", null, name = "Shirts", slug = "mens-shirts", shopCategory = "Men's Wear"))) }
        // Rerunning onCreate seeds again over a database that holds the stale old_shirts row. The
        // wait passes only with exactly 20 categories and that row gone.
        app.onCreate()
        waitFor { runBlocking { dao.getCategoriesList() }.let { list -> list.size == 20 && list.none { it.id == "old_shirts" } } }
        assertEquals("cat_men_formal", runBlocking { dao.getCategoriesList() }.first().id)
    }

    @Test fun databaseUnderTheOldNameIsMovedAndRead() {
        runBlocking { db.supplierDao().insertSuppliers(listOf(SupplierEntity(id = "s1", name = "Old Supplier"))) }
        val newFile = app.getDatabasePath("smart_footwear_shop.db")
        val oldFile = app.getDatabasePath("smart_garment_shop.db")
        // Clearing the singleton lets getInstance open the renamed file afresh. The supplier read
        // back and the missing old file show that the data was moved under the new name.
        resetDatabase()
        assertTrue(newFile.renameTo(oldFile))
        val reopened = AppDatabase.getInstance(app)
        val names = runBlocking { reopened.supplierDao().getUnsyncedSuppliers() }.map { it.name }
        assertEquals(listOf("Old Supplier"), names)
        assertFalse(oldFile.exists())
        reopened.close()
    }
}

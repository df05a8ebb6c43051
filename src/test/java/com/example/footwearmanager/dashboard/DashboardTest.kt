/*
 * UI tests of the dashboard and the reports screen over seeded data. The seed holds a sale, an
 * expense and a purchase dated now, a sale 40 days back, and two variants of one product. The rows
 * helper checks each label together with its value, and the expected figures are worked out from
 * the seed. Shop saler mode, switched on through adminSecurityManager, must lock the reports and
 * hide the owner-only tiles.
 */
package com.example.footwearmanager.dashboard

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.data.local.entity.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test

class DashboardTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()
    private val now = System.currentTimeMillis()

    private fun seed() = runBlocking {
        // 40 days back is always before the current month, so s2 counts only under All Time.
        val old = now - 40 * 86_400_000L
        db.productDao().insertProducts(listOf(ProductEntity("p1", name = "R", purchasePrice = 250.0)))
        db.productVariantDao().insertVariants(listOf(ProductVariantEntity("v1", "p1", "8", "Black", purchasePrice = 300.0, currentStock = 10),
            ProductVariantEntity("v2", "p1", "9", "Black", currentStock = 1)))
        db.saleDao().insertSales(listOf(SaleEntity("s1", "1", totalAmount = 1000.0, saleDate = now), SaleEntity("s2", "2", totalAmount = 700.0, saleDate = old)))
        db.saleItemDao().insertSaleItems(listOf(SaleItemEntity("i1", "s1", "p1", "v1", "R", "8", "B", 2, 500.0, totalPrice = 1000.0),
            SaleItemEntity("i2", "s2", "p1", "v2", "R", "9", "B", 1, 700.0, totalPrice = 700.0)))
        db.expenseDao().insertExpenses(listOf(ExpenseEntity("e1", title = "T", amount = 150.0, expenseDate = now)))
        db.purchaseDao().insertPurchases(listOf(PurchaseEntity("pu1", "1", totalAmount = 2000.0, purchaseDate = now)))
        // A SUCCESS sync log gives the dashboard its Last sync line.
        db.syncLogDao().insertLog(SyncLogEntity(status = "SUCCESS"))
    }

    private fun rows(vararg rows: Pair<String, String>) = rows.forEach { (label, value) ->
        val row = hasText(label) and hasText(if (value.length < 3) value else "₹$value.00")
        rule.waitUntil(5_000) { rule.onAllNodes(row).fetchSemanticsNodes().size == 1 }
    }

    @Test fun dashboardShowsTodayOpensEveryAreaAndLogsOut() {
        signInOwner()
        seed()
        val scenario = launchApp()
        rule.onNodeWithText(app.shopProfileRepository.shopProfile.value.shopName).assertExists()
        // Today counts only s1, one bill of 1000. Low Stock is 1, matching v2 at a stock of 1
        // rather than v1 at 10.
        rows("Today's Bills" to "1", "Today's Sales" to "1000", "Low Stock" to "1")
        rule.onNode(hasText("Last sync: ", substring = true)).assertExists()
        for (tile in listOf("POS Billing", "Products", "Inventory", "Purchases", "Returns", "Reports", "Expenses", "Staff", "Settings")) {
            rule.onNodeWithText(tile).performClick()
            rule.onNodeWithText("Dashboard").assertDoesNotExist()
            // Back goes through the activity's dispatcher, and every tile must return to the
            // Dashboard.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.onNodeWithText("Dashboard").assertExists()
        }
        rule.onNodeWithContentDescription("Logout").performClick()
        rule.waitForIdle()
        assertFalse(app.authRepository.isLoggedIn())
    }

    @Test fun reportsComputeEachPeriodAndShopSalerModeLocksThem() {
        signInOwner()
        seed()
        val scenario = launchApp()
        rule.onNodeWithText("Reports").performClick()
        // Today: cost of goods is 2 pairs at v1's purchase price of 300, so 600. Gross profit is
        // 1000 − 600 = 400, and net is 400 − 150 = 250. Stock at cost is 10×300 + 1×250 = 3250,
        // where v2 has no price of its own and counts at the product's 250. All Time adds s2:
        // sales 1700, cost 600 + 250 = 850, net 1700 − 850 − 150 = 700.
        rows("Sales (1 bills)" to "1000", "Cost of Goods Sold" to "600", "Gross Profit" to "400", "Expenses" to "150",
            "Net Profit" to "250", "Purchases" to "2000", "Stock Value (at cost)" to "3250")
        rule.onNodeWithText("This Month").performClick()
        rows("Net Profit" to "250")
        rule.onNodeWithText("All Time").performClick()
        rows("Sales (2 bills)" to "1700", "Cost of Goods Sold" to "850", "Net Profit" to "700")
        // Switching mode while the reports screen is open must lock it at once and hide the
        // figures.
        rule.runOnIdle { app.adminSecurityManager.switchToShopSalerMode() }
        rule.onNode(hasText("Reports are locked", substring = true)).assertExists()
        rule.onNodeWithText("Gross Profit").assertDoesNotExist()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        listOf("POS Billing", "Inventory", "Returns", "Settings").forEach { rule.onNodeWithText(it).assertExists() }
        listOf("Products", "Purchases", "Reports", "Expenses", "Staff").forEach { rule.onNodeWithText(it).assertDoesNotExist() }
    }
}

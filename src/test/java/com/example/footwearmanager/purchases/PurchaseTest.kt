/*
 * These tests add suppliers and record inward invoices on the Purchases screen, then check the
 * stored rows, the stock changes and the movements. seed fills one supplier and one product whose
 * single variant starts at 2 pairs. The UI tests sign in and open Purchases before driving the
 * screen, and the last test calls purchaseRepository directly to show that a failing invoice
 * leaves nothing behind.
 */
package com.example.footwearmanager.purchases

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.*
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.data.local.entity.ProductEntity
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.data.local.entity.SupplierEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class PurchaseTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * useUnmergedTree lets text that sits inside a merged row, such as a picker entry, be matched.
     */
    private fun seen(text: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = seen(text).let { rule.onNodeWithText(text, useUnmergedTree = true).performClick() }
    private fun type(label: String, value: String) = rule.onNodeWithText(label).performTextInput(value)
    private fun toasted(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    private fun seed() = runBlocking {
        db.supplierDao().insertSuppliers(listOf(SupplierEntity("s1", "Agra Traders")))
        // v1 starts at 2 pairs, which makes the later stock of 7 equal to 2 + 5.
        db.productDao().insertProducts(listOf(ProductEntity("p1", name = "Runner")))
        db.productVariantDao().insertVariants(listOf(ProductVariantEntity("v1", "p1", "9", "Black", currentStock = 2)))
    }

    private fun open() = signInOwner().also { launchApp(); click("Purchases") }

    @Test fun addedSupplierIsStoredAndOfferedForAnInvoice() {
        open()
        rule.onNodeWithContentDescription("Add Supplier").performClick()
        click("SAVE SUPPLIER")
        toasted("Supplier name is required")
        type("Supplier Name *", "Agra Traders")
        type("Contact Phone", "98765")
        type("GSTIN (Optional)", "09ABC")
        type("City / Market Address", "Agra")
        click("SAVE SUPPLIER")
        // The new supplier is looked up through the unsynced list, since a supplier saved from the
        // screen has not been synced yet.
        waitFor { runBlocking { db.supplierDao().getUnsyncedSuppliers() }.isNotEmpty() }
        val s = runBlocking { db.supplierDao().getUnsyncedSuppliers() }.single()
        assertEquals(listOf("Agra Traders", "98765", "09ABC", "Agra"), listOf(s.name, s.phone, s.gstNumber, s.address))
        click("RECORD INWARD INVOICE")
        // The saved supplier must appear as a choice in the invoice form.
        seen("Agra Traders")
    }

    @Test fun inwardInvoiceRaisesStockAndIsListed() {
        seed(); open()
        rule.onNodeWithText("No purchase invoices recorded yet. Tap + to record inward stock.").assertExists()
        click("RECORD INWARD INVOICE")
        click("Agra Traders")
        type("Supplier Invoice #", "INV-7")
        click("+ Add Item")
        click("Runner · 9 / Black")
        click("CONFIRM STOCK INWARD")
        // Confirming an item with no quantity is refused with this toast.
        toasted("Enter the inward quantity of every item")
        type("Inward Qty", "5")
        type("Unit Cost", "300")
        click("CONFIRM STOCK INWARD")
        rule.waitUntil(5000) { rule.onAllNodesWithText("Invoice #INV-7").fetchSemanticsNodes().isNotEmpty() }
        runBlocking {
            val p = db.purchaseDao().getUnsyncedPurchases().single()
            val i = db.purchaseItemDao().getItemsForPurchase(p.id).single()
            // 5 pairs at 300 each give a 1500 invoice total.
            assertEquals(listOf("s1", 1500.0, "v1", 5, 300.0), listOf(p.supplierId, p.totalAmount, i.variantId, i.quantity, i.unitCost))
            assertEquals(7, db.productVariantDao().getVariantById("v1")!!.currentStock)
            val m = db.stockMovementDao().getUnsyncedMovements().single()
            // The PURCHASE movement records +5 from 2 to 7 and points to the purchase id.
            assertEquals(listOf("PURCHASE", 5, 2, 7, p.id), listOf(m.movementType, m.quantityChange, m.previousStock, m.newStock, m.referenceId))
        }
    }

    @Test fun invoiceIsStoredWholeOrNotAtAll() = runBlocking {
        seed()
        val repo = app.purchaseRepository
        // The second line names a variant that does not exist, so the whole call fails.
        assertTrue(runCatching { repo.recordPurchase("s1", "INV-1", listOf(Triple("v1", 3, 10.0), Triple("gone", 1, 10.0))) }.isFailure)
        // v1 still has 2 pairs and there is no movement or purchase row, so the valid first line
        // was not kept either.
        assertEquals(2, db.productVariantDao().getVariantById("v1")!!.currentStock)
        assertTrue(db.stockMovementDao().getUnsyncedMovements().isEmpty() && db.purchaseDao().getUnsyncedPurchases().isEmpty())
    }
}

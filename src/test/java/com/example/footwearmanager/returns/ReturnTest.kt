/*
 * These tests cover returns against a seeded sale SS-1 whose single line sold 2 pairs for a line
 * total of 1800 while 3 pairs remain in stock. The UI tests look the bill up by number and confirm
 * a restocking return. The repository test checks the refund per pair, the damaged path that
 * leaves stock alone, and the limits on quantity.
 */
package com.example.footwearmanager.returns

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.*
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.auth.waitText
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ReturnTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * The line total 1800 differs from 2 × 1000 = 2000, and the refunds below follow the line
     * total, giving 900 per pair.
     */
    private val sale = SaleEntity("s1", "SS-1", totalAmount = 1800.0)
    private val line = SaleItemEntity("i1", "s1", "p1", "v1", "Runner", "9", "Black", 2, 1000.0, totalPrice = 1800.0)

    private fun seed() = runBlocking {
        db.productVariantDao().insertVariants(listOf(ProductVariantEntity("v1", "p1", "9", "Black", currentStock = 3)))
        db.saleDao().insertSales(listOf(sale))
        db.saleItemDao().insertSaleItems(listOf(line))
    }

    private fun openAndFind(billNo: String) {
        seed(); signInOwner(); launchApp()
        rule.onNodeWithText("Returns").performClick()
        rule.onNodeWithText("Bill No (e.g. SS-2026-0001)").performTextInput(billNo)
        rule.onNodeWithText("FIND").performClick()
    }

    @Test fun billNumberFindsTheSaleOrSaysItIsUnknown() {
        // SS-9 was never seeded, so the lookup fails with a toast and the empty list of returns
        // stays visible.
        openAndFind("SS-9")
        waitFor { ShadowToast.getTextOfLatestToast() == "No bill found with number SS-9" }
        rule.onNodeWithText("No returns recorded yet.").assertExists()
        rule.onNodeWithText("SS-9").performTextReplacement("SS-1")
        rule.onNodeWithText("FIND").performClick()
        rule.waitText("Runner · 9 / Black")
    }

    @Test fun restockedReturnRefundsAndPutsPairsBack() {
        openAndFind("SS-1")
        rule.waitText("Runner · 9 / Black")
        // Three taps ask for one pair more than the 2 sold; the stored quantity of 2 shows the
        // count stops at the sold quantity.
        repeat(3) { rule.onAllNodesWithTag("returnPlus")[0].performClick() }
        rule.onNodeWithText("CONFIRM RETURN & REFUND").performClick()
        rule.waitText("RET-SS-1-1 · Bill SS-1")
        runBlocking {
            val r = db.returnDao().getUnsyncedReturns().single()
            val i = db.returnItemDao().getUnsyncedReturnItems().single()
            // Returning both pairs refunds the full 1800 line total.
            assertEquals(listOf(1800.0, "RESTOCK", "Shop Owner", 2), listOf(r.refundAmount, r.actionType, r.processedBy, i.quantity))
            assertEquals(5, db.productVariantDao().getVariantById("v1")!!.currentStock)
            val m = db.stockMovementDao().getUnsyncedMovements().single()
            // Restocking takes v1 from 3 to 5 and records one RETURN movement against the return
            // id.
            assertEquals(listOf("RETURN", 2, 3, 5, r.id), listOf(m.movementType, m.quantityChange, m.previousStock, m.newStock, m.referenceId))
        }
    }

    @Test fun damagedPairsStayOutAndNoMoreThanSoldCanBeReturned() = runBlocking {
        seed()
        val repo = app.returnRepository
        // A return of zero pairs is rejected.
        assertTrue(runCatching { repo.processReturn(sale, mapOf(line to 0), false, null) }.isFailure)
        val r = repo.processReturn(sale, mapOf(line to 1), false, null)
        // One pair refunds 1800 / 2 = 900, and with false passed as the third argument the item is
        // marked DAMAGED.
        assertEquals(listOf(900.0, "DAMAGED"), listOf(r.refundAmount, db.returnItemDao().getUnsyncedReturnItems().single().returnAction))
        assertEquals(3, db.productVariantDao().getVariantById("v1")!!.currentStock)
        // Damaged pairs are not put back, so stock stays at 3 and no movement is written.
        assertTrue(db.stockMovementDao().getUnsyncedMovements().isEmpty())
        // One of the 2 sold pairs is already returned, so asking for 2 more fails.
        assertTrue(runCatching { repo.processReturn(sale, mapOf(line to 2), true, null) }.isFailure)
    }
}

/*
 * Tests of the inventory screen and of the product and inventory repositories behind it. seed adds
 * a Bata product with an SKU of OX plus its name and one variant per ItemVariant (8 Black ×5 by
 * default), and returns the product id. open signs in, launches the app and waits for Oxford in
 * the Inventory list, so every UI test seeds an Oxford product first. moves takes the first
 * emission of the movement history, which lists the newest movement first.
 */
package com.example.footwearmanager.inventory

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.data.local.entity.ProductEntity
import com.example.footwearmanager.domain.model.ItemVariant
import com.example.footwearmanager.domain.model.StockMovementType.*
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.util.UUID

class InventoryTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()
    private val products get() = app.productRepository
    private val inventory get() = app.inventoryRepository

    private fun seed(name: String = "Oxford", vararg rows: ItemVariant = arrayOf(ItemVariant("8", "Black", 5))): String {
        val p = ProductEntity(UUID.randomUUID().toString(), name = name, brand = "Bata", sku = "OX$name", sellingPrice = 999.0)
        runBlocking { products.addProduct(p, rows.toList()).getOrThrow() }
        return p.id
    }
    private fun variants(id: String) = runBlocking { products.getVariantsListForProduct(id) }
    private fun moves() = runBlocking { inventory.getMovementHistory().first() }
    private fun open() { signInOwner(); launchApp(); rule.onNodeWithText("Inventory").performClick(); seen("Oxford") }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Scrolls to the field's label first so that the chip under it is on screen before the click.
     */
    private fun chip(field: String, text: String) { rule.onNodeWithText(field).performScrollTo(); click(text) }
    /**
     * Replaces rather than appends, so a field that already holds text, such as Quantity after a
     * refused attempt, ends up with exactly the value typed.
     */
    private fun type(label: String, text: String) = rule.onNodeWithText(label).apply { runCatching { performScrollTo() } }.performTextReplacement(text)
    /**
     * Waits until the text's presence equals shown, so it can also wait for a text to disappear.
     */
    private fun seen(text: String, shown: Boolean = true) = rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == shown }

    @Test fun searchMatchesSizeAndColourAndShowsEmptyMessage() {
        seed("Oxford"); seed("Runner", ItemVariant("10", "Brown", 1))
        open()
        // The first node that accepts text input is taken as the search field.
        val search = rule.onAllNodes(hasSetTextAction())[0]
        // 10 matches only Runner's size. black matches Oxford's Black colour regardless of case.
        // zzz matches nothing and brings up the empty message.
        search.performTextInput("10")
        seen("Oxford", false)
        rule.onNodeWithText("Runner").assertExists()
        search.performTextReplacement("black")
        seen("Runner", false)
        rule.onNodeWithText("Oxford").assertExists()
        search.performTextReplacement("zzz")
        seen("No footwear products found")
    }

    @Test fun adjustmentRefusesGoingBelowZeroAndRecordsMovement() {
        val id = seed()
        open()
        click("Adjust"); click("- Reduce Stock"); type("Quantity", "7"); click("Confirm")
        // Reducing 5 pairs by 7 is refused with a toast giving the stock. Reducing by 2 then
        // leaves 3, and the newest movement records −2 from 5 to 3.
        waitFor { ShadowToast.getTextOfLatestToast() == "Failed: Only 5 pairs in stock" }
        type("Quantity", "2"); click("Confirm")
        waitFor { variants(id)[0].currentStock == 3 }
        with(moves()[0]) { assertEquals(listOf("ADJUSTMENT_SUB", -2, 5, 3), listOf(movementType, quantityChange, previousStock, newStock)) }
    }

    @Test fun addStockToExistingAndNewProduct() {
        val id = seed()
        open()
        // Two rows are added. 9 Brown ×4 is a new variant, and 8 Black ×2 tops up the existing 5
        // to 7. The save button therefore counts 6 pairs.
        click("Add Stock"); click("9"); click("Brown"); type("Qty", "4"); click("ADD ROW")
        click("8"); click("Black"); type("Qty", "2"); click("ADD ROW"); click("SAVE 6 PAIRS")
        waitFor { variants(id).size == 2 }
        assertEquals(listOf("8 Black 7", "9 Brown 4"), variants(id).map { "${it.size} ${it.color} ${it.currentStock}" })
        // The ADD STOCK text is matched in the unmerged tree, where it is a node of its own.
        rule.onNodeWithText("ADD STOCK", useUnmergedTree = true).performClick(); click("New Product")
        type("Product Name (e.g. Leather Oxford Shoes)", "Slide"); type("Selling Price ₹", "499")
        rule.onNodeWithContentDescription("Choose category").performScrollTo().performClick(); click("Chappals & Slippers")
        chip("Size", "7"); chip("Colour", "Black"); type("Qty", "3"); rule.onNodeWithText("ADD ROW").performScrollTo().performClick(); click("SAVE 3 PAIRS")
        waitFor { runBlocking { products.getAllProducts().first() }.size == 2 }
        val slide = runBlocking { products.getAllProducts().first() }.first { it.name == "Slide" }
        // Choosing Chappals & Slippers stores the category id cat_men_chappals.
        assertEquals(listOf("cat_men_chappals", 499.0), listOf(slide.categoryId, slide.sellingPrice))
        assertEquals(3, variants(slide.id).single().currentStock)
    }

    @Test fun editSavesDetailsAndMarksLowStock() {
        val id = seed()
        open()
        click("Edit"); type("Product Name *", "Oxford Pro"); type("Brand / Manufacturer", "Woodland")
        // With 5 pairs in stock, an alert limit of 5 makes the list show Low stock. The new
        // selling price of 1099 is also written to the variant.
        type("Selling Price *", "1099"); type("Cost Price", "600"); type("Low Stock Alert Limit", "5"); click("SAVE CHANGES")
        waitFor { runBlocking { products.getProductById(id)!! }.minStockAlert == 5 }
        seen("Low stock")
        val p = runBlocking { products.getProductById(id)!! }
        assertEquals(listOf("Oxford Pro", "Woodland", 1099.0, 600.0, 5), listOf(p.name, p.brand, p.sellingPrice, p.purchasePrice, p.minStockAlert))
        assertEquals(1099.0, variants(id)[0].sellingPrice, 0.0)
    }

    @Test fun deletedProductAndItsStockStayGoneAfterSync() {
        val id = seed()
        open()
        // The first sync runs before the delete. After the second sync, the lookup by product id
        // still returns one variant with stock 0, while the full product and variant lists are
        // both empty.
        assertTrue(runBlocking { app.syncRepository.performSync() }.isSuccess)
        rule.onNodeWithContentDescription("Delete").performClick()
        click("DELETE PERMANENTLY")
        seen("No footwear products found")
        assertTrue(runBlocking { app.syncRepository.performSync() }.isSuccess)
        assertEquals(listOf(0), variants(id).map { it.currentStock })
        assertTrue(runBlocking { products.getAllProducts().first().isEmpty() && products.getAllVariants().first().isEmpty() })
    }

    @Test fun historyListsMovementsNewestFirst() {
        val v = variants(seed())[0].id
        // The short sleeps place the three movements at different times, so their newest-first
        // order is fixed. Opening stock gives 0→5, the adjustment +3 gives 5→8, and the sale −1
        // gives 8→7.
        runBlocking { Thread.sleep(5); inventory.adjustStock(v, ADJUSTMENT_ADD, 3, "count"); Thread.sleep(5); inventory.adjustStock(v, SALE, 1, "") }
        assertEquals(listOf("SALE", "ADJUSTMENT_ADD", "OPENING_STOCK"), moves().map { it.movementType })
        open()
        click("History")
        listOf("SALE -1 (8 → 7)", "ADJUSTMENT_ADD +3 (5 → 8)", "OPENING_STOCK +5 (0 → 5)").forEach { seen(it) }
    }

    @Test fun shopSalerModeHidesStockAndPriceChanges() {
        seed()
        // The mode is switched before launch, so the Inventory screen opens already restricted.
        app.adminSecurityManager.switchToShopSalerMode()
        open()
        rule.onNodeWithText("restricted to Admin", substring = true).assertExists()
        listOf("Adjust", "Edit", "Add Stock", "ADD STOCK").forEach { rule.onNodeWithText(it).assertDoesNotExist() }
    }

    /**
     * Refused inputs are: reducing 5 pairs by 6, adding 0, a blank name, and a zero price. A batch
     * with a zero-quantity row still succeeds but adds only 9 Red ×2. That leaves two variants and
     * two movements: the opening stock and the new row.
     */
    @Test fun stockRulesRefuseBadInput() = runBlocking {
        val id = seed()
        val v = variants(id)[0].id
        assertEquals("Only 5 pairs in stock", inventory.adjustStock(v, ADJUSTMENT_SUB, 6, "").exceptionOrNull()?.message)
        assertTrue(inventory.adjustStock(v, ADJUSTMENT_ADD, 0, "").isFailure)
        assertTrue(products.addProduct(ProductEntity("x", name = " ", sellingPrice = 1.0), emptyList()).isFailure)
        assertTrue(products.addProduct(ProductEntity("y", name = "A", sellingPrice = 0.0), emptyList()).isFailure)
        assertTrue(inventory.addStockBatch(id, listOf(ItemVariant("9", "Red", 2), ItemVariant("8", "Black", 0))).isSuccess)
        assertEquals(listOf(5, 2), variants(id).map { it.currentStock })
        assertEquals(2, moves().size)
        // SKU, brand and a lower-case colour each find Oxford and only Oxford.
        assertEquals(listOf("Oxford"), listOf("OXOxford", "Bata", "red").map { products.searchProducts(it).first().single().name }.distinct())
    }
}

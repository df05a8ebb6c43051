/*
 * These UI and repository tests create a product with several variant rows and check what is
 * stored. The form is filled through the Compose tree, one variant row is removed with its
 * unlabeled close button, and the repository flows are then read back. The saved product, each
 * variant's stock and SKU, and one opening-stock movement per variant are all checked.
 */
package com.example.footwearmanager.products

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.*
import com.example.footwearmanager.AppTest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ProductsTest : AppTest() {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun addProductWithVariantRows() {
        signInOwner(); launchApp()
        rule.onNodeWithText("Products").performClick()
        rule.onNodeWithContentDescription("Add Footwear Product").performClick()
        rule.onNodeWithText("Product Name *").performTextInput("Runner")
        rule.onNodeWithText("SAVE PRODUCT").performClick()
        // A name alone is not enough; saving first requires a selling price.
        waitFor { ShadowToast.getTextOfLatestToast() == "Selling price is required" }
        rule.onNodeWithText("Base SKU").performTextInput("RN")
        rule.onNodeWithText("Sell Price *").performTextInput("1200")
        // Two taps add two more rows, so three rows can be filled below, at indexes 0 to 2.
        repeat(2) { rule.onNodeWithContentDescription("Add Variant").performScrollTo().performClick() }
        listOf("8" to "Black", "9" to "White", "10" to "Red").forEachIndexed { i, (size, colour) ->
            rule.onAllNodesWithText("Size")[i].performScrollTo().performTextInput(size)
            rule.onAllNodesWithText("Color")[i].performTextInput(colour)
            // Quantities 2, 3 and 4 go to the three rows in order.
            rule.onAllNodesWithText("Qty")[i].performTextInput("${i + 2}")
        }
        // The row close buttons have neither text nor a content description, so they are matched
        // by the Button role alone.
        val unlabeledButton = SemanticsMatcher("row close") { n -> n.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
            listOf(SemanticsProperties.Text, SemanticsProperties.ContentDescription).all { n.config.getOrNull(it) == null } }
        // Index 2 removes the third row (10 / Red), so only two variants are saved.
        rule.onAllNodes(unlabeledButton)[2].performScrollTo().performClick()
        rule.onNodeWithText("SAVE PRODUCT").performClick()
        val repo = app.productRepository
        // Saving is asynchronous, so the test polls the flow until a product appears.
        waitFor { runBlocking { repo.getAllProducts().first() }.isNotEmpty() }
        val p = runBlocking { repo.getAllProducts().first() }.single()
        assertEquals(listOf("Runner", "RN", 1200.0), listOf(p.name, p.sku, p.sellingPrice))
        // Each variant SKU is built from the base SKU, the size and the upper-cased colour, e.g.
        // RN + 8 + Black gives RN-8-BLACK.
        assertEquals(listOf("8 Black 2 RN-8-BLACK", "9 White 3 RN-9-WHITE"),
            runBlocking { repo.getVariantsListForProduct(p.id) }.map { "${it.size} ${it.color} ${it.currentStock} ${it.sku}" })
        assertEquals(listOf("OPENING_STOCK", "OPENING_STOCK"), runBlocking { app.inventoryRepository.getMovementHistory().first() }.map { it.movementType })
    }
}

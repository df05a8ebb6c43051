/*
 * Holds fixed composable lambdas for the product screens: icons, field labels, placeholder text
 * and button contents. Each is created once as a property of a singleton object, so every caller
 * reuses the same lambda instance rather than building a new one. Callers hand them to Material 3
 * slot parameters such as labels, placeholders, icons and button content. When invoked during
 * composition, each one emits a single Icon or Text. They share no state and need no call order,
 * and their colors come from the app theme.
 */
package com.example.footwearmanager.ui.screens.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.example.footwearmanager.ui.theme.CrimsonRed
import com.example.footwearmanager.ui.theme.EmeraldGreen
import com.example.footwearmanager.ui.theme.RoyalNavy
import com.example.footwearmanager.ui.theme.TextSecondary

/**
 * Shared composable lambdas used by the product screens.
 */
object ComposableSingletonsProductScreens {

    // Add product icon
    val addProductIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, "Add Footwear Product")
    }

    // Default search placeholder
    val searchHintText: @Composable () -> Unit = {
        Text("Search footwear by style, brand, SKU...")
    }

    // Search icon
    val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Search, null, tint = RoyalNavy)
    }

    // Form field labels
    val productNameLabel: @Composable () -> Unit = {
        Text("Product Name *", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    /**
     * The text shows example product names, not SKU values, whatever the property name says.
     */
    val skuExampleHintText: @Composable () -> Unit = {
        Text("e.g. Leather Formal Shoes, Sneakers, Chappal")
    }

    val brandLabel: @Composable () -> Unit = {
        Text("Brand", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    val baseSkuLabel: @Composable () -> Unit = {
        Text("Base SKU", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    /**
     * softWrap false, with one line and an ellipsis, keeps the label on a single line and trims it
     * with "…" when the field is too narrow.
     */
    val costPriceLabel: @Composable () -> Unit = {
        Text("Cost Price", maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis)
    }

    /**
     * The trailing space separates the rupee sign from the typed amount.
     */
    val costPriceSymbolText: @Composable () -> Unit = {
        Text("₹ ", color = TextSecondary, fontWeight = FontWeight.Bold)
    }

    /**
     * The asterisk marks a required field, as on Product Name.
     */
    val sellPriceLabel: @Composable () -> Unit = {
        Text("Sell Price *", maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis)
    }

    /**
     * Green here versus the grey secondary color for cost price makes the two prices easy to tell
     * apart.
     */
    val sellPriceSymbolText: @Composable () -> Unit = {
        Text("₹ ", color = EmeraldGreen, fontWeight = FontWeight.Bold)
    }

    // Close icon
    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, null, tint = CrimsonRed)
    }

    // Size, color and quantity labels
    val sizeLabel: @Composable () -> Unit = {
        Text("Size", fontSize = 11.sp, maxLines = 1, softWrap = false)
    }

    /**
     * The 11sp size and single line keep the variant labels compact.
     */
    val colorLabel: @Composable () -> Unit = {
        Text("Color", fontSize = 11.sp, maxLines = 1, softWrap = false)
    }

    val qtyLabel: @Composable () -> Unit = {
        Text("Qty", fontSize = 11.sp, maxLines = 1, softWrap = false)
    }

    // Add variant icon
    val addVariantIcon: @Composable () -> Unit = {
        Icon(Icons.Default.AddCircle, "Add Variant", tint = RoyalNavy)
    }

    // Button contents
    val saveProductButtonText: @Composable RowScope.() -> Unit = {
        Text("SAVE PRODUCT", fontWeight = FontWeight.Bold, maxLines = 1)
    }

    /**
     * The RowScope receiver matches the type of a Button's content lambda, so this can be passed
     * to it directly.
     */
    val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    val closeButtonText: @Composable RowScope.() -> Unit = {
        Text("Close")
    }
}

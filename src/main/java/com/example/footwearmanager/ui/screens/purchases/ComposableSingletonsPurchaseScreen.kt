/*
 * Holds fixed Compose UI fragments for the purchase screens as top-level lambda values: icons,
 * headings, field labels, a placeholder, a currency prefix and button captions. Each value is
 * created once and can be passed as slot content wherever its lambda type fits, so the same lambda
 * instance is reused rather than a new one built on each recomposition. The plain `() -> Unit`
 * values fit general slots, the `LazyItemScope` ones fit lazy list items, and the `RowScope` ones
 * fit button content. None of them hold state or take input.
 */
package com.example.footwearmanager.ui.screens.purchases

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddShoppingCart
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.ui.theme.TextPrimary
import com.example.footwearmanager.ui.theme.TextSecondary

/**
 * The tint is fixed to white, so this icon depends on being drawn over a dark or colored
 * background to stay visible.
 */
internal val addSupplierIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.PersonAdd,
        contentDescription = "Add Supplier",
        tint = Color.White
    )
}

internal val recordInvoiceText: @Composable () -> Unit = {
    Text(text = "RECORD INWARD INVOICE", fontWeight = FontWeight.Bold)
}

/**
 * A null content description marks the icon as decorative, so accessibility services skip it.
 */
internal val addShoppingCartIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.AddShoppingCart,
        contentDescription = null
    )
}

/**
 * The `LazyItemScope` receiver lets this lambda be given directly as the content of a lazy list
 * item.
 */
internal val invoiceHistoryHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "Inward Invoices History",
        color = TextPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * The full-width box with 40 dp padding centers the message horizontally, instead of leaving it at
 * the item's start edge.
 */
internal val emptyInvoiceHistoryMessage: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier.Companion
            .fillMaxWidth()
            .padding(all = 40.dp),
        contentAlignment = Alignment.Companion.Center
    ) {
        Text(
            text = "No purchase invoices recorded yet. Tap + to record inward stock.",
            color = TextSecondary,
            fontSize = 13.sp
        )
    }
}

/**
 * The asterisk is only part of the label text; nothing in this lambda enforces that the field is
 * filled.
 */
internal val supplierNameLabel: @Composable () -> Unit = {
    Text(
        text = "Supplier Name *",
        overflow = TextOverflow.Companion.Ellipsis,
        maxLines = 1
    )
}

internal val supplierNamePlaceholder: @Composable () -> Unit = {
    Text(text = "e.g. Agra Footwear Wholesalers")
}

internal val contactPhoneLabel: @Composable () -> Unit = {
    Text(
        text = "Contact Phone",
        overflow = TextOverflow.Companion.Ellipsis,
        maxLines = 1
    )
}

internal val gstinLabel: @Composable () -> Unit = {
    Text(
        text = "GSTIN (Optional)",
        overflow = TextOverflow.Companion.Ellipsis,
        maxLines = 1
    )
}

internal val addressLabel: @Composable () -> Unit = {
    Text(
        text = "City / Market Address",
        overflow = TextOverflow.Companion.Ellipsis,
        maxLines = 1
    )
}

/**
 * The `RowScope` receiver matches the content lambda that Material3 buttons take.
 */
internal val saveSupplierButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "SAVE SUPPLIER",
        fontWeight = FontWeight.Bold,
        maxLines = 1
    )
}

internal val cancelSupplierButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
}

internal val supplierInvoiceLabel: @Composable () -> Unit = {
    Text(
        text = "Supplier Invoice #",
        overflow = TextOverflow.Companion.Ellipsis,
        maxLines = 1
    )
}

/**
 * With `softWrap` off, the label stays on one line and is cut with an ellipsis instead of breaking
 * between words in a narrow field.
 */
internal val inwardQtyLabel: @Composable () -> Unit = {
    Text(
        text = "Inward Qty",
        overflow = TextOverflow.Companion.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}

internal val unitCostLabel: @Composable () -> Unit = {
    Text(
        text = "Unit Cost",
        overflow = TextOverflow.Companion.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}

/**
 * The trailing space in the string keeps the rupee sign apart from the amount typed after it.
 */
internal val rupeePrefix: @Composable () -> Unit = {
    Text(
        text = "₹ ",
        color = TextSecondary,
        fontWeight = FontWeight.Bold
    )
}

internal val confirmInwardButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "CONFIRM STOCK INWARD",
        fontWeight = FontWeight.Bold,
        maxLines = 1
    )
}

/**
 * The text matches `cancelSupplierButtonContent`, but this is its own value, so changing one
 * caption leaves the other as it is.
 */
internal val cancelInwardButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
}

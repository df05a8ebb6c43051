/*
 * Supplies the fixed pieces of UI for the point-of-sale billing screen: icons, field labels,
 * placeholders and button contents, each stored once as a composable lambda. Because the object
 * holds them as vals, the screen gets the same lambda reference on every recomposition, and none
 * of them reads or keeps any state. Lambdas typed RowScope.() -> Unit fill button content rows,
 * while plain () -> Unit ones fill icon, label and placeholder slots. All colours come from the
 * app theme.
 */
package com.example.footwearmanager.ui.screens.pos

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.footwearmanager.ui.theme.amberGold
import com.example.footwearmanager.ui.theme.crimsonRed
import com.example.footwearmanager.ui.theme.deepIndigo
import com.example.footwearmanager.ui.theme.royalNavy
import com.example.footwearmanager.ui.theme.textSecondary

// Shared, state-free composable lambdas used by the POS billing screen.
internal object ComposableSingletonsPosBillingScreen {
    /**
     * Only icons that stand alone as controls carry a contentDescription, so a screen reader can
     * announce them; icons sitting beside a text label pass null instead.
     */
    val scanBarcodeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.QrCodeScanner, contentDescription = "Scan Barcode", tint = amberGold)
    }

    /**
     * The icon has a null description because the text beside it already labels the button.
     * softWrap false with maxLines 1 keeps the label on one line, so it is clipped rather than
     * wrapped when the button is narrow.
     */
    val proceedToPayButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Payment, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
        Spacer(Modifier.width(6.dp))
        Text(
            "PROCEED TO PAY",
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            softWrap = false,
            maxLines = 1
        )
    }

    /**
     * The hint lists name, size and colour as search terms, and the ellipsis trims it to one line
     * on narrow screens.
     */
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
            "Search name, size (32), color...",
            fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * A Close icon announced as Clear, drawn in the muted textSecondary colour.
     */
    val clearSearchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Clear", tint = textSecondary)
    }

    val cameraScannerIcon: @Composable () -> Unit = {
        Icon(Icons.Default.CameraAlt, contentDescription = "Camera Barcode Scanner", tint = royalNavy)
    }

    /**
     * A Row adds no gap between its children, so the 6dp Spacer is what separates the 16dp icon
     * from the label.
     */
    val browseFootwearButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.ShoppingBag, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White)
        Spacer(Modifier.width(6.dp))
        Text("Browse Footwear")
    }

    /**
     * Both the icon and the text are tinted crimsonRed, and the gap here is 4dp rather than the
     * 6dp used by the other buttons.
     */
    val clearAllButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.DeleteOutline, contentDescription = null, modifier = Modifier.size(16.dp), tint = crimsonRed)
        Spacer(Modifier.width(4.dp))
        Text("Clear All", color = crimsonRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    val addMoreFootwearButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text("Add More Footwear", fontWeight = FontWeight.Bold)
    }

    /**
     * A plain Cancel label in the button's default text style. cancelCheckoutButtonText holds the
     * same content, while cancelQuantityEditButtonText adds a 13sp single-line style.
     */
    val cancelVariantSelectionButtonText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * A white Close icon, for use on a dark background; closeVariantDialogIcon is the same icon
     * tinted textSecondary.
     */
    val closeBrowserIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White)
    }

    val removeItemIcon: @Composable () -> Unit = {
        Icon(Icons.Default.DeleteOutline, contentDescription = "Remove", modifier = Modifier.size(20.dp), tint = crimsonRed)
    }

    val decreaseQuantityIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.RemoveCircleOutline,
            contentDescription = "Decrease",
            modifier = Modifier.size(20.dp),
            tint = royalNavy
        )
    }

    val closeVariantDialogIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Close", tint = textSecondary)
    }

    /**
     * The label is kept to one line with an ellipsis, so a long label never makes the field
     * taller.
     */
    val quantityLabel: @Composable () -> Unit = {
        Text("Quantity (pairs)", overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    val quantityPlaceholder: @Composable () -> Unit = {
        Text("e.g. 5")
    }

    val cancelQuantityEditButtonText: @Composable RowScope.() -> Unit = {
        Text("Cancel", fontSize = 13.sp, softWrap = false, maxLines = 1)
    }

    /**
     * White, bold and single-line, matching the style of the pay button label.
     */
    val updateQuantityButtonText: @Composable RowScope.() -> Unit = {
        Text(
            "Update Qty",
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            softWrap = false,
            maxLines = 1
        )
    }

    val customerNameLabel: @Composable () -> Unit = {
        Text("Customer Name (Optional)", overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    /**
     * The leading icons for the customer fields have null descriptions because the field labels
     * already name the fields.
     */
    val customerNameIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Person, contentDescription = null)
    }

    val customerPhoneLabel: @Composable () -> Unit = {
        Text("Customer Phone (WhatsApp)", overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    val customerPhoneIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Phone, contentDescription = null)
    }

    /**
     * The payment labels use 11sp with an ellipsis so each one fits on a single line.
     */
    val cashAmountLabel: @Composable () -> Unit = {
        Text("Cash \u20b9", fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    val upiAmountLabel: @Composable () -> Unit = {
        Text("UPI \u20b9", fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    val upiReferenceLabel: @Composable () -> Unit = {
        Text("UPI Ref / UTR # (Optional)", fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    val cancelCheckoutButtonText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * The share icon is tinted deepIndigo, and the long label is cut off with an ellipsis instead
     * of wrapping.
     */
    val sharePdfInvoiceButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Share, contentDescription = null, modifier = Modifier.size(18.dp), tint = deepIndigo)
        Spacer(Modifier.width(6.dp))
        Text("SHARE PDF INVOICE (WhatsApp)", fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    val startNewSaleButtonText: @Composable RowScope.() -> Unit = {
        Text("START NEW SALE", color = amberGold, fontWeight = FontWeight.Bold)
    }
}

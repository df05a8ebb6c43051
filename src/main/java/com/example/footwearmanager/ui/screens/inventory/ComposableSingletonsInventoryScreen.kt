/*
 * Holds fixed pieces of inventory-screen UI: button captions, icons, field labels and
 * placeholders, empty-list messages and dialog texts, each kept as a ready-made composable lambda.
 * Every property is created once, when the object is first used, and reads nothing from outside,
 * so callers pass the same instance on every recomposition. The receiver type shows where each one
 * fits: plain lambdas fill slots such as labels, icons and titles, LazyItemScope lambdas fill lazy
 * list items, and RowScope lambdas fill content laid out in a Row. The only state involved is the
 * theme colours imported below.
 */
package com.example.footwearmanager.ui.screens.inventory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.ui.theme.AmberGold
import com.example.footwearmanager.ui.theme.CrimsonRed
import com.example.footwearmanager.ui.theme.EmeraldGreen
import com.example.footwearmanager.ui.theme.RoyalNavy
import com.example.footwearmanager.ui.theme.TextPrimary
import com.example.footwearmanager.ui.theme.TextSecondary

// Shared, non-capturing composable lambdas used by the inventory screen.
internal object ComposableSingletonsInventoryScreen {

    /**
     * Static text. A caption that must show a live count or value cannot live here, because these
     * properties take no arguments; it has to be built where that value is known.
     */
    internal val addStockButtonText: @Composable () -> Unit = {
        Text(text = "ADD STOCK", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * A null contentDescription makes the icon decorative, so accessibility services skip it. Any
     * nearby text then has to carry the meaning.
     */
    internal val addStockIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Add, contentDescription = null)
    }

    /**
     * With maxLines = 1 and Ellipsis, a hint longer than the field width is cut and ends in an
     * ellipsis rather than wrapping onto a second line.
     */
    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(text = "Search footwear, size, color...", fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    /**
     * The fixed 18.dp size and RoyalNavy tint replace the icon's default size and content-colour
     * tint.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Search, contentDescription = null, modifier = Modifier.size(18.dp), tint = RoyalNavy)
    }

    /**
     * Unlike the search icon, this icon has a contentDescription, so screen readers announce it as
     * "Clear".
     */
    internal val clearSearchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Clear", modifier = Modifier.size(16.dp))
    }

    /**
     * Because the receiver is LazyItemScope, this lambda can only be used as lazy list item
     * content. It still reads nothing from that scope.
     */
    internal val emptyProductsMessage: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth().padding(vertical = 50.dp), contentAlignment = Alignment.Center) {
            // Children stack from the top and are centred horizontally: a 48.dp icon, a 10.dp gap,
            // then the two lines of text.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(imageVector = Icons.Default.Inventory2, contentDescription = null, modifier = Modifier.size(48.dp), tint = TextSecondary)
                Spacer(modifier = Modifier.height(10.dp))
                Text(text = "No footwear products found", color = TextPrimary, fontWeight = FontWeight.Bold)
                // This message quotes a button caption by hand. If the "ADD STOCK" caption or its
                // Add icon changes, the message has to be edited to match.
                Text(text = "Tap '+ ADD STOCK' below to add your first footwear product!", color = TextSecondary, fontSize = 12.sp)
            }
        }
    }

    /**
     * Padding of 40.dp on all sides, applied after fillMaxWidth, keeps the message centred inside
     * a full-width block.
     */
    internal val emptyMovementHistoryMessage: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
            Text(text = "No stock movement history yet", color = TextSecondary)
        }
    }

    /**
     * Red tint with no contentDescription, so the icon is decorative and the title text beside it
     * carries the meaning.
     */
    internal val deleteDialogIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Delete, contentDescription = null, tint = CrimsonRed)
    }

    internal val deleteProductTitle: @Composable () -> Unit = {
        Text(text = "Delete Product & All Stock?", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * RowScope receivers fit content slots that lay out their children in a Row, such as Material
     * 3 button content.
     */
    internal val deletePermanentlyButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "DELETE PERMANENTLY", fontWeight = FontWeight.Bold)
    }

    /**
     * Identical to the other "Cancel" lambdas below, but each is a separate instance. Changing one
     * leaves the others as they are.
     */
    internal val cancelDeleteButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * maxLines = 1 with the default clip overflow means a narrow slot cuts the word off instead of
     * wrapping it.
     */
    internal val adjustButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Adjust", fontSize = 10.sp, maxLines = 1)
    }

    /**
     * These fully qualified names resolve to the same Icon and Icons types imported at the top.
     * Inside the Row, the 14.dp icon, the 4.dp spacer and the text run left to right.
     */
    internal val addStockButtonContent: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.Default.Add, contentDescription = null, modifier = Modifier.size(14.dp))
        Spacer(modifier = Modifier.width(4.dp))
        Text(text = "Add Stock", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Same icon, spacer and text layout as the block above, but the text is not bold, so this
     * button reads as lighter than "Add Stock".
     */
    internal val editButtonContent: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(14.dp))
        Spacer(modifier = Modifier.width(4.dp))
        Text(text = "Edit", fontSize = 11.sp)
    }

    /**
     * Here "Delete" is announced to screen readers. The decorative Delete icon above is not
     * announced at all.
     */
    internal val deleteProductIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.DeleteOutline, contentDescription = "Delete", tint = CrimsonRed)
    }

    /**
     * The 10.dp padding is applied to the Text itself, so the note keeps its own inset whatever
     * container holds it.
     */
    internal val adminRestrictionMessage: @Composable () -> Unit = {
        Text(text = "\ud83d\udd12 Stock changes & price editing are restricted to Admin.", modifier = Modifier.padding(10.dp), color = TextSecondary, fontSize = 11.sp)
    }

    /**
     * This lambda and the next differ only in their wording and hold no selection state. Which one
     * looks chosen is decided by whoever places them.
     */
    internal val existingProductLabel: @Composable () -> Unit = {
        Text(text = "Existing Product", fontSize = 11.sp)
    }

    internal val newProductLabel: @Composable () -> Unit = {
        Text(text = "New Product", fontSize = 11.sp)
    }

    internal val newProductNameLabel: @Composable () -> Unit = {
        Text(text = "Product Name (e.g. Leather Oxford Shoes)")
    }

    internal val newProductBrandLabel: @Composable () -> Unit = {
        Text(text = "Brand (e.g. Bata, Sparx)")
    }

    /**
     * The escaped character is part of the label text and is shown as it stands.
     */
    internal val newProductSellingPriceLabel: @Composable () -> Unit = {
        Text(text = "Selling Price \u20b9")
    }

    internal val sizeLabel: @Composable () -> Unit = {
        Text(text = "Size")
    }

    internal val colorLabel: @Composable () -> Unit = {
        Text(text = "Colour")
    }

    internal val qtyLabel: @Composable () -> Unit = {
        Text(text = "Qty")
    }

    /**
     * Close glyph tinted red, with contentDescription "Remove". Other uses of the same glyph below
     * say "Close" instead.
     */
    internal val removeSelectedProductIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Remove", modifier = Modifier.size(16.dp), tint = CrimsonRed)
    }

    internal val cancelAddStockButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * Identical to the lambda at the "Close" icon further down. They are kept as separate
     * instances.
     */
    internal val closeEditIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Close", tint = TextSecondary)
    }

    /**
     * The first argument is the text, passed by position. It is cut to one line with an ellipsis
     * so a narrow field keeps its label on a single row.
     */
    internal val productNameLabel: @Composable () -> Unit = {
        Text("Product Name *", fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    internal val productNamePlaceholder: @Composable () -> Unit = {
        Text("e.g. Leather Formal Oxford Shoes")
    }

    internal val productNameIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.ShoppingBag, contentDescription = null, tint = RoyalNavy)
    }

    internal val brandLabel: @Composable () -> Unit = {
        Text("Brand / Manufacturer", fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    internal val brandPlaceholder: @Composable () -> Unit = {
        Text("e.g. Bata, Woodland, Sparx")
    }

    internal val brandIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Storefront, contentDescription = null, tint = RoyalNavy)
    }

    internal val categoryLabel: @Composable () -> Unit = {
        Text("Category", fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    internal val categoryIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Category, contentDescription = null, tint = RoyalNavy)
    }

    /**
     * softWrap = false stops breaking at word boundaries. Together with maxLines = 1 and Ellipsis,
     * the label stays on one line and is cut with an ellipsis.
     */
    internal val sellingPriceLabel: @Composable () -> Unit = {
        Text("Selling Price *", fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
    }

    /**
     * This is display text only and holds no number. The field's actual value is not set here.
     */
    internal val sellingPricePlaceholder: @Composable () -> Unit = {
        Text("0.00")
    }

    /**
     * Same prefix text as the Cost Price prefix below. Only the colour differs, EmeraldGreen here
     * and TextSecondary there, which sets the two prices apart.
     */
    internal val sellingPricePrefix: @Composable () -> Unit = {
        Text(text = "\u20b9 ", color = EmeraldGreen, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

    internal val costPriceLabel: @Composable () -> Unit = {
        Text("Cost Price", fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
    }

    internal val costPricePlaceholder: @Composable () -> Unit = {
        Text("0.00")
    }

    internal val costPricePrefix: @Composable () -> Unit = {
        Text(text = "\u20b9 ", color = TextSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

    internal val lowStockLimitLabel: @Composable () -> Unit = {
        Text("Low Stock Alert Limit", fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

    /**
     * Like "0.00" above, this "5" is only displayed text and does not set the alert limit.
     */
    internal val lowStockLimitPlaceholder: @Composable () -> Unit = {
        Text("5")
    }

    /**
     * Tinted AmberGold, while the other field icons in this object use RoyalNavy.
     */
    internal val lowStockLimitIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.NotificationsActive, contentDescription = null, tint = AmberGold)
    }

    /**
     * A fixed unit word, shown the same whatever the quantity, so it never switches to a singular
     * form.
     */
    internal val pairsSuffix: @Composable () -> Unit = {
        Text(text = "pairs", color = TextSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }

    /**
     * Unlike the plain "Cancel" lambdas, this one sets its own colour and size, and keeps the word
     * on one line without wrapping.
     */
    internal val cancelEditButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel", color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, softWrap = false, maxLines = 1)
    }

    internal val closeHistoryIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Close", tint = TextSecondary)
    }

    /**
     * The explicit RoyalNavy colour overrides whatever content colour the surrounding slot
     * provides.
     */
    internal val closeHistoryButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "CLOSE", color = RoyalNavy, fontWeight = FontWeight.Bold)
    }

    /**
     * The plus sign is literal text in the caption, not an icon.
     */
    internal val addStockModeButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "+ Add Stock", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Same style as "+ Add Stock" so the two captions match; the minus sign is likewise literal
     * text.
     */
    internal val reduceStockModeButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "- Reduce Stock", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Label text only. Any rule on what quantity is allowed lives wherever the field's input is
     * handled.
     */
    internal val adjustQuantityLabel: @Composable () -> Unit = {
        Text(text = "Quantity")
    }

    internal val adjustReasonLabel: @Composable () -> Unit = {
        Text(text = "Reason / Note (e.g. Inward count, Damaged)")
    }

    /**
     * A separate instance from the other identical "Cancel" lambdas above.
     */
    internal val cancelAdjustButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * Bold weight makes this caption stand out against the plain "Cancel" caption just above.
     */
    internal val confirmAdjustButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Confirm", fontWeight = FontWeight.Bold)
    }
}

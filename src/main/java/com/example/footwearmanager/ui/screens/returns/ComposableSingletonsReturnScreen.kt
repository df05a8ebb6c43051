/*
 * Holds the fixed Compose fragments of a return and refund screen: a bill number hint, button
 * labels, minus and plus icons, restock and damage option labels, a history title and an
 * empty-history card. Each is a val in one object, so every caller gets the same lambda instance.
 * None of them reads state. The final card uses the centered message lambda as its content.
 */
package com.example.footwearmanager.ui.screens.returns

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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

import com.example.footwearmanager.ui.theme.RoyalNavy
import com.example.footwearmanager.ui.theme.TextPrimary
import com.example.footwearmanager.ui.theme.TextSecondary

// Shared composable lambdas used by the return screen.
internal object ComposableSingletonsReturnScreen {
    /**
     * Limiting the hint to one line with an ellipsis stops it from growing the field's height when
     * the field is too narrow.
     */
    internal val billNumberPlaceholder: @Composable () -> Unit = { /* Bill No */ Text("Bill No (e.g. SS-2026-0001)", fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)    }

    /**
     * The RowScope receiver matches a Material3 Button's content slot, and softWrap false keeps
     * FIND on a single line.
     */
    internal val findButtonText: @Composable RowScope.() -> Unit = { /* Button */ Text("FIND", softWrap = false, maxLines = 1)    }

    /**
     * The null content description gives these icons no spoken label, and both use the same
     * RoyalNavy tint.
     */
    internal val decreaseQuantityIcon: @Composable () -> Unit = { Icon(Icons.Default.RemoveCircleOutline, null, tint = RoyalNavy)    }

    internal val increaseQuantityIcon: @Composable () -> Unit = { Icon(Icons.Default.AddCircleOutline, null, tint = RoyalNavy)    }

    /**
     * The restock and damage labels share an 11.sp size and a single line, so they stay compact
     * side by side.
     */
    internal val restockToInventoryLabel: @Composable () -> Unit = { Text("Restock to Inventory", fontSize = 11.sp, maxLines = 1)    }

    internal val markDamagedLabel: @Composable () -> Unit = { Text("Mark Damaged/Defect", fontSize = 11.sp, maxLines = 1)    }

    internal val confirmReturnButtonText: @Composable RowScope.() -> Unit = { /* button text */ Text("CONFIRM RETURN & REFUND", fontWeight = FontWeight.Bold)    }

    /**
     * The LazyItemScope receiver lets this title be emitted as an item of a lazy list.
     */
    internal val returnHistoryHeader: @Composable LazyItemScope.() -> Unit = { /* section title */ Text("Return & Exchange History", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = TextPrimary)    }

    /**
     * The 30.dp padding on every side gives the empty-state message room, and the Box centers it.
     */
    internal val emptyReturnsMessage: @Composable ColumnScope.() -> Unit = { Box(modifier = Modifier.fillMaxWidth().padding(30.dp), contentAlignment = Alignment.Center) {
        Text("No returns recorded yet.", color = TextSecondary, fontSize = 13.sp)
    } }

    // Card shown when there is no return history.
    internal val emptyReturnHistoryCard: @Composable LazyItemScope.() -> Unit = { Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White), shape = RoundedCornerShape(12.dp), content = emptyReturnsMessage)    }
}

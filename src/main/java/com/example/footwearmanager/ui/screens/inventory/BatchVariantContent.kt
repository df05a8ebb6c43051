/*
 * The body of one batch row: its size, colour and quantity, and a button that removes the
 * matching row from the batch.
 */
package com.example.footwearmanager.ui.screens.inventory

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.domain.model.ItemVariant
import com.example.footwearmanager.ui.theme.crimsonRed
import com.example.footwearmanager.ui.theme.textPrimary

/** [triple] is (size, colour, quantity) of one row of [batchVariants]. */
@Composable
fun BatchVariantContent(triple: Triple<String, String, String>, batchVariants: SnapshotStateList<ItemVariant>) {
    // Indented 10.dp so the row sits inside its batch list; the text takes the remaining width and
    // the close button stays at the end.
    Row(modifier = Modifier.padding(start = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // Reads, for example, "Size 8 • Black • 3 pairs" for the triple ("8", "Black", "3").
        Text(
            text = "Size ${triple.first} • ${triple.second} • ${triple.third} pairs",
            modifier = Modifier.weight(1f),
            color = textPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Matches on size, colour and the quantity's string form, which is the form the triple
        // carries. Only the first match is removed, so with two identical rows one click removes
        // one of them. A click with no match changes nothing.
        IconButton(onClick = {
            batchVariants.firstOrNull { it.size == triple.first && it.color == triple.second && it.quantity.toString() == triple.third }
                ?.let { batchVariants.remove(it) }
        }) {
            // The description names the size and colour, so each close button can be told apart by
            // accessibility services.
            Icon(Icons.Default.Close, contentDescription = "Remove ${triple.first} ${triple.second}", tint = crimsonRed)
        }
    }
}

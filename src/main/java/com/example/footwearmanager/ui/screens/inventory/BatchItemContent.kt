/*
 * Draws one batch entry of a lazy list as a full-width card with a thin border. The triple at the
 * given index is picked out and passed, together with the shared variant list, to
 * BatchVariantContent for the card's body. Callers supply only an index.
 */
package com.example.footwearmanager.ui.screens.inventory

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.footwearmanager.ui.theme.cardBorder
import com.example.footwearmanager.ui.theme.surfaceBg

class BatchItemContent(
    private val items: List<Triple<String, String, String>>,
    private val batchVariants: SnapshotStateList<com.example.footwearmanager.domain.model.ItemVariant>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the lazy list must be built
        // from this same list.
        val triple = items[index]
        Surface(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 2.dp),
            shape = RoundedCornerShape(8.dp),
            color = surfaceBg,
            border = BorderStroke(1.dp, cardBorder)
        ) {
            BatchVariantContent(triple, batchVariants)
        }
    }
}

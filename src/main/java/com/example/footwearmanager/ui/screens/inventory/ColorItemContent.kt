/*
 * Draws one selectable color chip in a lazy list. The color at the index is compared with the
 * shared input state, and a matching chip turns amber. Clicking runs a ColorSelectAction built
 * from that color and the same state.
 */
package com.example.footwearmanager.ui.screens.inventory

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.footwearmanager.ui.theme.amberGold
import com.example.footwearmanager.ui.theme.cardBorder
import com.example.footwearmanager.ui.theme.surfaceBg

class ColorItemContent(
    private val items: List<String>,
    private val colorInput: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val s = items[index]
        // Unlike the size chips, the match ignores case: input "Red" selects chip "red".
        val selected = colorInput.value.equals(s, ignoreCase = true)
        // remember(s) reuses one click action across recompositions and rebuilds it only when this
        // slot's color string changes.
        Surface(
            modifier = Modifier.clickable(onClick = remember(s) { ColorSelectAction(s, colorInput) }),
            shape = RoundedCornerShape(8.dp),
            color = if (selected) amberGold else surfaceBg,
            border = BorderStroke(1.dp, if (selected) amberGold else cardBorder)
        ) {
            ColorSelectedContent(selected, s)
        }
    }
}

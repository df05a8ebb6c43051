/*
 * Draws one selectable size chip in a lazy list. The size at the index is compared with the shared
 * input state, and a matching chip is filled and bordered navy. Clicking runs a SizeSelectAction
 * built from that size and the same state.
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
import com.example.footwearmanager.ui.theme.cardBorder
import com.example.footwearmanager.ui.theme.royalNavy
import com.example.footwearmanager.ui.theme.surfaceBg

class SizeItemContent(
    private val items: List<String>,
    private val sizeInput: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val s = items[index]
        // The match is exact and case-sensitive: input "42" selects chip "42", but input " 42"
        // selects no chip.
        val selected = sizeInput.value == s
        // remember(s) keeps one click action across recompositions and rebuilds it only when this
        // slot's size changes.
        Surface(
            modifier = Modifier.clickable(onClick = remember(s) { SizeSelectAction(s, sizeInput) }),
            shape = RoundedCornerShape(8.dp),
            color = if (selected) royalNavy else surfaceBg,
            border = BorderStroke(1.dp, if (selected) royalNavy else cardBorder)
        ) {
            SizeSelectedContent(selected, s)
        }
    }
}

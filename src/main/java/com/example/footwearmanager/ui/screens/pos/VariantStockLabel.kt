/*
 * Stock badge for a variant in the picker. Its text and color are chosen from the out-of-stock and
 * limit flags and the count already in the cart.
 */
package com.example.footwearmanager.ui.screens.pos

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.ui.theme.AmberGold
import com.example.footwearmanager.ui.theme.CrimsonRed
import com.example.footwearmanager.ui.theme.EmeraldGreen

internal class VariantStockLabel(
    private val isOutOfStock: Boolean,
    private val isLimitReached: Boolean,
    private val variant: ProductVariantEntity,
    private val inCartCount: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The first true branch wins, so out-of-stock overrides the limit text. The count shown is
        // total stock, not stock minus cart: stock 5 with 2 in cart reads "5 pairs left".
        val stockText = when {
            isOutOfStock -> "0 pairs (Out)"
            isLimitReached -> "Max ${variant.currentStock} pairs"
            else -> "${variant.currentStock} pairs left"
        }
        // Red for either blocking state, amber when some pairs are already in the cart but more
        // can be added, and green otherwise.
        val stockColor = when {
            isOutOfStock || isLimitReached -> CrimsonRed
            inCartCount > 0 -> AmberGold
            else -> EmeraldGreen
        }
        Text(
            text = stockText,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = stockColor,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

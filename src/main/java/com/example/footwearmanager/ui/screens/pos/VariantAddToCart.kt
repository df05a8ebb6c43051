/*
 * Adds one pair of a chosen variant to the cart from the variant picker. The caller computes the
 * stock flags and the matching cart line, and they are fixed at construction. A blocked add shows
 * a toast and leaves the picker state alone. A successful add merges into the existing line or
 * appends a new one, then clears the selected product.
 */
package com.example.footwearmanager.ui.screens.pos

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.footwearmanager.data.local.entity.ProductEntity
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.domain.model.CartItem

internal class VariantAddToCart(
    private val isOutOfStock: Boolean,
    private val context: Context,
    private val variant: ProductVariantEntity,
    private val isLimitReached: Boolean,
    private val inCartCount: Int,
    private val existing: CartItem?,
    private val cartItems: SnapshotStateList<CartItem>,
    private val productForVariantSelection: MutableState<ProductEntity?>,
) : () -> Unit {
    override fun invoke() {
        // Nothing happens when no product is selected, since the product supplies the cart line's
        // id, name and brand.
        val prod = productForVariantSelection.value ?: return
        if (isOutOfStock) {
            Toast.makeText(
                context,
                "Out of Stock! 0 pairs available for ${prod.name} (Size ${variant.size}).",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // This is checked after out-of-stock, so a zero-stock variant gets the out-of-stock
        // message and not the limit one.
        if (isLimitReached) {
            Toast.makeText(
                context,
                "Stock Limit Exceeded! Only ${variant.currentStock} pairs available in stock for ${prod.name} (Size ${variant.size}). Already added $inCartCount pairs to cart.",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        if (existing != null) {
            val idx = cartItems.indexOf(existing)
            // Merging adds one to the quantity and refreshes the cap from current stock. For
            // example, 2 in cart with stock 5 becomes 3 with a cap of 5.
            cartItems[idx] = existing.copy(quantity = existing.quantity + 1, maxAvailableStock = variant.currentStock)
            Toast.makeText(context, "Added +1 (Total ${existing.quantity + 1} pairs in cart)", Toast.LENGTH_SHORT).show()
        } else {
            cartItems.add(
                CartItem(
                    prod.id,
                    variant.id,
                    prod.name,
                    prod.brand,
                    variant.size,
                    variant.color,
                    variant.sku,
                    variant.barcode,
                    variant.sellingPrice,
                    variant.purchasePrice,
                    1,
                    maxAvailableStock = variant.currentStock
                )
            )
            Toast.makeText(context, "Added 1 pc of ${variant.size} / ${variant.color} to cart", Toast.LENGTH_SHORT).show()
        }
        // Only a successful add reaches this line, so failed attempts keep the selection.
        productForVariantSelection.value = null
    }
}

/*
 * Applies a plus or minus step to one cart line. An increase past the line's stock limit is
 * refused with a toast, and the line is deleted when its quantity drops to zero or below.
 */
package com.example.footwearmanager.ui.screens.pos

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.footwearmanager.domain.model.CartItem

internal class CartQuantityChange(
    private val item: CartItem,
    private val context: Context,
    private val cartItems: SnapshotStateList<CartItem>,
) : (Int) -> Unit {
    override fun invoke(delta: Int) {
        val newQty = item.quantity + delta
        // Only increases are capped. With quantity 3 and limit 3, delta +1 gives 4 and is
        // rejected, while delta -5 gives -2 and removes the line.
        if (delta > 0 && newQty > item.maxAvailableStock) {
            Toast.makeText(
                context,
                "Stock Limit Exceeded! Only ${item.maxAvailableStock} pairs available in stock for ${item.productName} (Size ${item.size}).",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        if (newQty > 0) {
            // The lookup uses CartItem equality; if no entry equals this item, the change is
            // dropped.
            val idx = cartItems.indexOf(item)
            if (idx != -1) {
                cartItems[idx] = item.copy(quantity = newQty)
            }
        } else {
            cartItems.remove(item)
        }
    }
}

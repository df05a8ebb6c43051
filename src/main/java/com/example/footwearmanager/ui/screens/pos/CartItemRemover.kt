/*
 * Click handler that deletes this cart line. Removal matches by equality and does nothing when no
 * entry equals the item.
 */
package com.example.footwearmanager.ui.screens.pos

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.footwearmanager.domain.model.CartItem

internal class CartItemRemover(
    private val cartItems: SnapshotStateList<CartItem>,
    private val item: CartItem,
) : () -> Unit {
    override fun invoke() {
        cartItems.remove(item)
    }
}

/*
 * Click handler that stores this cart line in the shared state that holds the line whose quantity
 * is being edited.
 */
package com.example.footwearmanager.ui.screens.pos

import androidx.compose.runtime.MutableState
import com.example.footwearmanager.domain.model.CartItem

internal class EditQuantityOpener(
    private val item: CartItem,
    private val editingCartItemQuantity: MutableState<CartItem?>,
) : () -> Unit {
    override fun invoke() {
        editingCartItemQuantity.value = item
    }
}

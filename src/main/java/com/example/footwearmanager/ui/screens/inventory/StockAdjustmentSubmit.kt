/*
 * Records a manual stock increase or decrease for one product variant from the adjustment form's
 * state and reports the result with a toast. The direction flag picks the movement type, and blank
 * notes get a default text before the repository call. On success onDismiss is called, and on
 * failure isSaving is cleared so the form can be submitted again.
 */
package com.example.footwearmanager.ui.screens.inventory

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.data.repository.InventoryRepository
import com.example.footwearmanager.domain.model.StockMovementType

suspend fun stockAdjustmentSubmit(
    repository: InventoryRepository,
    variant: ProductVariantEntity,
    qty: Int,
    isAdd: MutableState<Boolean>,
    notes: MutableState<String>,
    context: Context,
    onDismiss: () -> Unit,
    isSaving: MutableState<Boolean>
) {
    // qty is passed as given, so the direction of the change comes only from this movement type.
    val movementType = if (isAdd.value) StockMovementType.ADJUSTMENT_ADD else StockMovementType.ADJUSTMENT_SUB
    // Blank notes fall back to a default description of the adjustment direction
    val notesText = notes.value.ifBlank { if (isAdd.value) "Manual stock increase" else "Manual stock decrease" }
    // The onSuccess and onFailure branches run on the returned result, so exactly one of them
    // shows a toast.
    repository.adjustStock(variant.id, movementType, qty, notesText)
        .onSuccess {
            Toast.makeText(context, "Stock adjusted successfully!", Toast.LENGTH_SHORT).show()
            onDismiss()
        }
        .onFailure { e ->
            Toast.makeText(context, "Failed: ${e.message}", Toast.LENGTH_SHORT).show()
            // isSaving is reset only here, and the success path leaves it as is and relies on
            // onDismiss instead.
            isSaving.value = false
        }
}

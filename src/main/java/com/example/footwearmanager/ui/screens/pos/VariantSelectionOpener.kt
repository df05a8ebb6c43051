/*
 * Opens the variant picker for one product. It marks the product as the one being chosen at once,
 * empties the shared variant list, then fills it from the repository in a coroutine on the given scope.
 */
package com.example.footwearmanager.ui.screens.pos

import androidx.compose.runtime.MutableState
import com.example.footwearmanager.data.local.entity.ProductEntity
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.data.repository.ProductRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VariantSelectionOpener(
    private val product: ProductEntity,
    private val scope: CoroutineScope,
    private val productForVariantSelection: MutableState<ProductEntity?>,
    private val productRepository: ProductRepository,
    private val variantsForSelectedProduct: MutableState<List<ProductVariantEntity>>,
) : () -> Unit {
    override fun invoke() {
        productForVariantSelection.value = product
        variantsForSelectedProduct.value = emptyList()
        // Load the product's variants in the background for the selection dialog
        scope.launch {
            val v = productRepository.getVariantsListForProduct(product.id)
            // A query for a product that is no longer being chosen doesn't replace the list.
            if (productForVariantSelection.value == product) variantsForSelectedProduct.value = v
        }
    }
}

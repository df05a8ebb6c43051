/*
 * Adapts an item-based key function to lookup by list index.
 */
package com.example.footwearmanager.ui.screens.inventory

class SizeItemKey(
    private val key: (String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

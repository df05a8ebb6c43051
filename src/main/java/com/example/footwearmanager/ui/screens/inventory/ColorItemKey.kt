/*
 * Adapts an item-based key function to lookup by list index position.
 */
package com.example.footwearmanager.ui.screens.inventory

class ColorItemKey(
    private val key: (String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

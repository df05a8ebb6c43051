/*
 * Adapts an item-based content-type function to lookup by index; null results pass through.
 */
package com.example.footwearmanager.ui.screens.inventory

class SizeItemContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

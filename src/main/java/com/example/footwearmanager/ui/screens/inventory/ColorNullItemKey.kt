/*
 * Maps every string to null, whatever its argument.
 */
package com.example.footwearmanager.ui.screens.inventory

object ColorNullItemKey : (String) -> Nothing? {
    override fun invoke(item: String): Nothing? = null
}

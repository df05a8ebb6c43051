/*
 * Holds the composable content for the activity as nested layers: the theme wraps the background,
 * and the background's box scope hosts navigation with a remembered navigation controller.
 */
package com.example.footwearmanager

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController

import com.example.footwearmanager.ui.components.AppBackground
import com.example.footwearmanager.ui.navigation.AppNavigation
import com.example.footwearmanager.ui.theme.ShopMangerTheme

internal object ComposableSingletonsMainActivity {
  val navigationContent: @Composable BoxScope.() -> Unit = { -> AppNavigation(navController = rememberNavController()) }

  val backgroundContent: @Composable () -> Unit = { -> AppBackground(content = navigationContent) }

  /**
   * Outermost layer, passed to setContent; each lambda refers to one declared above it, since
   * object properties initialize in declaration order.
   */
  val themedContent: @Composable () -> Unit = { -> ShopMangerTheme(content = backgroundContent) }
}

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
  val lambda_1803499768: @Composable BoxScope.() -> Unit = { -> AppNavigation(navController = rememberNavController()) }

  val lambda_2040337316: @Composable () -> Unit = { -> AppBackground(content = lambda_1803499768) }

  /**
   * Outermost layer, passed to setContent; each lambda refers to one declared above it, since
   * object properties initialize in declaration order.
   */
  val lambda_1330391049: @Composable () -> Unit = { -> ShopMangerTheme(content = lambda_2040337316) }
}

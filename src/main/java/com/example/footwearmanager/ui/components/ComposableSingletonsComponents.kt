/*
 * Holds three shared composable blocks for common screen chrome: an empty row, a white back-arrow
 * icon and the circular app logo. Each is created once, on first access, and reused after that.
 */
package com.example.footwearmanager.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.example.footwearmanager.R

internal object ComposableSingletonsComponents {
  /**
   * This lambda renders nothing, so passing it fills a RowScope slot with no children.
   */
  val emptyActions: @Composable RowScope.() -> Unit = { }

  val backArrowIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Back",
      tint = Color.White
    )
  }

  /**
   * The logo is sized to 34dp before it is clipped to a circle. ContentScale.Fit scales the whole
   * image inside that box without cropping, and the circle then trims its corners.
   */
  val appLogoImage: @Composable () -> Unit = {
    Image(
      painter = painterResource(R.drawable.app_logo),
      contentDescription = "App Logo",
      modifier = Modifier.size(34.dp).clip(CircleShape),
      contentScale = ContentScale.Fit
    )
  }
}

/*
 * Holds fixed Compose content for the admin security dialogs: titles, placeholders, field labels,
 * icons, button rows and two explanatory panels for shop saler mode and admin access. Each field
 * is a lambda built once, when the object is first used, so every dialog that passes it into a
 * slot reuses the same instance across recompositions. None of the lambdas reads parameters or
 * outside state, so their output depends only on the theme colours they reference. Fields with a
 * RowScope receiver fill button content slots, where children are laid out side by side.
 */
package com.example.footwearmanager.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.footwearmanager.ui.theme.DeepIndigo
import com.example.footwearmanager.ui.theme.RoyalNavy
import com.example.footwearmanager.ui.theme.TextSecondary

internal object ComposableSingletonsAdminSecurityDialogs {
  val adminSecurityCodeTitle: @Composable () -> Unit = {
    Text(
      "Admin Security Code",
      fontWeight = FontWeight.SemiBold
    )
  }

  val enterPinPlaceholder: @Composable () -> Unit = {
    Text("Enter PIN (e.g. 1234)")
  }

  val pinKeyIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.VpnKey,
      contentDescription = null,
      tint = RoyalNavy
    )
  }

  /**
   * This is the Cancel label for the PIN dialog. Because softWrap is false and maxLines is 1, it
   * stays on one line, and with no overflow set any excess text is clipped rather than ellipsized.
   */
  val cancelPinButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = "Cancel",
      color = TextSecondary,
      fontWeight = FontWeight.SemiBold,
      softWrap = false,
      maxLines = 1
    )
  }

  /**
   * This is the unlock button content. The enclosing RowScope lays out a 16dp white icon, a 6dp
   * gap and the label from left to right.
   */
  val unlockButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.LockOpen,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
      tint = Color.White
    )
    Spacer(Modifier.width(6.dp))
    Text(
      text = "UNLOCK",
      fontWeight = FontWeight.Bold,
      softWrap = false,
      maxLines = 1
    )
  }

  /**
   * Most icons here pass a null description because nearby text already names them. The close icon
   * carries "Close" so a screen reader can announce the button.
   */
  val roleDialogCloseIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Close",
      tint = TextSecondary
    )
  }

  /**
   * This panel explains shop saler mode. It shows a bold heading, a 6dp gap and a bulleted list
   * inside a top-start Column, padded 12dp on every side.
   */
  val shopSalerModePanel: @Composable () -> Unit = {
    val modifier = Modifier.padding(12.dp)
    Column(
      modifier = modifier,
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      Text(
        text = "\uD83D\uDED2 Shop Saler Mode Features:",
        color = Color(4287774734L),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
      )
      Spacer(Modifier.height(6.dp))
      // The four bullets are one string joined by newline characters. The last line has no
      // trailing newline, so no blank line ends the block, and the 16sp line height spaces out the
      // 11sp text.
      Text(
        text = "•"
            + " Salesperson can ONLY sell items to customers at Point of Sale (POS).\n"
            + "•"
            + " Daily Reports & business profit are LOCKED.\n"
            + "•"
            + " Adding/editing inventory is LOCKED.\n"
            + "•"
            + " Shop Profile & Settings are LOCKED.",
        color = Color(4286067983L),
        fontSize = 11.sp,
        lineHeight = 16.sp
      )
    }
  }

  /**
   * Ellipsis overflow, softWrap false and maxLines 1 work together here. On a narrow button, a
   * long label ends in an ellipsis instead of wrapping to a second line.
   */
  val switchToShopSalerButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Storefront,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
      tint = Color.White
    )
    Spacer(Modifier.width(6.dp))
    Text(
      text = "SWITCH TO SHOP SALER MODE",
      color = Color.White,
      fontSize = 13.sp,
      fontWeight = FontWeight.Bold,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 1
    )
  }

  /**
   * This row is labelled for changing the admin PIN. Both icon and text are drawn in RoyalNavy,
   * not in the white used by the filled-button rows.
   */
  val changeAdminPinButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.VpnKey,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
      tint = RoyalNavy
    )
    Spacer(Modifier.width(6.dp))
    Text(
      text = "Change Admin Security PIN",
      color = RoyalNavy,
      fontSize = 13.sp,
      fontWeight = FontWeight.SemiBold,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 1
    )
  }

  /**
   * This panel explains admin access. It uses the same layout as the shop saler panel, but its
   * colours come from theme values instead of literal ARGB numbers.
   */
  val adminAccessPanel: @Composable () -> Unit = {
    Column(
      modifier = Modifier.padding(12.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      Text(
        text = "\uD83D\uDEE1\uFE0F Unlock Admin Access:",
        color = RoyalNavy,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
      )
      Spacer(Modifier.height(6.dp))
      Text(
        text = "Enter your secret Admin Code to unlock all features including Daily Reports, Inventory management, and Shop Profile.",
        color = DeepIndigo,
        fontSize = 11.sp,
        lineHeight = 16.sp
      )
    }
  }

  /**
   * This row matches the unlock row, but its icon keeps the default size and the gap is 8dp.
   */
  val enterAdminCodeButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.LockOpen,
      contentDescription = null,
      tint = Color.White
    )
    Spacer(Modifier.width(8.dp))
    Text(
      text = "ENTER ADMIN CODE TO UNLOCK",
      color = Color.White,
      fontSize = 13.sp,
      fontWeight = FontWeight.Bold,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 1
    )
  }

  val changePinDialogCloseIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Close",
      tint = TextSecondary
    )
  }

  /**
   * All labels and placeholders for the three PIN change inputs are capped at one ellipsized line,
   * so they never wrap inside a narrow field.
   */
  val currentAdminCodeLabel: @Composable () -> Unit = {
    Text(
      text = "Current Admin Code *",
      fontWeight = FontWeight.SemiBold,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
    )
  }

  val currentAdminCodePlaceholder: @Composable () -> Unit = {
    Text(
      text = "Default: 1234",
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
    )
  }

  /**
   * The 4-8 digit range appears only in this label text. Nothing here checks the entered value.
   */
  val newAdminCodeLabel: @Composable () -> Unit = {
    Text(
      text = "New Admin Code (4-8 digits) *",
      fontWeight = FontWeight.SemiBold,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
    )
  }

  val newAdminCodePlaceholder: @Composable () -> Unit = {
    Text(
      text = "e.g. 5678",
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
    )
  }

  val confirmNewAdminCodeLabel: @Composable () -> Unit = {
    Text(
      text = "Confirm New Admin Code *",
      fontWeight = FontWeight.SemiBold,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
    )
  }

  val confirmNewAdminCodePlaceholder: @Composable () -> Unit = {
    Text(
      text = "Re-enter new code",
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
    )
  }

  val cancelPinChangeButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = "Cancel",
      color = TextSecondary,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 1
    )
  }

  /**
   * The save label sets no colour, so it takes whatever content colour the hosting button
   * supplies.
   */
  val saveNewPinButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = "SAVE NEW PIN",
      fontSize = 13.sp,
      fontWeight = FontWeight.Bold,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 1
    )
  }
}

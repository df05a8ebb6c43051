/*
 * Holds fixed pieces of Compose UI (icons, button labels and title rows) as stored composable
 * lambdas, so each block is built once and handed to a slot on the paywall screen instead of being
 * rebuilt inline. None of these lambdas takes parameters or reads outside state, so each draws the
 * same thing every time. The values with a RowScope receiver fit slots whose content is laid out
 * in a Row, such as Material 3 button content. The plain ones fit slots such as navigation icons
 * or dialog titles.
 */
package com.example.footwearmanager.ui.screens.subscription

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.ui.theme.crimsonRed
import com.example.footwearmanager.ui.theme.emeraldGreen
import com.example.footwearmanager.ui.theme.royalNavy

/** Shared, state-free composable content used by the subscription paywall screen. */
@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsSubscriptionPaywallScreen {
    /**
     * The back arrow uses the auto-mirrored icon set, so it flips in right-to-left layouts. The
     * content description gives screen readers a label.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = Color.White
        )
    }

    /**
     * The logout icon uses the same white tint and auto-mirrored set as the back icon, so both
     * read alike on a dark bar.
     */
    internal val logoutIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Logout,
            contentDescription = "Logout",
            tint = Color.White
        )
    }

    /**
     * Forcing 16 dp makes this dismiss icon smaller than the default icon size, and crimsonRed
     * marks it as a close action.
     */
    internal val dismissIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Dismiss",
            modifier = Modifier.size(16.dp),
            tint = crimsonRed
        )
    }

    /**
     * Bold 12 sp white text, so it must sit on a dark or coloured button background to stay
     * readable.
     */
    internal val signInAgainButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "👉 Sign In Again to Continue",
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * softWrap false with maxLines 1 keeps the label on one line in a narrow button. Any overflow
     * is cut with an ellipsis instead of making the button taller.
     */
    internal val reopenPageButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Reopen Page",
            fontSize = 11.sp,
            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }

    /**
     * Uses the same one-line, ellipsis setup as the label above, but in bold.
     */
    internal val verifyStatusButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Verify Status",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }

    /**
     * Sets no line limit, so unlike the two labels above, long text here can wrap.
     */
    internal val switchAccountButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Switch Account / Sign Out",
            color = crimsonRed,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Sets no styling, so it takes the surrounding theme's text style.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    internal val cashfreeCheckoutTitle: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The null description marks the icon as decorative, since the title next to it
            // carries the meaning.
            Icon(
                imageVector = Icons.Default.Payment,
                contentDescription = null,
                tint = royalNavy
            )
            // Adds an 8 dp gap between the icon and the title.
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Cashfree Payment Checkout",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    /**
     * Bold all-caps label for the button that moves on to billing.
     */
    internal val continueToBillingButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "CONTINUE TO POS BILLING",
            fontWeight = FontWeight.Bold
        )
    }

    internal val subscriptionActivatedTitle: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // At 28 dp the check icon is larger than the payment icon above, which keeps the
            // default size.
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = emeraldGreen
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Subscription Activated!",
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }
}

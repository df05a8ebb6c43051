/*
 * Fixed pieces of the email sign-in, OTP and registration UI (a logo, field labels, placeholders,
 * leading icons, link-button texts and a trial banner) are held as composable lambda values in one
 * object. Because each is a `val` in an `object`, every read returns the same instance, so callers
 * can pass it into a slot parameter and Compose can treat that argument as unchanged across
 * recompositions. None of the lambdas captures state or takes parameters, so each always draws the
 * same content. All visible wording is hard-coded here, so text changes are made in this object.
 */
package com.example.footwearmanager.ui.screens.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockClock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.R
import com.example.footwearmanager.ui.theme.CrimsonRed
import com.example.footwearmanager.ui.theme.EmeraldGreen
import com.example.footwearmanager.ui.theme.RoyalNavy
import com.example.footwearmanager.ui.theme.TextPrimary
import com.example.footwearmanager.ui.theme.TextSecondary

// Shared composable lambdas (labels, icons, button contents) of the email authentication screen.
internal object ComposableSingletonsEmailAuthScreen {
    /**
     * The `ColumnScope` receiver means this can only go into a slot that expects column content.
     * `fillMaxSize` makes the logo take whatever box its parent gives it. `ContentScale.Fit` keeps
     * the whole image visible inside the circular clip rather than cropping it.
     */
    val appLogoImage: @Composable ColumnScope.() -> Unit = {
        Image(
            painter = painterResource(R.drawable.app_logo),
            contentDescription = "ShopManage Logo",
            modifier = Modifier.fillMaxSize().clip(CircleShape),
            contentScale = ContentScale.Fit
        )
    }

    /**
     * Unlike the field icons, this one has a content description, so accessibility services
     * announce it as a dismiss action. At 16dp it stays small enough to sit beside a line of text.
     */
    val dismissIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Dismiss",
            modifier = Modifier.size(16.dp),
            tint = CrimsonRed
        )
    }

    /**
     * The `RowScope` receiver matches the content slot of Material 3 buttons such as `TextButton`.
     * The leading escape sequence stays as written.
     */
    val signInWithEmailOtpButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "\ud83d\udc49 Sign In with Email OTP instead",
            color = RoyalNavy,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * These three lambdas (label, placeholder and leading icon) belong together as the slots of
     * the email input.
     */
    val emailLabel: @Composable () -> Unit = {
        Text("Gmail / Email Address")
    }

    val emailPlaceholder: @Composable () -> Unit = {
        Text("example@gmail.com")
    }

    /**
     * A null content description marks the icon as decorative, so screen readers rely on the field
     * label instead. The same holds for every other leading icon here.
     */
    val emailIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Email, contentDescription = null, tint = RoyalNavy)
    }

    val signInWithPasswordButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Already have an account? Sign in with Password",
            color = RoyalNavy,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * The same icon is defined again further down as a separate value, so changing one back button
     * does not change the other.
     */
    val otpBackIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = TextPrimary)
    }

    /**
     * The label, the placeholder and the clock-lock icon below form the slots of the OTP input.
     * The placeholder only shows a sample of the expected shape.
     */
    val otpCodeLabel: @Composable () -> Unit = {
        Text("6-Digit OTP Code")
    }

    val otpCodePlaceholder: @Composable () -> Unit = {
        Text("123456")
    }

    val otpCodeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.LockClock, contentDescription = null, tint = RoyalNavy)
    }

    val resendOtpButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Resend OTP Code",
            color = RoyalNavy,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * This link is set in `TextSecondary` at 11sp, a step below the 12sp `RoyalNavy` resend link,
     * so it reads as the lesser action.
     */
    val changeEmailButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Change Email",
            color = TextSecondary,
            fontSize = 11.sp
        )
    }

    /**
     * The trial banner uses a 12dp inner padding. A headline row sits above a 4dp gap, followed by
     * the body text in the smaller 11sp size.
     */
    val freeTrialPanel: @Composable () -> Unit = {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon and the headline share `EmeraldGreen`, and `CenterVertically` lines the
                // 20dp icon up with the 13sp text.
                Icon(
                    imageVector = Icons.Default.Celebration,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = EmeraldGreen
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "7-DAY FREE TRIAL INCLUDED",
                    color = EmeraldGreen,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "Full unlimited access to POS, Barcode Printing & Cloud Sync. No payment card required.",
                color = TextPrimary,
                fontSize = 11.sp
            )
        }
    }

    /**
     * `maxLines` of 1 with an ellipsis makes a long label shorten instead of wrapping, so a narrow
     * field keeps one-line height. The same setting is used on every registration label that
     * follows.
     */
    val fullNameLabel: @Composable () -> Unit = {
        Text("Your Full Name *", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    val fullNamePlaceholder: @Composable () -> Unit = {
        Text("e.g. Jane Doe")
    }

    val fullNameIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Person, contentDescription = null, tint = RoyalNavy)
    }

    val shopNameLabel: @Composable () -> Unit = {
        Text("Shop / Business Name *", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    val shopNamePlaceholder: @Composable () -> Unit = {
        Text("e.g. Example Shoe Mart")
    }

    val shopNameIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Storefront, contentDescription = null, tint = RoyalNavy)
    }

    /**
     * This is the only registration label without a trailing asterisk, which matches the
     * "Optional" in its wording.
     */
    val mobileNumberLabel: @Composable () -> Unit = {
        Text("Mobile Number (Optional)", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    val mobileNumberPlaceholder: @Composable () -> Unit = {
        Text("e.g. 9876543210")
    }

    val mobileNumberIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Phone, contentDescription = null, tint = RoyalNavy)
    }

    /**
     * No placeholder lambda exists for the password field in this object, only the label and the
     * lock icon.
     */
    val createPasswordLabel: @Composable () -> Unit = {
        Text("Create Password *", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    val createPasswordIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Lock, contentDescription = null, tint = RoyalNavy)
    }

    /**
     * This duplicates the earlier back icon as a separate instance. The lock icon likewise appears
     * twice below as separate values.
     */
    val passwordLoginBackIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = TextPrimary)
    }

    /**
     * These four lambdas (label and icon for the email field, then for the password field) form
     * the slots of the password login inputs.
     */
    val passwordLoginEmailLabel: @Composable () -> Unit = {
        Text("Email Address")
    }

    val passwordLoginEmailIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Email, contentDescription = null, tint = RoyalNavy)
    }

    val passwordLabel: @Composable () -> Unit = {
        Text("Password")
    }

    val passwordIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Lock, contentDescription = null, tint = RoyalNavy)
    }

    /**
     * This link uses `SemiBold` like the password sign-in link, while the OTP prompt near the top
     * uses `Bold`.
     */
    val loginWithEmailOtpButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Login with Email OTP instead",
            color = RoyalNavy,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

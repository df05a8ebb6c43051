/*
 * Holds stateless composable lambdas for an auth screen: a circular logo image, a dismiss icon,
 * and text and icon slot content for username, password, a forgot-password link and three role
 * choices. They are top-level vals, so one instance is shared and can be passed straight to slot
 * parameters. The ColumnScope and RowScope receivers mean those lambdas can only be invoked inside
 * a Column or Row content block.
 */
package com.example.footwearmanager.ui.screens.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.footwearmanager.R
import com.example.footwearmanager.ui.theme.CrimsonRed
import com.example.footwearmanager.ui.theme.DeepIndigo
import com.example.footwearmanager.ui.theme.RoyalNavy

// ====================== @Composable / composable lambdas ======================

val logoImageLambda: @Composable ColumnScope.() -> Unit = {
    Image(
        painter = painterResource(R.drawable.app_logo),
        contentDescription = "ShopManage Logo",
        modifier = Modifier
            .fillMaxSize()
            .clip(CircleShape),
        contentScale = ContentScale.Fit
    )
}

/**
 * The dismiss icon is fixed at 14 dp and has a content description, so accessibility services
 * announce it, unlike the null-described icons below.
 */
val dismissIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Dismiss",
        modifier = Modifier.size(14.dp),
        tint = CrimsonRed
    )
}

/**
 * A plain no-receiver lambda, so it fits any slot typed as a plain composable function.
 */
val usernameTextLambda: @Composable () -> Unit = { Text("Username") }
/**
 * A null content description marks the icon as decorative, so screen readers skip it.
 */
val personIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.Person, contentDescription = null, tint = RoyalNavy)
}

val passwordTextLambda: @Composable () -> Unit = { Text("Password") }
/**
 * Tinted RoyalNavy like the person icon, keeping both fields consistent.
 */
val lockIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.Lock, contentDescription = null, tint = RoyalNavy)
}

/**
 * Copies bodySmall and overrides only color and weight, so size and line height follow the theme.
 */
val forgotPasswordTextLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = "Forgot Password?",
        style = MaterialTheme.typography.bodySmall.copy(
            color = DeepIndigo,
            fontWeight = FontWeight.SemiBold
        )
    )
}

/**
 * Owner, Manager and Staff share the 12 sp size; changing one alone makes the role row uneven.
 */
val ownerTextLambda: @Composable RowScope.() -> Unit = {
    Text("Owner", fontSize = 12.sp)
}

val managerTextLambda: @Composable RowScope.() -> Unit = {
    Text("Manager", fontSize = 12.sp)
}

val staffTextLambda: @Composable RowScope.() -> Unit = {
    Text("Staff", fontSize = 12.sp)
}

/*
 * The navy top bar that the screens share: their title, the white back arrow and their actions.
 */
package com.example.footwearmanager.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.footwearmanager.ui.theme.royalNavy

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShopTopBar(title: String, onBack: () -> Unit, actions: @Composable RowScope.() -> Unit = ComposableSingletonsComponents.emptyActions) = TopAppBar(
    title = { Text(title) },
    navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsComponents.backArrowIcon) },
    actions = actions,
    colors = TopAppBarDefaults.topAppBarColors(containerColor = royalNavy, titleContentColor = Color.White, actionIconContentColor = Color.White)
)

/*
 * The admin security dialogs, built from the given parts: the role dialog (switch to shop saler
 * mode, unlock admin access, change the PIN), the admin PIN dialog and the change-PIN dialog.
 */
package com.example.footwearmanager.ui.components

import android.widget.Toast
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.footwearmanager.data.auth.AdminSecurityManager
import com.example.footwearmanager.data.auth.AppUserRole
import com.example.footwearmanager.ui.theme.amberGold
import com.example.footwearmanager.ui.theme.lightIndigo
import com.example.footwearmanager.ui.theme.royalNavy

private val S = ComposableSingletonsAdminSecurityDialogs
private val pinKeyboard = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)

/** Asks for the admin PIN and switches to admin mode when it is right. */
@Composable
fun AdminPinDialog(adminSecurityManager: AdminSecurityManager, onDismiss: () -> Unit) {
    val context = LocalContext.current
    var pin by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = S.adminSecurityCodeTitle,
        text = {
            OutlinedTextField(
                pin, { pin = it }, singleLine = true, placeholder = S.enterPinPlaceholder, leadingIcon = S.pinKeyIcon,
                visualTransformation = PasswordVisualTransformation(), keyboardOptions = pinKeyboard
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = S.cancelPinButtonText) },
        confirmButton = {
            Button(onClick = {
                if (adminSecurityManager.switchToAdminMode(pin)) {
                    Toast.makeText(context, "Admin access unlocked", Toast.LENGTH_SHORT).show()
                    onDismiss()
                } else {
                    pin = ""
                    Toast.makeText(context, "Wrong admin code", Toast.LENGTH_SHORT).show()
                }
            }, colors = ButtonDefaults.buttonColors(containerColor = royalNavy), content = S.unlockButtonContent)
        }
    )
}

/** Switches between admin and shop saler mode, and opens the PIN change. */
@Composable
fun AdminRoleDialog(adminSecurityManager: AdminSecurityManager, onDismiss: () -> Unit) {
    val role by adminSecurityManager.currentRole.collectAsState()
    var askPin by remember { mutableStateOf(false) }
    var changePin by remember { mutableStateOf(false) }
    when {
        askPin -> AdminPinDialog(adminSecurityManager) { askPin = false }
        changePin -> ChangeAdminPinDialog(adminSecurityManager) { changePin = false }
        else -> SecurityCard(onDismiss, S.roleDialogCloseIcon, {
            Text(if (role == AppUserRole.ADMIN) "Mode: Admin" else "Mode: Shop Saler", color = royalNavy, fontWeight = FontWeight.Bold)
        }) {
            if (role == AppUserRole.ADMIN) {
                Surface(color = Color(0xFFFEF3C7), shape = RoundedCornerShape(10.dp), content = S.shopSalerModePanel)
                Button(
                    onClick = { adminSecurityManager.switchToShopSalerMode() }, Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = amberGold), content = S.switchToShopSalerButtonContent
                )
                OutlinedButton(onClick = { changePin = true }, Modifier.fillMaxWidth(), content = S.changeAdminPinButtonContent)
            } else {
                Surface(color = lightIndigo, shape = RoundedCornerShape(10.dp), content = S.adminAccessPanel)
                Button(
                    onClick = { askPin = true }, Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = royalNavy), content = S.enterAdminCodeButtonContent
                )
            }
        }
    }
}

/** Changes the admin PIN: the current PIN, then the new one (4 to 8 digits) twice. */
@Composable
fun ChangeAdminPinDialog(adminSecurityManager: AdminSecurityManager, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val pins = remember { mutableStateListOf("", "", "") }
    val parts = listOf(
        S.currentAdminCodeLabel to S.currentAdminCodePlaceholder,
        S.newAdminCodeLabel to S.newAdminCodePlaceholder,
        S.confirmNewAdminCodeLabel to S.confirmNewAdminCodePlaceholder
    )
    SecurityCard(onDismiss, S.changePinDialogCloseIcon, S.changeAdminPinButtonContent) {
        parts.forEachIndexed { i, (label, placeholder) ->
            OutlinedTextField(
                pins[i], { pins[i] = it }, Modifier.fillMaxWidth(), singleLine = true, label = label, placeholder = placeholder,
                visualTransformation = PasswordVisualTransformation(), keyboardOptions = pinKeyboard
            )
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss, content = S.cancelPinChangeButtonText)
            Button(onClick = {
                val error = if (pins[1].trim() != pins[2].trim()) "New codes do not match"
                else adminSecurityManager.changeAdminPin(pins[0], pins[1]).exceptionOrNull()?.message
                Toast.makeText(context, error ?: "Admin PIN changed", Toast.LENGTH_SHORT).show()
                if (error == null) onDismiss()
            }, colors = ButtonDefaults.buttonColors(containerColor = royalNavy), content = S.saveNewPinButtonText)
        }
    }
}

@Composable
private fun SecurityCard(
    onDismiss: () -> Unit, closeIcon: @Composable () -> Unit, title: @Composable RowScope.() -> Unit, content: @Composable () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    title()
                    Spacer(Modifier.weight(1f))
                    IconButton(onClick = onDismiss, content = closeIcon)
                }
                content()
            }
        }
    }
}

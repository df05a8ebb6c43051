/*
 * Resets the shop account's password with a code mailed to its e-mail.
 */
package com.example.footwearmanager.ui.screens.auth

import android.widget.Toast
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.data.repository.AuthRepository
import com.example.footwearmanager.data.repository.userMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun ForgotPasswordScreen(
    authRepository: AuthRepository,
    onBackToLogin: () -> Unit
) {
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val context = LocalContext.current
    var email by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var codeSent by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Forgot Password", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        error?.let { ErrorBanner(it, dismissIconLambda, { error = null }) }
        OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text("Account Email") }, singleLine = true, enabled = !codeSent)
        if (!codeSent) {
            Button(onClick = {
                scope.launch { authRepository.sendOtp(email).onSuccess { codeSent = true; error = null }.onFailure { error = it.userMessage() } }
            }, modifier = Modifier.fillMaxWidth()) { Text("Send Reset Code") }
        } else {
            OutlinedTextField(code, { code = it }, Modifier.fillMaxWidth(), label = { Text("Reset Code") }, singleLine = true)
            OutlinedTextField(password, { password = it }, Modifier.fillMaxWidth(), label = { Text("New Password") }, singleLine = true,
                visualTransformation = PasswordVisualTransformation())
            Button(onClick = {
                scope.launch {
                    authRepository.resetPassword(email, code, password).onSuccess {
                        Toast.makeText(context, "Password changed. Sign in with your new password.", Toast.LENGTH_LONG).show()
                        onBackToLogin()
                    }.onFailure { error = it.userMessage() }
                }
            }, modifier = Modifier.fillMaxWidth()) { Text("Reset Password") }
        }
        TextButton(onClick = onBackToLogin) { Text("Back to Login") }
    }
}

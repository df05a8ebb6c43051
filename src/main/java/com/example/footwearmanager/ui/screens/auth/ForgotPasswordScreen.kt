/*
 * Placeholder for the ForgotPasswordScreen until its screen is written; takes the call site's parameters.
 */
package com.example.footwearmanager.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.footwearmanager.data.repository.AuthRepository
@Composable
fun ForgotPasswordScreen(
    authRepository: AuthRepository,
    onBackToLogin: () -> Unit
) {
    Text("ForgotPasswordScreen")
}

/*
 * Placeholder for the StaffManagementScreen until its screen is written; takes the call site's parameters.
 */
package com.example.footwearmanager.ui.screens.staff

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.repository.AuthRepository
@Composable
fun StaffManagementScreen(
    authRepository: AuthRepository,
    currentUser: UserEntity?,
    onBack: () -> Unit
) {
    Text("StaffManagementScreen")
}

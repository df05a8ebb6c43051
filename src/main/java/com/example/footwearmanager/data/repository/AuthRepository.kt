/*
 * Signs the shop's account in through the backend (e-mail OTP or password) and local staff users in by username; keeps the session.
 */
package com.example.footwearmanager.data.repository

import android.content.Context
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.UserEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AuthRepository(internal val database: AppDatabase, context: Context) {
    private val _currentUser = MutableStateFlow<UserEntity?>(null)
    val currentUser: StateFlow<UserEntity?> = _currentUser.asStateFlow()

    fun isLoggedIn(): Boolean = _currentUser.value != null

    fun logout() {
        _currentUser.value = null
    }
}

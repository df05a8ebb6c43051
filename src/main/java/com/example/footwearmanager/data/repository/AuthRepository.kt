/*
 * Signs the shop's account in through the backend and keeps the session, so it survives a
 * restart; the signed-in account is the current user, as the owner.
 */
package com.example.footwearmanager.data.repository

import android.content.Context
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.remote.AuthApi
import com.example.footwearmanager.data.remote.RemoteClient
import com.example.footwearmanager.data.remote.dto.SessionDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AuthRepository(internal val database: AppDatabase, context: Context) {
    internal val appContext: Context = context.applicationContext
    private val prefs = appContext.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
    internal val api: AuthApi get() = RemoteClient.create(appContext, AuthApi::class.java)

    private val _currentUser = MutableStateFlow(loadUser())
    val currentUser: StateFlow<UserEntity?> = _currentUser.asStateFlow()

    fun isLoggedIn(): Boolean = _currentUser.value != null

    suspend fun loginWithPassword(email: String, password: String): Result<UserEntity> = runCatching {
        startSession(api.login(mapOf("email" to email.trim().lowercase(), "password" to password)))
    }

    /** Keeps the session and its account as the current user, then asks the backend for the subscription. */
    internal suspend fun startSession(session: SessionDto): UserEntity {
        RemoteClient.setSessionToken(appContext, session.token)
        val user = UserEntity(id = session.email, username = session.email, passwordHash = "", fullName = session.fullName, role = "OWNER", phone = session.phone, email = session.email)
        setCurrentUser(user)
        ShopApplication.instance.subscriptionManager.refresh()
        return user
    }

    internal fun setCurrentUser(user: UserEntity) {
        prefs.edit().putString("id", user.id).putString("username", user.username).putString("full_name", user.fullName)
            .putString("role", user.role).putString("phone", user.phone).putString("email", user.email).apply()
        _currentUser.value = user
    }

    fun logout() {
        prefs.edit().clear().apply()
        RemoteClient.setSessionToken(appContext, null)
        _currentUser.value = null
    }

    private fun loadUser(): UserEntity? {
        val id = prefs.getString("id", null) ?: return null
        return UserEntity(id = id, username = prefs.getString("username", "")!!, passwordHash = "", fullName = prefs.getString("full_name", "")!!,
            role = prefs.getString("role", "OWNER")!!, phone = prefs.getString("phone", "")!!, email = prefs.getString("email", "")!!)
    }
}

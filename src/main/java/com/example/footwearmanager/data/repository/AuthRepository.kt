/*
 * Signs the shop's account in through the backend (e-mail code, password, registration, password
 * reset) and keeps the session, so it survives a restart; the signed-in account is the current
 * user, as the owner. Staff sign in locally by username, password and role.
 */
package com.example.footwearmanager.data.repository

import android.content.Context
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.DatabasePrepopulator
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.remote.AuthApi
import com.example.footwearmanager.data.remote.RemoteClient
import com.example.footwearmanager.data.remote.dto.SessionDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException
import java.io.IOException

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

    suspend fun sendOtp(email: String): Result<Unit> = runCatching { api.sendOtp(mapOf("email" to email.trim().lowercase())) }

    /** Signs an existing account in with the mailed code; null when the e-mail has no account yet (it registers next). */
    suspend fun verifyOtp(email: String, code: String): Result<UserEntity?> = runCatching {
        val session = api.verifyOtp(mapOf("email" to email.trim().lowercase(), "code" to code.trim()))
        if (session.isNewUser) null else startSession(session)
    }

    /** Creates the account with the verified code (its trial starts now) and signs it in. */
    suspend fun register(email: String, code: String, fullName: String, shopName: String, phone: String, password: String): Result<UserEntity> = runCatching {
        startSession(api.register(mapOf("email" to email.trim().lowercase(), "code" to code.trim(), "fullName" to fullName,
            "shopName" to shopName, "phone" to phone, "password" to password)))
    }

    suspend fun resetPassword(email: String, code: String, password: String): Result<Unit> = runCatching {
        api.resetPassword(mapOf("email" to email.trim().lowercase(), "code" to code.trim(), "password" to password))
    }

    suspend fun loginStaff(username: String, password: String, role: String): Result<UserEntity> = runCatching {
        val user = database.userDao().getUserByUsername(username.trim())
        check(user != null && user.isActive && user.role == role && DatabasePrepopulator.verifyPassword(password, user.passwordHash)) {
            "Invalid username, password or role"
        }
        user.also { setCurrentUser(it) }
    }

    /** Keeps the session, asks the backend for its subscription, then makes its account the current user, so no screen sees it with the last state. */
    internal suspend fun startSession(session: SessionDto): UserEntity {
        val last = prefs.getString("last_email", null)
        if (last != null && last != session.email) ShopApplication.instance.run {
            syncRepository.clearLocalShopTables()
            shopProfileRepository.resetForAccountSwitch(session.shopName, session.phone, session.email)
        }
        prefs.edit().putString("last_email", session.email).apply()
        RemoteClient.setSessionToken(appContext, session.token)
        val user = UserEntity(id = session.email, username = session.email, passwordHash = "", fullName = session.fullName, role = "OWNER", phone = session.phone, email = session.email)
        ShopApplication.instance.subscriptionManager.refresh()
        setCurrentUser(user)
        return user
    }

    internal fun setCurrentUser(user: UserEntity) {
        prefs.edit().putString("id", user.id).putString("username", user.username).putString("full_name", user.fullName)
            .putString("role", user.role).putString("phone", user.phone).putString("email", user.email).apply()
        _currentUser.value = user
    }

    fun logout() {
        prefs.edit().clear().putString("last_email", prefs.getString("last_email", null)).apply()
        RemoteClient.setSessionToken(appContext, null)
        _currentUser.value = null
    }

    private fun loadUser(): UserEntity? {
        val id = prefs.getString("id", null) ?: return null
        return UserEntity(id = id, username = prefs.getString("username", "")!!, passwordHash = "", fullName = prefs.getString("full_name", "")!!,
            role = prefs.getString("role", "OWNER")!!, phone = prefs.getString("phone", "")!!, email = prefs.getString("email", "")!!)
    }
}

/** What to tell the user about a failed call: the backend's own message where it gave one. */
fun Throwable.userMessage(): String = when (this) {
    is HttpException -> runCatching {
        com.google.gson.JsonParser.parseString(response()?.errorBody()?.string()).asJsonObject["error"].asString
    }.getOrDefault("The server refused the request (${code()})")
    is IOException -> "Cannot reach the server. Check your connection."
    else -> message ?: toString()
}

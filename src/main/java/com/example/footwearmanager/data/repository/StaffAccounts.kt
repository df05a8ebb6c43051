/*
 * Local staff accounts of the shop: the user list, and creating a user with a hashed password.
 */
package com.example.footwearmanager.data.repository

import com.example.footwearmanager.data.local.DatabasePrepopulator
import com.example.footwearmanager.data.local.entity.UserEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow

fun AuthRepository.getAllUsers(): Flow<List<UserEntity>> = database.userDao().getAllUsers()

/** Creates a user of [role] (OWNER, MANAGER or STAFF); refuses an empty required field or a taken username. */
suspend fun AuthRepository.createStaffUser(
    fullName: String, username: String, phone: String, password: String, role: String
): Result<UserEntity> {
    val login = username.trim()
    if (fullName.isBlank() || login.isEmpty() || password.isEmpty()) {
        return Result.failure(IllegalArgumentException("Full name, username and password are required"))
    }
    if (database.userDao().getUserByUsername(login) != null) {
        return Result.failure(IllegalArgumentException("Username \"$login\" is already taken"))
    }
    val user = UserEntity(UUID.randomUUID().toString(), login, DatabasePrepopulator.hashPassword(password), fullName.trim(), role, phone.trim())
    database.userDao().insertUser(user)
    return Result.success(user)
}

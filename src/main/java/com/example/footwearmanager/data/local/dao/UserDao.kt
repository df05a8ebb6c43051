/*
 * Local users: sign-in lookup by username and the staff list.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.UserEntity
import kotlinx.coroutines.flow.Flow

/**
 * Users carry no sync flag, unlike most tables here.
 */
@Dao
interface UserDao {
    /**
     * Overwrites users whose id exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUsers(rows: List<UserEntity>)

    /**
     * Removes every local user.
     */
    @Query("DELETE FROM users")
    suspend fun deleteAllUsers()

    /**
     * ABORT makes a repeated id throw instead of overwriting, unlike insertUsers.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertUser(user: UserEntity)

    /**
     * No unique index on username is declared here; LIMIT 1 returns one match or null.
     */
    @Query("SELECT * FROM users WHERE username = :username LIMIT 1")
    suspend fun getUserByUsername(username: String): UserEntity?

    @Query("SELECT * FROM users ORDER BY createdAt")
    fun getAllUsers(): Flow<List<UserEntity>>
}

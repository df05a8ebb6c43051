/*
 * The one-argument fallbackToDestructiveMigration of newer Room on the Room 2.6 builder used here:
 * a schema mismatch drops and recreates all tables either way.
 */
package com.example.footwearmanager.data.local

import androidx.room.RoomDatabase

internal fun <T : RoomDatabase> RoomDatabase.Builder<T>.fallbackToDestructiveMigration(
    @Suppress("UNUSED_PARAMETER") dropAllTables: Boolean
): RoomDatabase.Builder<T> = fallbackToDestructiveMigration()

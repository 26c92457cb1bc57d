/*
 * Room row for the usersHistory table, keyed by user id.
 */
package com.dalvanix.domain.auth.local

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The token property has no ColumnInfo, so Room names its column token; lastLoginDate is 0 when no
 * value is given.
 */
@Entity(tableName = "usersHistory")
data class UserEntity(
    @PrimaryKey @NonNull @ColumnInfo(name = "userid") val id: String,
    @NonNull @ColumnInfo(name = "username") val username: String,
    @NonNull @ColumnInfo(name = "email") val email: String,
    @NonNull @ColumnInfo(name = "imageurl") val imageUrl: String,
    @ColumnInfo(name = "lastlogindate") val lastLoginDate: Long = 0L,
    @ColumnInfo(name = "sessionId") val sessionId: String,
    var token: String
)

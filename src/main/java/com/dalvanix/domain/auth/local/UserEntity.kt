package com.dalvanix.domain.auth.local

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user")
data class UserEntity(
    @PrimaryKey @NonNull val id: String,
    @NonNull @ColumnInfo(name = "username") val username: String,
    @NonNull @ColumnInfo(name = "email") val email: String,
    @NonNull @ColumnInfo(name = "image") val imageUrl: String,
    @ColumnInfo(name = "last_login_date") val lastLoginDate: Long = 0L,
    @ColumnInfo(name = "session_id") val sessionId: String,
    var token: String
)

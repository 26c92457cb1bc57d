/*
 * Room database over UserEntity that exposes its UserDao. The companion keeps a single instance
 * built on the application context in the file AVL.db.
 */
package com.dalvanix.domain.auth.local

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.ApplicationHolder
import dao.UserDao

@Database(entities = [UserEntity::class],version = 1)
abstract class AVLDatabase : RoomDatabase() {

    abstract fun getUserDao(): UserDao

    companion object {
        //instance holding database object
        //volatile ensure instance keep up to date between all threads
        @Volatile private var instance: AVLDatabase? = null

        private fun buildDatabase() : AVLDatabase {
            return Room.databaseBuilder(ApplicationHolder.application
                , AVLDatabase::class.java
                , "AVL.db"
            ).build()
        }

        fun getDatabase(): AVLDatabase {
            return instance ?: synchronized(this){
                // Checked again inside the lock because another thread may have built the database
                // while this one was waiting.
                instance ?: buildDatabase().also { instance = it }
            }
        }
    }
}

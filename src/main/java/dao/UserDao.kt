/*
 * Room access to the usersHistory table. An insert replaces any row with the same key, rows are
 * deleted by token, and reads return one user by userid (null when none) or all users.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dalvanix.domain.auth.local.UserEntity

@Dao
interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: UserEntity)

    @Query("DELETE FROM usersHistory WHERE token = :token")
    fun deleteByToken(token: String)

    @Query("SELECT * FROM usersHistory WHERE userid = :id")
    fun getById(id: String): UserEntity?

    @Query("SELECT * FROM usersHistory")
    fun getAll(): List<UserEntity>
}

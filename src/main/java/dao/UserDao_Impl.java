/*
 * Implements UserDao on the usersHistory table. The insert and delete statements are built once in
 * the constructor and reused, and each write runs in its own transaction. Both reads go through
 * query, which maps every cursor row to a UserEntity by column name and always closes the cursor
 * and releases the statement. Every method runs synchronously on the calling thread and throws if
 * called inside a suspending transaction.
 */
package dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dalvanix.domain.auth.local.UserEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation over the usersHistory table of AVLDatabase_Impl.
 */
public final class UserDao_Impl implements UserDao {
    private final RoomDatabase __db;
    /**
     * INSERT OR REPLACE deletes any row that conflicts with the new one and then inserts it.
     */
    private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByToken;

    public UserDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column order here must match bind indexes 1 to 7 below.
                return "INSERT OR REPLACE INTO `usersHistory` (`userid`,`username`,`email`,`imageurl`,`lastlogindate`,`sessionId`,`token`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserEntity entity) {
                // bindString does not accept null, so every string field of the entity must be
                // set.
                statement.bindString(1, entity.getId());
                statement.bindString(2, entity.getUsername());
                statement.bindString(3, entity.getEmail());
                statement.bindString(4, entity.getImageUrl());
                statement.bindLong(5, entity.getLastLoginDate());
                statement.bindString(6, entity.getSessionId());
                statement.bindString(7, entity.getToken());
            }
        };
        // Reused across calls: acquire hands out the cached statement when it is free, and release
        // returns it.
        this.__preparedStmtOfDeleteByToken = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM usersHistory WHERE token = ?";
            }
        };
    }

    @Override
    public void insert(final UserEntity user) {
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if insert did not throw; endTransaction then
        // commits, or rolls back after an exception.
        __db.beginTransaction();
        try {
            __insertionAdapterOfUserEntity.insert(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByToken(final String token) {
        __db.assertNotSuspendingTransaction();
        // The argument is bound before the transaction; the outer finally returns the statement
        // even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByToken.acquire();
        _stmt.bindString(1, token);
        try {
            __db.beginTransaction();
            try {
                // A token that matches no row deletes nothing and still commits.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByToken.release(_stmt);
        }
    }

    @Override
    public UserEntity getById(final String id) {
        // One argument is bound. No match gives an empty list and therefore null, not an
        // exception.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM usersHistory WHERE userid = ?", 1);
        _statement.bindString(1, id);
        List<UserEntity> _result = query(_statement);
        // If several rows match, only the first in cursor order is returned.
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public List<UserEntity> getAll() {
        // Takes no arguments; an empty table yields an empty list.
        return query(RoomSQLiteQuery.acquire("SELECT * FROM usersHistory", 0));
    }

    private List<UserEntity> query(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up once per query; a missing column throws
            // IllegalArgumentException before any row is read.
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _username = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _email = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _image = CursorUtil.getColumnIndexOrThrow(_cursor, "imageurl");
            final int _lastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastlogindate");
            final int _session = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
            final int _token = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            // Sized to the row count, so the list never has to grow.
            final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A NULL column reaches UserEntity as a null string, or as 0 for the long.
                _result.add(new UserEntity(_cursor.getString(_id), _cursor.getString(_username),
                        _cursor.getString(_email), _cursor.getString(_image), _cursor.getLong(_lastLogin),
                        _cursor.getString(_session), _cursor.getString(_token)));
            }
            return _result;
        } finally {
            // Runs on success and on failure; the released query must not be used afterwards.
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Every column is a string or a long, so no type converters are needed.
        return Collections.emptyList();
    }
}

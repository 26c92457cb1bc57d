/*
 * Signs users in through a remote data source and keeps the resulting session on the device. The
 * session is stored as the user's JSON, token, time zone, sensors-view flag and session id in the
 * "PREFERENCES_NAME" shared preferences, plus a mapped user row in the UserDao, and the auth
 * status is set to LOGGED_IN. Credential login, stored-token login and explicit-token login repeat
 * this persistence sequence in slightly different orders. The two token paths wipe the session
 * when the server answers UnAuthorized or AccessDenied. Writes go straight to shared preferences
 * while removals and checks go through PreferencesStore using the same key strings, so renaming a
 * key means changing both.
 */
package com.dalvanix.domain.auth

import android.content.Context
import app.data.ApplicationHolder
import app.data.PreferencesStore
import caching.CacheGateway
import com.dalvanix.core.ErrorEntity
import com.dalvanix.core.Result
import com.dalvanix.core.fromJson
import com.dalvanix.core.getPreferencesGateway
import com.dalvanix.domain.auth.local.UserEntity
import com.dalvanix.domain.auth.local.getDatabase
import com.dalvanix.domain.auth.local.getUserToUserEntityMapper
import com.dalvanix.domain.auth.model.AppSettingsResponse
import com.dalvanix.domain.auth.model.ForgetPasswordBody
import com.dalvanix.domain.auth.model.LoginBody
import com.dalvanix.domain.auth.model.LoginBySessionResponse
import com.dalvanix.domain.auth.model.LoginData
import com.dalvanix.domain.auth.model.LoginResponse
import com.dalvanix.domain.auth.model.ResetPasswordBody
import com.dalvanix.domain.auth.model.UserModel
import com.dalvanix.domain.auth.model.VerifyResetCodeBody
import com.dalvanix.domain.auth.remote.LoginRemoteDataSource
import com.dalvanix.domain.auth.remote.loginDataSourceImpl
import com.dalvanix.domain.home.getCacheGateway
import com.dalvanix.domain.socket.AuthStatus
import com.dalvanix.domain.socket.AuthStatusRepositoryImpl
import com.dalvanix.domain.socket.authStatusRepositoryImpl
import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.module.remote.base.UnAuthorizedException
import com.dalvanix.module.remote.base.errorHandlerImp
import com.google.gson.Gson
import dao.UserDao
import com.dalvanix.module.remote.base.ErrorHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mapping.Mapper

/**
 * Each constructor default pulls a module-level instance, so callers can pass their own
 * collaborators instead.
 */
class LoginRepositoryImpl(
    private val loginRemoteDataSource: LoginRemoteDataSource = loginDataSourceImpl,
    private val preference: PreferencesStore = getPreferencesGateway(),
    private val authStatusRepository: AuthStatusRepositoryImpl = authStatusRepositoryImpl,
    private val usersDatabase: UserDao = getDatabase.getUserDao(),
    private val mapper: Mapper<UserEntity, LoginData> = getUserToUserEntityMapper(),
    private val errorHandler: ErrorHandler = errorHandlerImp,
    private val cache: CacheGateway = getCacheGateway()
) : LoginRepository {
    
    /**
     * Last signed-in user, set on each successful sign-in that returns a user and again whenever
     * getCurrentUser parses the stored JSON.
     */
    private var user: UserModel? = null
    /**
     * In-memory token, which getCurrentUser checks before falling back to the stored KEY_TOKEN.
     */
    private var token: String? = null
    
    /**
     * Drops three cached entries so data cached under the previous session is not reused after a
     * sign-in or logout.
     */
    private fun clearCache() {
        cache.remove("UNITS_KEY")
        cache.remove("ALL_UNITS_FETCHED_KEY")
        cache.remove("STATISTICS_KEY")
    }

    override suspend fun fetchAppSettings(): Result<AppSettingsResponse> {
        return loginRemoteDataSource.appSettings()
    }

    /**
     * Remote errors are normalised through errorHandler. A success whose data is null persists
     * nothing, yet it still sets LOGGED_IN and returns success.
     */
    override suspend fun login(body: LoginBody): Result<LoginResponse> {
        return when (val result = loginRemoteDataSource.login(body)) {
            is Result.Error -> Result.Error(errorHandler.handle(result.error.originalException))
            is Result.Success -> {
                result.data.data?.let { data ->
                    data.user?.let {
                        user = it
                        // The user is stored as Gson JSON, and getCurrentUser turns it back into a
                        // UserModel with fromJson.
                        val userJsonString = Gson().toJson(user, UserModel::class.java)
                        // apply() queues the write asynchronously, so a read straight afterwards
                        // sees the in-memory value even before it reaches disk.
                        ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("LOGGED_IN_USER_KEY", userJsonString).apply()
                    }
                    
                    // Clear Cache
                    clearCache()

                    token = data.token
                    ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("KEY_TOKEN", data.token).apply()
                    data.user?.timezone?.let { ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("KEY_TIME_ZONE", it).apply() }
                    data.user?.userSettings?.unitAdditionalInfo?.sensorsTime?.let {
                        // The view flag is true if either of the first two entries is true, for
                        // example [false, true] gives true. The list must have at least two
                        // elements or indexing throws.
                        val userPrefer = it[0] || it[1]
                        ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putBoolean("KEY_SENSORS_VIEW", userPrefer).apply()
                    }
                    ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("SESSION_ID", data.sessionId).apply()

                    // The DAO insert runs on the IO dispatcher to keep database work off the
                    // caller's thread.
                    withContext(Dispatchers.IO) {
                        usersDatabase.insert(mapper.map(data))
                    }
                }
                // LOGGED_IN is set only after all preferences and the database row have been
                // written, so observers see a complete session.
                authStatusRepository.setAuthStatus(AuthStatus.LOGGED_IN)
                Result.Success(result.data)
            }
        }
    }
    
    /**
     * Signs in again with the token saved by an earlier sign-in. A missing token reads as the ""
     * default and returns UnAuthorized without any network call.
     */
    override suspend fun loginBySession(): Result<LoginBySessionResponse> {
        val token = ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).getString("KEY_TOKEN", "") as String
        if (token.isEmpty()) {
            return Result.Error(ErrorEntity.UnAuthorized(UnAuthorizedException()))
        }

        // The check below builds new UnAuthorized and AccessDenied values wrapping the same
        // exception and compares them with ==. It therefore relies on ErrorEntity comparing by
        // value; otherwise it would never match.
        return when (val result = loginRemoteDataSource.loginByToken(token)) {
            is Result.Error -> {
                // Drop the stored session when the token is rejected
                if (result.error == ErrorEntity.UnAuthorized(result.error.originalException) || result.error == ErrorEntity.AccessDenied(result.error.originalException)) {
                    // On a rejected token, the token's database row and all five session keys are
                    // removed. Other errors, such as network failures, leave the stored session in
                    // place.
                    withContext(Dispatchers.IO) {
                        usersDatabase.deleteByToken(token)
                        preference.removeKey("LOGGED_IN_USER_KEY")
                        preference.removeKey("SESSION_ID")
                        preference.removeKey("KEY_TOKEN")
                        preference.removeKey("KEY_TIME_ZONE")
                        preference.removeKey("KEY_SENSORS_VIEW")
                    }
                }
                // The error is normalised whether or not the session was wiped.
                Result.Error(errorHandler.handle(result.error.originalException))
            }
            is Result.Success -> {
                // Unlike login, this path writes no database row; it only refreshes preferences
                // and clears the cache last.
                result.data.data?.let { data ->
                    data.user?.let {
                        user = it
                        val userJsonString = Gson().toJson(user, UserModel::class.java)
                        ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("LOGGED_IN_USER_KEY", userJsonString).apply()
                    }
                    // this is required because the local val token shadows the field.
                    this.token = token
                    ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("KEY_TOKEN", token).apply()
                    data.user?.timezone?.let { ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("KEY_TIME_ZONE", it).apply() }
                    data.user?.userSettings?.unitAdditionalInfo?.sensorsTime?.let {
                        val userPrefer = it[0] || it[1]
                        ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putBoolean("KEY_SENSORS_VIEW", userPrefer).apply()
                    }
                    ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("SESSION_ID", data.sessionId).apply()

                    // Clear Cache
                    clearCache()
                }
                authStatusRepository.setAuthStatus(AuthStatus.LOGGED_IN)
                Result.Success(result.data)
            }
        }
    }
    
    /**
     * Returns null when no token exists in memory or in preferences. Otherwise it parses the
     * stored user JSON, caches it in user, and looks up the database row by that user's id. If
     * parsing yields null, the lookup is skipped and null is returned.
     */
    override suspend fun getCurrentUser(): UserEntity? {
        val token = token ?: ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).getString("KEY_TOKEN", "") as String
        val currentUser =
            if (token.isEmpty()) null
            else
                withContext(Dispatchers.IO) {
                    (fromJson(ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).getString("LOGGED_IN_USER_KEY", "") as String, UserModel::class.java) as UserModel?).also { user = it }?.id?.let {
                        usersDatabase.getById(it)
                    }
                }
        return currentUser
    }

    /**
     * Status is set to LOGGED_OUT first, then the session keys and cache are cleared. Database
     * rows are kept, so getAllUsers still lists the account.
     */
    override fun logout(): Boolean {
        authStatusRepository.setAuthStatus(AuthStatus.LOGGED_OUT)
        preference.removeKey("SESSION_ID")
        preference.removeKey("LOGGED_IN_USER_KEY")
        preference.removeKey("KEY_TOKEN")
        preference.removeKey("KEY_TIME_ZONE")
        preference.removeKey("KEY_SENSORS_VIEW")

        // Clear Cache
        clearCache()
        
        // Returns true only if the user key is really gone and the status reads LOGGED_OUT.
        return !preference.hasKey("LOGGED_IN_USER_KEY") && authStatusRepository.authStatus == AuthStatus.LOGGED_OUT
    }

    /**
     * All three must hold: a stored token, a stored user, and LOGGED_IN status in
     * authStatusRepository.
     */
    override fun isSessionValid(): Boolean {
        return preference.hasKey("KEY_TOKEN") && preference.hasKey("LOGGED_IN_USER_KEY") && authStatusRepository.authStatus == AuthStatus.LOGGED_IN
    }

    /**
     * A success is returned unchanged and only errors pass through errorHandler; resetPassword and
     * verifyResetCode follow the same pattern.
     */
    override suspend fun forgetPassword(body: ForgetPasswordBody): Result<BaseResponse> {
        return when (val result = loginRemoteDataSource.forgetPassword(body)) {
            is Result.Error -> Result.Error(errorHandler.handle(result.error.originalException))
            is Result.Success -> result
        }
    }

    override suspend fun resetPassword(body: ResetPasswordBody): Result<BaseResponse> {
        return when (val result = loginRemoteDataSource.resetPassword(body)) {
            is Result.Error -> Result.Error(errorHandler.handle(result.error.originalException))
            is Result.Success -> result
        }
    }

    override suspend fun verifyResetCode(body: VerifyResetCodeBody): Result<BaseResponse> {
        return when (val result = loginRemoteDataSource.verifyResetCode(body)) {
            is Result.Error -> Result.Error(errorHandler.handle(result.error.originalException))
            is Result.Success -> result
        }
    }

    /**
     * Returns every stored user row, not just the current one; the query runs on the IO
     * dispatcher.
     */
    override suspend fun getAllUsers(): List<UserEntity> {
        return withContext(Dispatchers.IO) {
            usersDatabase.getAll()
        }
    }
    
    /**
     * Like loginBySession, but the token comes from the caller instead of preferences. A rejected
     * token gets the same cleanup.
     */
    override suspend fun loginBySessionId(token: String): Result<LoginBySessionResponse> {
        return when (val result = loginRemoteDataSource.loginByToken(token)) {
            is Result.Error -> {
                // Drop the stored session when the token is rejected
                if (result.error == ErrorEntity.UnAuthorized(result.error.originalException) || result.error == ErrorEntity.AccessDenied(result.error.originalException)) {
                    withContext(Dispatchers.IO) {
                        usersDatabase.deleteByToken(token)
                        preference.removeKey("LOGGED_IN_USER_KEY")
                        preference.removeKey("SESSION_ID")
                        preference.removeKey("KEY_TOKEN")
                        preference.removeKey("KEY_TIME_ZONE")
                        preference.removeKey("KEY_SENSORS_VIEW")
                    }
                }
                Result.Error(errorHandler.handle(result.error.originalException))
            }
            is Result.Success -> {
                result.data.data?.let { data ->
                    withContext(Dispatchers.IO) {
                        // The entity is stamped with the token used here before insert, so
                        // deleteByToken and deleteUser can later find this row by it.
                        val entity = mapper.map(data).apply { this.token = token }
                        usersDatabase.insert(entity)
                    }
                    data.user?.let {
                        user = it
                        val userJsonString = Gson().toJson(user, UserModel::class.java)
                        ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("LOGGED_IN_USER_KEY", userJsonString).apply()
                    }

                    // Clear Cache
                    clearCache()

                    // The label makes this write the repository field rather than the parameter of
                    // the same name.
                    this@LoginRepositoryImpl.token = token
                    ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("KEY_TOKEN", token).apply()
                    data.user?.timezone?.let { ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("KEY_TIME_ZONE", it).apply() }
                    data.user?.userSettings?.unitAdditionalInfo?.sensorsTime?.let {
                        val userPrefer = it[0] || it[1]
                        ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putBoolean("KEY_SENSORS_VIEW", userPrefer).apply()
                    }
                    // Session id is written last, after the cache was already cleared earlier in
                    // this path.
                    ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("SESSION_ID", data.sessionId).apply()
                }
                authStatusRepository.setAuthStatus(AuthStatus.LOGGED_IN)
                Result.Success(result.data)
            }
        }
    }
    
    /**
     * Deletes every row with this user's token, then reloads all rows. It returns true when the
     * given entity is no longer among them, which depends on UserEntity equality. Preferences are
     * untouched even if this is the signed-in user.
     */
    override suspend fun deleteUser(user: UserEntity): Boolean {
        return withContext(Dispatchers.IO) {
            usersDatabase.deleteByToken(user.token)
            val users  = usersDatabase.getAll()
            users.contains(user).not()
        }
    }
}

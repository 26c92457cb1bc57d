/*
 * Backs the login-history screen. When it is created it loads every stored user from the
 * repository into users. loginWithToken runs a session login and publishes its outcome through
 * loginResult as a loading, success or error Resource. deleteUser removes a user through the
 * repository in the background. Both backing LiveData fields are written only inside
 * viewModelScope coroutines, and the UI observes only their read-only views.
 */
package com.dalvanix.login.ui.loginhistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvanix.core.ErrorEntity
import com.dalvanix.core.Resource
import com.dalvanix.core.Result
import com.dalvanix.core.app.Application
import com.dalvanix.domain.auth.LoginRepository
import com.dalvanix.domain.auth.loginRepositoryImpl
import com.dalvanix.domain.auth.local.UserEntity
import com.dalvanix.domain.auth.model.LoginBySessionResponse
import com.dalvanix.login.R
import kotlinx.coroutines.launch

/**
 * The repository defaults to loginRepositoryImpl(), so the ViewModel can be built with no
 * arguments, while another LoginRepository can still be passed in.
 */
class LoginHistoryViewModel(
    private val loginRepository: LoginRepository = loginRepositoryImpl()
) : ViewModel() {

    private val usersLiveData = MutableLiveData<List<UserEntity>>()

    val users: LiveData<List<UserEntity>>
        get() = usersLiveData

    val loginResult: LiveData<Resource<LoginBySessionResponse>>
        get() = loginResultLiveData

    init {
        viewModelScope.launch {
            // Loaded once when the ViewModel is created. deleteUser does not refresh
            // this list.
            usersLiveData.postValue(loginRepository.getAllUsers())
        }
    }

    private val loginResultLiveData = MutableLiveData<Resource<LoginBySessionResponse>>()

    fun deleteUser(userEntity: UserEntity) {
        viewModelScope.launch {
            // The delete runs in viewModelScope, so it is cancelled if the ViewModel is cleared
            // before it finishes.
            loginRepository.deleteUser(userEntity)
        }
    }

    fun loginWithToken(token: String) {
        viewModelScope.launch {
            // Loading is set before the repository call so observers see a pending state. Each
            // branch below then replaces it with exactly one success or error value.
            loginResultLiveData.value = Resource.loading()
            when (val loginResult = loginRepository.loginBySessionId(token)) {
                is Result.Success -> loginResultLiveData.value = Resource.success(loginResult.data)
                is Result.Error -> {
                    // Network and Unknown errors map to localized strings from the app context.
                    // Any other error shows its exception message with underscores turned into
                    // spaces, so "SESSION_EXPIRED" becomes "SESSION EXPIRED".
                    when (loginResult.error) {
                        is ErrorEntity.Network -> loginResultLiveData.value = Resource.error(
                            Application.appContext.getString(R.string.network_failure)
                        )
                        is ErrorEntity.Unknown -> loginResultLiveData.value = Resource.error(
                            Application.appContext.getString(R.string.unknown_error_msg)
                        )
                        else -> loginResultLiveData.value = Resource.error(
                            loginResult.error.originalException.message.toString().replace("_", " ")
                        )

                    }
                }
            }
        }
    }
}

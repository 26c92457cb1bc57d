/*
 * Drives the login screen: it reports at creation whether SessionChecker finds a session, and it
 * turns the repository's login Result into a Resource that observers read as loading, success or
 * an error message. login and sessionFound each start a coroutine in viewModelScope, so their work
 * is cancelled when the ViewModel is cleared. login reuses one shared LiveData, while sessionFound
 * returns a new one on every call.
 */
package com.dalvanix.login.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvanix.core.ErrorEntity
import com.dalvanix.core.Resource
import com.dalvanix.core.Result
import com.dalvanix.core.app.Application
import com.dalvanix.core.utils.Event
import com.dalvanix.domain.auth.LoginRepository
import com.dalvanix.domain.auth.local.UserEntity
import com.dalvanix.domain.auth.loginRepositoryImpl
import com.dalvanix.domain.auth.model.LoginBody
import com.dalvanix.domain.auth.model.LoginResponse
import com.dalvanix.login.R
import kotlinx.coroutines.launch
import session.SessionChecker

/**
 * When no repository is passed in, a loginRepositoryImpl is built, so any other LoginRepository
 * can be injected through the constructor.
 */
class LoginViewModel(private val repository: LoginRepository = loginRepositoryImpl()) : ViewModel() {
    /**
     * Written once in init, so the first observer already finds a value.
     */
    private val sessionState = MutableLiveData<Event<Boolean>>()
    private val loginResult = MutableLiveData<Resource<LoginResponse>>()

    val loginResultLiveData: LiveData<Resource<LoginResponse>>
        get() = loginResult

    val sessionStateLiveData: LiveData<Event<Boolean>>
        get() = sessionState

    /**
     * Uses value rather than postValue, which sets the state at once but must run on the main
     * thread where the ViewModel is created.
     */
    init {
        sessionState.value = Event(SessionChecker.check())
    }

    fun login(loginBody: LoginBody) {
        viewModelScope.launch {
            // Loading is posted before the suspending call so the screen can show progress;
            // because postValue hands over on the main thread, a fast result may replace it before
            // observers see it.
            loginResult.postValue(Resource.loading())
            val result = repository.login(loginBody)

            if (result is Result.Success) {
                val response = result.data
                loginResult.postValue(Resource.success(response))
            } else if (result is Result.Error) {
                val error = result.error
                // Network errors and unknown errors both map to fixed localized texts, no internet
                // and wrong username or password, whatever the underlying exception says.
                if (error is ErrorEntity.Network) {
                    loginResult.postValue(
                        Resource.error(
                            Application.appContext
                                .getString(R.string.no_internet_message)
                        )
                    )
                } else if (error is ErrorEntity.Unknown) {
                    loginResult.postValue(
                        Resource.error(
                            Application.appContext
                                .getString(R.string.str_wrong_username_psw)
                        )
                    )
                } else {
                    // Other errors pass the server's code on (the fragment matches it against
                    // LoginErrorCode); a null message becomes the text "null" through toString().
                    loginResult.postValue(
                        Resource.error(
                            error.originalException.message.toString()
                        )
                    )
                }
            }
        }
    }

    /**
     * The first user returned by the repository counts as the found session; a null or empty list
     * yields an error resource, and callers must observe the instance this call returns.
     */
    fun sessionFound(): LiveData<Resource<UserEntity>> {
        val sessionLiveData =
            MutableLiveData<Resource<UserEntity>>()

        viewModelScope.launch {
            sessionLiveData.postValue(Resource.loading())
            val users = repository.getAllUsers()
            if (!users.isNullOrEmpty()) {
                sessionLiveData.postValue(Resource.success(users[0]))
            } else sessionLiveData.postValue(Resource.error(""))
        }
        return sessionLiveData
    }
}

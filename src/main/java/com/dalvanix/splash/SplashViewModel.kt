/*
 * Runs the two network steps of the splash flow in viewModelScope coroutines and publishes each
 * outcome as a Resource on its own LiveData. The activity calls fetchAppSettings first and calls
 * loginWithToken only after the settings succeed. Both methods map failures the same way: network
 * and unknown errors become localized messages read through the application context, and any other
 * error uses its exception's message.
 */
package com.dalvanix.splash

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
import com.dalvanix.domain.auth.model.AppSettingsResponse
import com.dalvanix.domain.auth.model.LoginBySessionResponse
import kotlinx.coroutines.launch

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which the default
 * factory behind viewModels() requires; another repository can still be passed in directly.
 */
class SplashViewModel(private val loginRepository: LoginRepository = loginRepositoryImpl()) : ViewModel() {
    private val appSettingsLiveData = MutableLiveData<Resource<AppSettingsResponse>>()
    val appSettings: LiveData<Resource<AppSettingsResponse>>
        get() = appSettingsLiveData
    /**
     * Starts as loading, so the activity's first delivery from this LiveData falls into its
     * ignored branch.
     */
    private val loginBySessionLiveData = MutableLiveData(Resource.loading<LoginBySessionResponse>())
    val loginBySession: LiveData<Resource<LoginBySessionResponse>>
        get() = loginBySessionLiveData

    fun fetchAppSettings() {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, which lets this and the later assignments
            // set value directly instead of posting it.
            appSettingsLiveData.value = Resource.loading()

            when (val result = loginRepository.fetchAppSettings()) {
                is Result.Success -> {
                    appSettingsLiveData.value = Resource.success(result.data)
                }

                is Result.Error -> {
                    when (val error = result.error) {
                        is ErrorEntity.Network -> {
                            appSettingsLiveData.value = Resource.error(Application.appContext.getString(R.string.no_internet))
                        }

                        is ErrorEntity.Unknown -> {
                            appSettingsLiveData.value = Resource.error(Application.appContext.getString(R.string.unknown_exception))
                        }

                        else -> {
                            // A null exception message becomes the text "null" through toString.
                            appSettingsLiveData.value = Resource.error(error.originalException.message.toString())
                        }
                    }
                }
            }
        }
    }

    fun loginWithToken() {
        // Unlike fetchAppSettings, this method publishes no loading value; the initial loading
        // value stands in for it.
        viewModelScope.launch {
            when (val result = loginRepository.loginBySession()) {
                is Result.Success -> {
                    loginBySessionLiveData.value = Resource.success(result.data)
                }

                is Result.Error -> {
                    when (val error = result.error) {
                        is ErrorEntity.Network -> {
                            loginBySessionLiveData.value = Resource.error(Application.appContext.getString(R.string.no_internet))
                        }

                        is ErrorEntity.Unknown -> {
                            loginBySessionLiveData.value = Resource.error(Application.appContext.getString(R.string.unknown_exception))
                        }

                        else -> {
                            // Underscores in the message become spaces, so "a_b" is shown as "a
                            // b".
                            loginBySessionLiveData.value = Resource.error(error.originalException.message.toString().replace("_", " "))
                        }
                    }
                }
            }
        }
    }
}

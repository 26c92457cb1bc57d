/*
 * Sends a password reset request through LoginRepository on viewModelScope and exposes its
 * progress as a Resource in resetResult. Each call emits loading, then either success with the
 * response or an error carrying a display message. Network and unknown failures map to string
 * resources read from the application context, and other errors use their exception message.
 */
package com.dalvanix.login.ui.changepassword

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
import com.dalvanix.domain.auth.model.ResetPasswordBody
import com.dalvanix.login.R
import com.dalvanix.module.remote.base.BaseResponse
import kotlinx.coroutines.launch

class ChangePasswordViewModel(
    private val loginRepository: LoginRepository = loginRepositoryImpl()
) : ViewModel() {

    private val _resetResult = MutableLiveData<Resource<BaseResponse>>()
    val resetResult: LiveData<Resource<BaseResponse>> get() = _resetResult

    fun resetPassword(
        email: String,
        code: String,
        password: String,
    ) {
        viewModelScope.launch {
            // Set with value so loading lands synchronously on the main thread before the request
            // runs; the later results use postValue.
            _resetResult.value = Resource.loading()

            when (val result = loginRepository.resetPassword(
                ResetPasswordBody(
                    data = ResetPasswordBody.Data(code, password, email)
                )
            )) {
                is Result.Success -> {
                    _resetResult.postValue(Resource.success(result.data))
                }

                is Result.Error -> when (val error = result.error) {
                    is ErrorEntity.Network -> _resetResult.postValue(
                        Resource.error(Application.appContext.getString(R.string.no_internet))
                    )
                    is ErrorEntity.Unknown -> _resetResult.postValue(
                        Resource.error(Application.appContext.getString(R.string.something_went_wrong))
                    )
                    else -> _resetResult.postValue(
                        Resource.error(
                            result.error.originalException.message.toString().replace("_", " ")
                        )
                    )
                }
            }
        }
    }


}

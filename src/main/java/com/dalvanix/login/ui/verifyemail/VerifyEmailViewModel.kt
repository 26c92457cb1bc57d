/*
 * Tracks the result of checking an email reset code as observable state. verifyResetCode runs the
 * repository call in viewModelScope, publishes loading first, then either a success carrying the
 * response or an error message.
 */
package com.dalvanix.login.ui.verifyemail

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
import com.dalvanix.domain.auth.model.VerifyResetCodeBody
import com.dalvanix.login.R
import com.dalvanix.module.remote.base.BaseResponse
import kotlinx.coroutines.launch

/**
 * Because the only parameter has a default of loginRepositoryImpl(), Kotlin also generates a
 * no-argument constructor.
 */
class VerifyEmailViewModel(private val loginRepository: LoginRepository = loginRepositoryImpl()) :
    ViewModel() {
    private val mutableState = MutableLiveData<Resource<BaseResponse>>()
    /**
     * Observers read from this read-only view, and only this class writes results into
     * mutableState.
     */
    val state: LiveData<Resource<BaseResponse>> = mutableState

    fun verifyResetCode(email:String,code:String) {

        viewModelScope.launch {
            // Setting value directly must happen on the main thread, so loading is published
            // before the suspending call begins.
            mutableState.value = Resource.loading()
            // Data receives code first, then email, by position.
            val response = loginRepository.verifyResetCode(VerifyResetCodeBody(data = VerifyResetCodeBody.Data(code,email)))
            when (response) {
                is Result.Success -> {
                    val data = response.data
                    mutableState.postValue(Resource.success(data))
                }

                is Result.Error -> {
                    val error = response.error
                    when (error) {
                        is ErrorEntity.Network -> {
                            // Network failures show a fixed server message from resources,
                            // whatever the exception says.
                            val message = Application.appContext.getString(R.string.error_msg_server)
                            mutableState.postValue(Resource.error(message))
                        }

                        is ErrorEntity.Unknown -> {
                            val message = Application.appContext.getString(R.string.something_went_wrong)
                            mutableState.postValue(Resource.error(message))
                        }

                        else -> {
                            // Other errors show the exception message with underscores turned into
                            // spaces, so "INVALID_CODE" is shown as "INVALID CODE".
                            mutableState.postValue(Resource.error(error.originalException.message.toString().replace("_", " ")))
                        }
                    }
                }
            }
        }


    }

}

/*
 * Sends a password-reset request for one email through LoginRepository and turns the outcome into
 * a Resource held in LiveData that the screen observes. Each call first publishes loading, then
 * exactly one success or error, with network and unknown failures mapped to fixed string resources
 * and any other failure to its exception text.
 */
package com.dalvanix.login.ui.forgemtpassword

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
import com.dalvanix.domain.auth.model.ForgetPasswordBody
import com.dalvanix.login.R
import com.dalvanix.module.remote.base.BaseResponse
import kotlinx.coroutines.launch

class ForgetPasswordViewModel(
    private val repository: LoginRepository = loginRepositoryImpl()
) : ViewModel() {

    private val stateLiveData = MutableLiveData<Resource<BaseResponse>>()
    val state: LiveData<Resource<BaseResponse>> get() = stateLiveData

    fun forgetPassword(email: String){
        viewModelScope.launch {
            // Set directly so loading is visible before the request starts; the later results use
            // postValue, which delivers them on the main thread.
            stateLiveData.value = Resource.loading()
            when(val response = repository.forgetPassword(
                ForgetPasswordBody(data = ForgetPasswordBody.Data(email = email))
            )){
                is Result.Success -> {
                    stateLiveData.postValue(Resource.success(response.data))
                }
                is Result.Error -> {
                    when (response.error){
                        is ErrorEntity.Network -> {
                            stateLiveData.postValue(Resource.error(Application.appContext.getString(R.string.network_error_message)))
                        }
                        is ErrorEntity.Unknown -> {
                            stateLiveData.postValue(Resource.error(Application.appContext.getString(R.string.something_went_rely_wrong)))
                        }
                        else -> {
                            // Underscores become spaces, so a message like EMAIL_NOT_FOUND is
                            // shown as EMAIL NOT FOUND.
                            stateLiveData.postValue(Resource.error(response.error.originalException.message.toString().replace("_"," ")))
                        }
                    }
                }
            }
        }
    }

}

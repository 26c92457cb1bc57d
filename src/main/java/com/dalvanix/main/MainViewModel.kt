/*
 * Keeps the main screen's state in LiveData holders that coroutines in viewModelScope fill from
 * the login and main repositories. Most actions post a loading state, then success or an error
 * message, to a private holder that observers read through a matching getter, so the action and
 * its getter must be used as a pair. currentSession and logout instead return a new holder on each
 * call. Device-token registration and logout both first fetch the Firebase messaging token
 * asynchronously and continue only if that task succeeds.
 */
package com.dalvanix.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData

import com.dalvanix.core.ErrorEntity
import com.dalvanix.core.Resource
import com.dalvanix.core.Result
import com.dalvanix.core.app.Application
import com.dalvanix.domain.auth.LoginRepository
import com.dalvanix.domain.auth.loginRepositoryImpl
import com.dalvanix.domain.auth.local.UserEntity
import com.dalvanix.domain.auth.model.LoginBySessionResponse
import com.dalvanix.domain.home.repository.MainRepository
import com.dalvanix.domain.home.repository.mainRepositoryImpl
import com.dalvanix.events.model.EventsCountResponse
import com.dalvanix.main.ui.home.HomeFragment
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.google.android.gms.tasks.Task

class MainViewModel(
    private val loginRepository: LoginRepository = loginRepositoryImpl(),
    private val mainRepository: MainRepository = mainRepositoryImpl(),
) : ViewModel() {

    /**
     * Starts at the DASHBOARD section, so an observer sees a tab even before any setHomeTab call.
     */
    private val homeNavigation = MutableLiveData<Int>().apply {
        setValue(HomeFragment.Companion.HomeNavigation.DASHBOARD.section)
    }
    /**
     * Filled only by getAllUsers, while usersState is filled only by deleteUserById, so a delete
     * result never replaces the list-load state.
     */
    private val allUsers = MutableLiveData<Resource<List<UserEntity>>>()
    private val usersState = MutableLiveData<Resource<List<UserEntity>>>()
    private val loginBySessionState: MutableLiveData<Resource<LoginBySessionResponse>> =
        MutableLiveData<Resource<LoginBySessionResponse>>()
    private val eventsCountState: MutableLiveData<Resource<EventsCountResponse>> =
        MutableLiveData<Resource<EventsCountResponse>>()


    fun registerDeviceToken() {
        // The token arrives later on the task's completion listener, so this returns before
        // anything is registered.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String> ->
            onDeviceTokenReceived(task)
        }
    }

    /**
     * When the task failed the token is dropped and nothing is registered.
     */
    private fun onDeviceTokenReceived(task: Task<String>) {
        if (task.isSuccessful) {
            val token: String? = task.result
            // The token may be null and is passed on unchanged; the launch is cancelled if the
            // ViewModel is cleared first.
            viewModelScope.launch {
                mainRepository.registerDeviceToken(token)
            }
        }
    }

    fun setHomeTab(index: Int) {
        // postValue lets callers on any thread switch tabs, but several posts before the main
        // thread runs deliver only the last index.
        homeNavigation.postValue(index)
    }

    fun currentSession(): LiveData<Resource<UserEntity?>> {
        // The holder is local, so each caller observes only the result of its own lookup.
        val currentSession = MutableLiveData<Resource<UserEntity?>>()
        viewModelScope.launch {
            currentSession.postValue(Resource.loading())
            val currentUser = loginRepository.getCurrentUser()
            if (currentUser != null) {
                currentSession.postValue(Resource.success(currentUser))
            } else {
                // A missing user is reported as an error with an empty message rather than as
                // success with null.
                currentSession.postValue(Resource.error(""))
            }
        }
        return currentSession
    }

    fun deleteUserById(user: UserEntity) {
        viewModelScope.launch {
            usersState.postValue(Resource.loading())
            val isSaved = loginRepository.deleteUser(user)
            // Comparing with true makes both false and a null result count as a failed delete.
            if (isSaved != true) {
                usersState.postValue(Resource.error("Error Happened during deleting ${user.username}"))
            } else {
                // Reload the remaining users after a successful removal
                val users = loginRepository.getAllUsers()
                usersState.postValue(Resource.success(users))
            }
        }
    }

    fun getAllUsers() {
        viewModelScope.launch {
            allUsers.postValue(Resource.loading())
            val users = loginRepository.getAllUsers()
            // A null or empty list becomes an error, so observers never receive a success holding
            // no users.
            if (!users.isNullOrEmpty())
                allUsers.postValue(Resource.success(users))
            else
                allUsers.postValue(Resource.error("No Users to Show"))
        }
    }

    fun getUsers(): LiveData<Resource<List<UserEntity>>> = usersState

    fun getLoginBySession(): LiveData<Resource<LoginBySessionResponse>> = loginBySessionState

    fun getEventsCount(): LiveData<Resource<EventsCountResponse >> = eventsCountState

    fun getHomeNavigation(): LiveData<Int> = homeNavigation

    fun getAllUsersState(): LiveData<Resource<List<UserEntity>>> = allUsers


    fun loginWithToken(
        token: String
    ) {
        viewModelScope.launch {
            loginBySessionState.postValue(Resource.loading())
            val response: Result<LoginBySessionResponse>? =
                loginRepository.loginBySessionId(token = token)
            // A null response matches neither branch and leaves the state at loading.
            when(response){
                is Result.Success -> {
                    loginBySessionState.postValue(Resource.success(response.data))
                }
                is Result.Error -> {
                    // Network and Unknown errors map to localized strings; any other error shows
                    // its exception message.
                    when(response.error){
                        is ErrorEntity.Network ->{
                            loginBySessionState.postValue(Resource.error(
                                Application.appContext.getString(R.string.no_internet)
                            ))
                        }
                        is ErrorEntity.Unknown -> {
                            loginBySessionState.postValue(Resource.error(
                                Application.appContext.getString(R.string.unknown_error)
                            ))
                        }
                        else -> {
                            loginBySessionState.postValue(Resource.error(
                                response.error.originalException.message.toString().replace("_"," ")
                            ))
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Returns a new holder per call; if the token task failed it never receives a value.
     */
    fun logout(): LiveData<Boolean> {
        val logoutLiveData = MutableLiveData<Boolean>()
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String> ->
            onLogoutTokenReceived(logoutLiveData, task)
        }

        return logoutLiveData
    }

    private fun onLogoutTokenReceived(logoutLiveData: MutableLiveData<Boolean>, task: Task<String>) {
        if (task.isSuccessful) {
            val token: String? = task.result
            // Runs on the IO dispatcher; postValue is still fine from there because it hands the
            // value to the main thread.
            viewModelScope.launch(Dispatchers.IO) {
                // loginRepository.logout() runs only after this server call succeeds, so a failed
                // server logout leaves the local repository untouched.
                val response: Result<Unit>? = mainRepository.logout(firebaseToken = token)
                when(response){
                    is Result.Success -> {
                        // Reports whatever logout() returns after the call rather than a fixed
                        // true.
                        logoutLiveData.postValue(loginRepository.logout())
                    }
                    is Result.Error -> {
                        // A null response posts nothing, so the returned holder stays empty just
                        // as when the token task fails.
                        logoutLiveData.postValue(false)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Follows the same loading, success and error mapping as loginWithToken, posting into
     * eventsCountState for getEventsCount observers.
     */
    fun notificationsCount() {
        viewModelScope.launch {
            eventsCountState.postValue(Resource.loading())
            val response: Result<EventsCountResponse>? =
                mainRepository.getUnreadNotificationsCount()
            when(response){
                is Result.Success -> {
                    eventsCountState.postValue(Resource.success(response.data))
                }
                is Result.Error -> {
                    when(response.error){
                        is ErrorEntity.Network ->{
                            eventsCountState.postValue(Resource.error(
                                Application.appContext.getString(R.string.no_internet)
                            ))
                        }
                        is ErrorEntity.Unknown -> {
                            eventsCountState.postValue(Resource.error(
                                Application.appContext.getString(R.string.unknown_error)
                            ))
                        }
                        else -> {
                            // The same underscore-to-space conversion as in loginWithToken applies
                            // to this error text.
                            eventsCountState.postValue(Resource.error(
                                response.error.originalException.message.toString().replace("_"," ")
                            ))
                        }
                    }
                }
                else -> {}
            }
        }
    }
}

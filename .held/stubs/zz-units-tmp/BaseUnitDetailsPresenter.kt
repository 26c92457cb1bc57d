package app.base.ui

import com.dalvanix.base.network.NetworkCallback
import com.dalvanix.base.network.Services
import io.reactivex.disposables.CompositeDisposable

open class BaseUnitDetailsPresenter : NetworkCallback {
    @JvmField protected var apiRequests = CompositeDisposable()
    @JvmField protected var services = Services(apiRequests, this)
    override fun onResponse(success: Boolean, apiName: String, data: Any?) {}
}

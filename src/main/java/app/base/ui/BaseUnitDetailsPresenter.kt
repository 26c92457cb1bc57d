/*
 * Presenter base that gives subclasses a shared CompositeDisposable, a unit-details API from
 * ApiClient, and a Services object using that disposable with this class as callback.
 */
package app.base.ui

import com.dalvanix.base.network.NetworkCallback
import com.dalvanix.base.network.Services
import com.dalvanix.unitDetails.UnitDetailsApiHandler
import app.data.ApiClient
import io.reactivex.disposables.CompositeDisposable

open class BaseUnitDetailsPresenter : NetworkCallback {
    @JvmField
    protected var apiRequests = CompositeDisposable()
    @JvmField
    protected var unitDetailsHandler = ApiClient.createApi(UnitDetailsApiHandler::class.java) as UnitDetailsApiHandler
    @JvmField
    protected var services = Services(apiRequests, this)

    override fun onResponse(success: Boolean, apiName: String, data: Any?) {
        // Base: do nothing
    }
}

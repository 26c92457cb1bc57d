/*
 * Sends zone create and edit requests through Services, with itself as the callback. Both requests
 * come back through onResponse, which routes each reply to success feedback, network-error
 * feedback or the server's error text.
 */
package presenter

import com.dalvanix.base.network.NetworkCallback
import com.dalvanix.base.network.Services
import com.dalvanix.geofences.model.AddZoneRequest
import com.dalvanix.geofences.model.EditZoneRequest
import com.dalvanix.module.remote.base.BaseResponse
import contract.CreateNewGeofencesView
import io.reactivex.disposables.CompositeDisposable

/** Sends a new or changed zone; the screen closes on success and shows the server's error otherwise. */
class AddZonesPresenter(private val view: CreateNewGeofencesView) : NetworkCallback {

    private val services = Services(CompositeDisposable(), this)

    fun createZone(request: AddZoneRequest) {
        services.requestOptionalAuth("/zones/add", request, BaseResponse::class.java, true)
    }

    fun updateZone(request: EditZoneRequest) {
        services.requestOptionalAuth("/zones/edit", request, BaseResponse::class.java, true)
    }

    override fun onResponse(success: Boolean, apiName: String, data: Any?) {
        // data must be a BaseResponse or null; any other type throws here.
        val response = data as BaseResponse?
        if (success && response?.message == BaseResponse.MESSAGE_SUCCESS) {
            view.showSnackbarMessage()
            view.onSave()
        } else if (response == null) {
            // When there is no response body, the error is reported by the request's path, for
            // example "/zones/add".
            view.showErrorSnackbar(apiName)
        } else {
            // e.g. "name: already_exists"
            view.showError(response.errors?.entries?.joinToString { it.key + ": " + it.value.joinToString() } ?: response.message.orEmpty())
        }
    }
}

/*
 * Retrofit service: each method POSTs its request object as the JSON body to the path shown and
 * returns a Single that emits the parsed answer once or signals an error. Nothing is sent until
 * the Single is subscribed, and each new subscription sends the request again.
 */
package com.dalvanix.unitDetails

import com.dalvanix.base.model.AddressRequest
import com.dalvanix.base.model.AddressResponse
import com.dalvanix.unitDetails.model.CommandRequest
import com.dalvanix.unitDetails.model.CommandResponse
import com.dalvanix.unitDetails.model.GetSignalsRequest
import com.dalvanix.unitDetails.model.GetSignalsResponse
import com.dalvanix.unitDetails.model.HistoryResponse
import com.dalvanix.unitDetails.model.TrackerHistoryRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Unit-details calls on https://api.example (built by ApiClient), used by UnitDetailsPresenter as
 * RxJava Singles. Bodies go as JSON; answers follow the message == "success" convention.
 */
interface UnitDetailsApiHandler {

    @POST("/units/history")
    fun useHistory(@Body request: TrackerHistoryRequest): Single<HistoryResponse>

    @POST("/units/messages")
    fun unitSignals(@Body request: GetSignalsRequest): Single<GetSignalsResponse>

    /**
     * One call resolves the addresses of several points, as the path name says.
     */
    @POST("/units/getMultipleAddresses")
    fun unitAddress(@Body request: AddressRequest): Single<AddressResponse>

    @POST("/commands/send")
    fun sendCommand(@Body request: CommandRequest): Single<CommandResponse>
}

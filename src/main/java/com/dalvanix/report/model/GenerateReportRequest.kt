/*
 * A request body assembled step by step. The private constructor leaves the Builder as the only
 * way to create one, every field starts null, and @SerializedName maps the camelCase properties to
 * the server's snake-case keys. With Gson's default settings a null field is omitted from the
 * JSON, so only the options a report uses are sent.
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName

/** Body of /user_reports/add, filled through Builder; keys follow the report option codes. */
class GenerateReportRequest private constructor() {
    /**
     * All fields are public vars, so a built request can still be changed directly.
     */
    var language: String? = null
    var name: String? = null
    var code: String? = null
    var fields: List<FieldsItem>? = null
    var resources: List<String>? = null
    var date: DateModel? = null
    @SerializedName("timelimit") var timeLimit: TimeLimit? = null
    @SerializedName("incomplete_interval") var incompleteInterval: Int? = null
    var duration: Duration? = null
    var mileage: Mileage? = null
    var speed: Speed? = null
    @SerializedName("min_speed") var minSpeed: Speed? = null
    @SerializedName("max_speed") var maxSpeed: Speed? = null
    @SerializedName("avg_speed") var avgSpeed: Speed? = null
    var driver: Driver? = null
    var tailer: Tailer? = null
    var geofences: List<String>? = null
    @SerializedName("sensor_interval") var sensorInterval: SensorInterval? = null
    var sensor: SensorModelRequest? = null
    var events: List<String>? = null
    @SerializedName("summary_by") var summaryBy: String? = null
    @SerializedName("trip_details") var tripDetails: Int? = null
    @SerializedName("between_geofences") var betweenGeofences: BetweenGeofences? = null
    @SerializedName("exclude_geofences") var excludeGeofences: List<String>? = null
    @SerializedName("service_status") var serviceStatus: String? = null
    @SerializedName("unit_status") var unitStatus: List<String>? = null
    @SerializedName("customers_type") var customersType: List<String>? = null
    @SerializedName("digital_sensor_status") var digitalSensorStatus: String? = null
    @SerializedName("digital_sensor") var digitalSensor: List<String>? = null
    @SerializedName("event_status") var eventStatus: List<String>? = null
    @SerializedName("email_settings") var emailSettings: SendMailParentRequest? = null

    /**
     * Each setter writes straight into one shared instance and returns the builder for chaining; a
     * repeated setter overwrites the earlier value.
     */
    class Builder {
        private val r = GenerateReportRequest()
        fun language(v: String) = apply { r.language = v }
        /**
         * Unlike the other setters, name and code accept null, so a nullable value can be passed
         * through unchanged.
         */
        fun name(v: String?) = apply { r.name = v }
        fun code(v: String?) = apply { r.code = v }
        fun fields(v: List<FieldsItem>) = apply { r.fields = v }
        fun resources(v: List<String>) = apply { r.resources = v }
        fun date(v: DateModel) = apply { r.date = v }
        fun timeLimit(v: TimeLimit) = apply { r.timeLimit = v }
        fun incompleteInterval(v: Int) = apply { r.incompleteInterval = v }
        fun duration(v: Duration) = apply { r.duration = v }
        fun mileage(v: Mileage) = apply { r.mileage = v }
        fun speed(v: Speed) = apply { r.speed = v }
        fun minSpeed(v: Speed) = apply { r.minSpeed = v }
        fun maxSpeed(v: Speed) = apply { r.maxSpeed = v }
        fun avgSpeed(v: Speed) = apply { r.avgSpeed = v }
        fun driver(v: Driver) = apply { r.driver = v }
        fun tailer(v: Tailer) = apply { r.tailer = v }
        fun geofences(v: List<String>) = apply { r.geofences = v }
        fun sensorInterval(v: SensorInterval) = apply { r.sensorInterval = v }
        fun sensor(v: SensorModelRequest) = apply { r.sensor = v }
        fun events(v: List<String>) = apply { r.events = v }
        fun summaryBy(v: String) = apply { r.summaryBy = v }
        fun tripDetails(v: Int) = apply { r.tripDetails = v }
        fun betweenGeofences(v: BetweenGeofences) = apply { r.betweenGeofences = v }
        fun excludeGeofences(v: List<String>) = apply { r.excludeGeofences = v }
        fun serviceStatus(v: String) = apply { r.serviceStatus = v }
        fun unitStatus(v: List<String>) = apply { r.unitStatus = v }
        fun customersType(v: List<String>) = apply { r.customersType = v }
        fun digitalSensorStatus(v: String) = apply { r.digitalSensorStatus = v }
        fun digitalSensor(v: List<String>) = apply { r.digitalSensor = v }
        fun eventStatus(v: List<String>) = apply { r.eventStatus = v }
        fun emailSettings(v: SendMailParentRequest) = apply { r.emailSettings = v }
        /**
         * Returns that same instance rather than a copy. Setter calls after build still change the
         * request already returned, and two builds return one object.
         */
        fun build() = r
    }
}

/** Report period, ISO date-times. */
data class DateModel(val from: String?, val to: String?)

/**
 * Either bound may be null, and under Gson's default settings a null bound is left out of the
 * JSON.
 */
data class Mileage(val min: Double?, val max: Double?)

/**
 * Whole-number bounds, used alike for the speed, min_speed, max_speed and avg_speed keys.
 */
data class Speed(val min: Int?, val max: Int?)

/**
 * Wraps the ids in an object under the key id.
 */
data class Tailer(val id: List<String>)

/**
 * Two geofence ids, serialized as first and second.
 */
data class BetweenGeofences(val first: String?, val second: String?)

/**
 * high_val and low_val are strings, while on and off are separate nullable flags, so any
 * combination can be sent, including both null.
 */
data class SensorModelRequest(
    val name: String?,
    @SerializedName("high_val") val highVal: String?,
    @SerializedName("low_val") val lowVal: String?,
    val on: Boolean?,
    val off: Boolean?
)

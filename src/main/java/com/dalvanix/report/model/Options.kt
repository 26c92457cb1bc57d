/*
 * Maps each report option constant to the snake_case key held in option; every constant passes its
 * own key, so none takes the empty default.
 */
package com.dalvanix.report.model

enum class Options(val option: String = "") {
    Date("date"),
    TripDetails("trip_details"),
    UnitStatus("unit_status"),
    ServiceStatus("service_status"),

    CustomFields("custom_fields"),
    /**
     * Unlike the other multi-word keys, this one has no underscore.
     */
    TimeLimit("timelimit"),
    IncompleteInterval("incomplete_interval"),
    Duration("duration"),
    Mileage("mileage"),
    Speed("speed"),
    MinSpeed("min_speed"),
    MaxSpeed("max_speed"),
    AvgSpeed("avg_speed"),
    Driver("driver"),
    Tailer("tailer"),
    Geofences("geofences"),
    /**
     * The key's word order is reversed from the constant name: exclude_geofences, and
     * between_geofences below.
     */
    GeofencesExclude("exclude_geofences"),
    GeofencesBetween("between_geofences"),
    SensorInterval("sensor_interval"),
    Sensor("sensor"),
    Events("events"),
    EventStatus("event_status"),
    SummaryBy("summary_by"),
    CustomersType("customers_type"),
    DigitalSensor("digital_sensor"),
    DigitalSensorStatus("digital_sensor_status")
}

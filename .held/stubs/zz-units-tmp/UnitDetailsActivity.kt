package com.dalvanix.unitDetails

import androidx.appcompat.app.AppCompatActivity

class UnitDetailsActivity : AppCompatActivity() {
    enum class AddressRequestType {
        HISTORY_DRIVE, HISTORY_ROUTE, HISTORY_EVENT, HISTORY_STOP, HISTORY_START_END, EVENTS, NOTIFICATION_EVENT, NOTIFICATION_EVENTS, UNIT_TIMER
    }
}

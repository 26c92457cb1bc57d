package com.dalvanix.module.unitdetails.ui.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/** A command a unit accepts, as the units list sends it. */
@Parcelize
data class Command(var id: String? = null, var name: String? = null, var cmd: String? = null) : Parcelable, Serializable

/*
 * Carries app settings from a response so they can travel through Android Parcels. The outer
 * writeToParcel writes an int presence flag, then the nested Data writes its four strings in a
 * fixed order. createFromParcel reads that flag and hands off to Data.CREATOR, which must read the
 * strings back in the same order.
 */
package com.dalvanix.domain.auth.model

import android.os.Parcel
import android.os.Parcelable
import com.dalvanix.module.remote.base.BaseResponse
import com.google.gson.annotations.SerializedName

data class AppSettingsResponse(
    val data: Data?
) : BaseResponse(), Parcelable {

    data class Data(
        @SerializedName("android_min_version")
        val androidMinVersion: String?,
        @SerializedName("android_store_version")
        val androidStoreVersion: String?,
        val app: String?,
        val desc: String?
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The write order must match the read order in createFromParcel: min version, store
            // version, app, then desc.
            parcel.writeString(androidMinVersion)
            parcel.writeString(androidStoreVersion)
            parcel.writeString(app)
            parcel.writeString(desc)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data = Data(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag, followed by the data fields when present
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AppSettingsResponse> {
        /**
         * A flag of 0 yields null data; any other value reads a Data from the strings that follow.
         */
        override fun createFromParcel(parcel: Parcel): AppSettingsResponse = AppSettingsResponse(
            if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<AppSettingsResponse?> = arrayOfNulls(size)
    }

}

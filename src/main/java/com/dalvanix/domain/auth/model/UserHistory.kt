/*
 * Holds one account's saved login details and lets them travel through an Android Parcel.
 * writeToParcel writes the fields in a fixed order and Creator reads them back in that same order,
 * so any field added or moved must change in both places. The nullable login time is sent as an
 * int flag, then the long value.
 */
package com.dalvanix.domain.auth.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class UserHistory(
    var apiKey: String? = null,
    var userName: String? = null,
    var serverURL: String? = null,
    var sessionId: String? = null,
    var imageUrl: String? = null,
    var email: String? = null,
    var lastLoginDate: Long? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(apiKey)
        out.writeString(userName)
        out.writeString(serverURL)
        out.writeString(sessionId)
        out.writeString(imageUrl)
        out.writeString(email)
        val lastLoginDate = this.lastLoginDate
        // A 0 flag stands for null and nothing follows it; a time of 5000 is written as 1, then
        // 5000.
        if (lastLoginDate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(lastLoginDate)
        }
    }

    class Creator : Parcelable.Creator<UserHistory> {
        /**
         * Reads must match the write order exactly, or every later value lands in the wrong
         * property.
         */
        override fun createFromParcel(parcel: Parcel): UserHistory {
            return UserHistory(
                apiKey = parcel.readString(),
                userName = parcel.readString(),
                serverURL = parcel.readString(),
                sessionId = parcel.readString(),
                imageUrl = parcel.readString(),
                email = parcel.readString(),
                lastLoginDate =
                if (parcel.readInt() == 0) null
                else parcel.readLong()
            )
        }

        override fun newArray(i: Int): Array<UserHistory?> {
            return arrayOfNulls(i)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserHistory> = Creator()
    }
}

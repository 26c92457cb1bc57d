/*
 * One report entry in a user's list, holding its code, name, id and an integer percentage
 * defaulting to zero.
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName

class UserReportInfo {
    @SerializedName("code")
    var code: String ? = null

    @SerializedName("name")
    var name: String ? = null

    @SerializedName("percentage")
    var percentage = 0

    @SerializedName("_id")
    var id: String? = null

}

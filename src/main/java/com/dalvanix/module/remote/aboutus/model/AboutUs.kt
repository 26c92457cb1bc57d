/*
 * Response models for the about-us call. Every field is nullable with a null default, so anything
 * the server leaves out stays null, and the payload sits under data.
 */
package com.dalvanix.module.remote.aboutus.model

import com.dalvanix.module.remote.base.BaseResponse

/** The about-us text and contact points, in the language named by lang ("english"/"arabic"). */
class AboutUs(
    var desc: String? = null,
    var url: String? = null,
    var mail: String? = null,
    var mobile: String? = null,
    var phone: String? = null,
    var fax: String? = null,
    var lang: String? = null
)

/** Answer of /about_us. */
class AboutUsResponse : BaseResponse() {
    var data: AboutUs? = null
}

/*
 * Driver filter pairing an action, which defaults to "driver", with a nullable list of id strings.
 */
package com.dalvanix.report.model

data class Driver(
    val action:String = "driver",
    val id:List<String>?

)

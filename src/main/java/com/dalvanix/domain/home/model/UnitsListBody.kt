/*
 * The defaults request the first page: offset 0, up to 100 units.
 */
package com.dalvanix.domain.home.model

/** One page of the units list: {"data":{"offset":…,"limit":…}}. */
data class UnitsListBody(
    val `data`: Data = Data()
) {
    data class Data(
        val offset: Int = 0,
        val limit: Int = 100
    )
}

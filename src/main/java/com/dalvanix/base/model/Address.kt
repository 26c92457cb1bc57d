/*
 * Serializable pair of English and Arabic address texts, both empty by default.
 */
package com.dalvanix.base.model

import java.io.Serializable

data class Address(var addressEn: String = "", var addressAr: String = "") : Serializable

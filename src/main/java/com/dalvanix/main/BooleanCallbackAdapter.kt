/*
 * Invokes the wrapped callback and casts its result to Boolean for the implemented interface.
 */
package com.dalvanix.main

import L.d_2
import u4.a_2

class BooleanCallbackAdapter(
    private val callback: a_2
) : d_2.c_2 {
    override fun a(): Boolean {
        return callback() as Boolean
    }
}

/*
 * Top-level property that hands out the shared AVLDatabase, fetched on first read.
 */
package com.dalvanix.domain.auth.local

private val lazyAvlDatabase = lazy { AVLDatabase.getDatabase() }

val getDatabase: AVLDatabase
    get() = lazyAvlDatabase.value

/*
 * The three states set by Resource's factories, one per factory.
 */
package com.dalvanix.core

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}

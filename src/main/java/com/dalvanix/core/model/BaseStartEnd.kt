package com.dalvanix.core.model

/**
 * The start or end marker of a history day.
 */
class BaseStartEnd : BaseUnit()

/*
 * Declares an empty final class with no members or behavior.
 */
package com.dalvanix.touchId;

public final class TouchIdPlaceholderL {
}

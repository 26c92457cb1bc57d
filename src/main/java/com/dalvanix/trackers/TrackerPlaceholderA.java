/*
 * Declares an empty final class with no members or behavior.
 */
package com.dalvanix.trackers;

public final class TrackerPlaceholderA {
}

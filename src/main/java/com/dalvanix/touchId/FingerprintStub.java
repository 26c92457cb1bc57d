/*
 * Holds a single static method whose body does nothing.
 */
package com.dalvanix.touchId;

public final class FingerprintStub {
    public static void noop() {
    }
}

/*
 * Starts a KeyGenParameterSpec.Builder for an alias and purpose flags, and leaves every further
 * setting to the caller.
 */
package com.dalvanix.touchId;

import android.security.keystore.KeyGenParameterSpec;

public final class KeyGenSpecFactory {
    public static KeyGenParameterSpec.Builder createBuilder(String keystoreAlias, int purposes) {
        return new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
    }
}

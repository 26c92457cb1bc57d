/*
 * Wraps a given Cipher in a new FingerprintManager.CryptoObject through a single static factory
 * method.
 */
package com.dalvanix.touchId;

import android.hardware.fingerprint.FingerprintManager;

import javax.crypto.Cipher;

public final class CryptoObjectFactory {
    public static FingerprintManager.CryptoObject createCryptoObject(Cipher cipher) {
        return new FingerprintManager.CryptoObject(cipher);
    }
}

// Plain stand-in for the device's "AndroidKeyStore" security provider, which the host here (Robolectric)
// doesn't have: a java.security.Provider of that name with an AES KeyGenerator that takes a
// KeyGenParameterSpec and a KeyStore that holds the keys it made, as software keys in this process.
// The host installs it (Security.addProvider), as the device has it: the tests and the start command do,
// never the app.
package keystore;

import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class AndroidKeyStoreProvider extends Provider {
    /** alias -> key, shared by the key generator and the key store. */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Software stand-in of the device's AndroidKeyStore");
        // Only AES keys and the store are registered; the device provider also offers RSA, EC and
        // HMAC keys.
        put("KeyGenerator.AES", AesKeyGenerator.class.getName());
        put("KeyStore.AndroidKeyStore", Store.class.getName());
    }

    public static final class AesKeyGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("needs a KeyGenParameterSpec");
            // The spec's purposes, block modes, paddings and authentication settings are ignored
            // here; the device keystore enforces them when the key is used.
            spec = (KeyGenParameterSpec) params;
            this.random = random;
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (spec == null) throw new IllegalStateException("not initialized");
            try {
                KeyGenerator software = KeyGenerator.getInstance("AES");
                int size = spec.getKeySize() > 0 ? spec.getKeySize() : 256;
                software.init(size, random);
                // A plain software key whose bytes can be read, unlike the device's keys, whose
                // material never leaves the keystore.
                SecretKey key = software.generateKey();
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) { return null; }

        @Override
        public Certificate engineGetCertificate(String alias) { return null; }

        @Override
        public Date engineGetCreationDate(String alias) { return null; }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded keys");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("certificates");
        }

        @Override
        public void engineDeleteEntry(String alias) { KEYS.remove(alias); }

        @Override
        public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }

        @Override
        public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }

        @Override
        public int engineSize() { return KEYS.size(); }

        @Override
        public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }

        @Override
        public boolean engineIsCertificateEntry(String alias) { return false; }

        @Override
        public String engineGetCertificateAlias(Certificate cert) { return null; }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the keys stay in this process");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) throw new UnsupportedOperationException("the keys stay in this process");
        }
    }
}

/*
 * Unlike the device's AndroidKeyStore, entries live only in memory in one static JDK key store,
 * and the certificates that putPublicKey stores accept any key in verify.
 */
package stubs;

import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;

/** Stand-in for the device's "AndroidKeyStore": one in-memory key store (the JDK's) holding public keys by alias. */
public class AndroidKeyStoreStub extends Provider {
    private static KeyStoreSpi store;

    private AndroidKeyStoreStub() throws Exception {
        super("AndroidKeyStore", "1.0", "stand-in");
        store = (KeyStoreSpi) Security.getProvider("SUN").getService("KeyStore", "CaseExactJKS").newInstance(null);
        putService(new Service(this, "KeyStore", "AndroidKeyStore", store.getClass().getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return store;
            }
        });
    }

    public static void install() throws Exception {
        Security.addProvider(new AndroidKeyStoreStub());
    }

    /** Places publicKey under alias, as biometric enrolment does on the device. */
    public static void putPublicKey(String alias, PublicKey publicKey) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        keyStore.setCertificateEntry(alias, new Certificate("X.509") {
            public byte[] getEncoded() { return publicKey.getEncoded(); }
            public void verify(PublicKey key) {}
            public void verify(PublicKey key, String sigProvider) {}
            public String toString() { return alias; }
            public PublicKey getPublicKey() { return publicKey; }
        });
    }
}

/*
 * Produces RSA signatures over the UTF-8 bytes of a text. The caller can pass a Signature already
 * set up for signing, or a PKCS#8-encoded private key, which toPrivateKey turns into an RSA
 * PrivateKey and signWithPrivateKey uses with SHA256withRSA. Every platform crypto failure is
 * rethrown as MKCryptoException.
 */
package branotia;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import branotia.core.data.MKCryptoException;

public final class SignatureUtils {
    public static byte[] signWithSignature(String text, Signature signature) throws MKCryptoException {
        try {
            // The Signature must already be in sign mode; sign() then resets it to that state, so
            // a caller can reuse one object for several texts.
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new MKCryptoException(e);
        }
    }

    public static PrivateKey toPrivateKey(byte[] pkcs8) throws MKCryptoException {
        try {
            // Bytes that are not a valid PKCS#8 RSA key make this throw InvalidKeySpecException,
            // which surfaces as MKCryptoException.
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
        } catch (GeneralSecurityException e) {
            throw new MKCryptoException(e);
        }
    }

    public static byte[] signWithPrivateKey(String text, PrivateKey key) throws MKCryptoException {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            return signWithSignature(text, signature);
        } catch (GeneralSecurityException e) {
            throw new MKCryptoException(e);
        }
    }
}

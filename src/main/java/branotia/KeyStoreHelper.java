/*
 * Reports key state: it reads a public key by alias from the platform's AndroidKeyStore, and it
 * builds a small JSON summary of whether the device has a secure lock screen and whether a public
 * key is saved in preferences. Failures while reading the key store are rethrown as
 * MKCryptoException.
 */
package branotia;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PublicKey;

import branotia.core.data.MKCryptoException;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyStoreHelper {
    public static PublicKey getPublicKey(String alias) throws MKCryptoException {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // A KeyStore must be loaded before any read, or getCertificate throws
            // KeyStoreException; load(null) does this for a store without a file.
            keyStore.load(null);
            return keyStore.getCertificate(alias).getPublicKey();
        } catch (GeneralSecurityException | IOException e) {
            throw new MKCryptoException(e);
        }
    }

    public static JSONObject getKeyInfo(Activity activity, PreferenceStore preferenceStore) throws JSONException {
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        JSONObject info = new JSONObject();
        info.put("device_secure", keyguard.isDeviceSecure());
        // The key counts as stored only when the saved text is non-empty, so with the "" default a
        // missing key reads as not stored.
        info.put("public_key_stored", !SdkUtils.isEmpty(preferenceStore.getString("branotia_public_key", "")));
        return info;
    }
}

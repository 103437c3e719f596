/*
 * Converts between bytes and standard Base64 text; NO_WRAP keeps the output on one line.
 */
package branotia;

import android.util.Base64;

public final class EncodingUtils {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.NO_WRAP);
    }
}

/*
 * Small helpers: a local timestamp to the second in yyyy-MM-dd HH:mm:ss form, a null-or-empty
 * check, and error logging.
 */
package branotia;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SdkUtils {
    public static String getCurrentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppConstants.LOCALE).format(new Date());
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static void logError(String tag, Exception e) {
        // String.valueOf writes a null message as the text "null".
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}

/*
 * Fixes the US locale that SdkUtils uses to format timestamps.
 */
package branotia;

import java.util.Locale;

public final class AppConstants {
    public static final Locale LOCALE = Locale.US;
}

/*
 * Checked exception that keeps the failing crypto exception as its cause.
 */
package branotia.core.data;

/** Thrown for any failure of the platform's crypto (JCA) calls. */
public class MKCryptoException extends Exception {
    public MKCryptoException(Throwable cause) {
        super(cause);
    }
}

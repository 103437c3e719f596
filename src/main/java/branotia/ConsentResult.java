/*
 * Plain pair of numbers; ConsentManager returns (0, 0) or (1, 22), and the tests also expect error
 * 23 for a bad private key.
 */
package branotia;

/** The outcome of a consent submit; status 0 is success. */
public class ConsentResult {
    private final int status;
    private final int errorCode;

    public ConsentResult(int status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }

    public int getStatus() { return status; }
    public int getErrorCode() { return errorCode; }
}

/*
 * Immutable bank record that PaymentRequest holds as its selected bank; the tests set the auth API
 * version to 1 and the consent string version to 2 for cards and 1 for net banking.
 */
package branotia;

public class BankDetails {
    private final String bankName;
    private final int authApiVersion;
    private final int consentStringVersion;

    public BankDetails(String bankName, int authApiVersion, int consentStringVersion) {
        this.bankName = bankName;
        this.authApiVersion = authApiVersion;
        this.consentStringVersion = consentStringVersion;
    }

    public String getBankName() { return bankName; }
    public int getAuthApiVersion() { return authApiVersion; }
    public int getConsentStringVersion() { return consentStringVersion; }
}

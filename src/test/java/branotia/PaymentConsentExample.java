/*
 * Runnable demonstration, written as a JUnit test, of two consent submits against the local stubs,
 * printing each result and every posted body; it also provides request(), the fixed PaymentRequest
 * that the tests build on. The card consent is signed with a Base64 PKCS#8 private key, and the
 * net banking consent with an initialised Signature and an empty key string.
 */
package branotia;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AndroidKeyStoreStub;
import stubs.ConsentServerStub;

/** Run with mvn -q test -Dtest=PaymentConsentExample */
@RunWith(RobolectricTestRunner.class)
public class PaymentConsentExample {
    /**
     * Fills the fields that the consent wording uses with fixed values: 12345 with exponent 2 is
     * 123.45 INR. paymentMode, netBankingAccountRef, bankTxnTimeout and iframe stay null, 0 or
     * false, and consentVersion becomes the bank's consent string version.
     */
    static PaymentRequest request(PaymentType type, int consentVersion) {
        PaymentRequest request = new PaymentRequest();
        request.selectedBank = new BankDetails("Example Bank", 1, consentVersion);
        request.orderDetails = new OrderDetails("order-1");
        request.paymentType = type;
        request.amount = 12345;
        request.currency = Currency.INR;
        request.currencyExponent = 2;
        request.verifiedPhoneNumber = "9876543210";
        request.cardId = "card-1";
        request.netBankingAccountId = "acct-1";
        request.bankTransactionId = "txn-1";
        request.bankCustomData = "custom";
        return request;
    }

    @Test
    public void main() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        ConsentServerStub server = new ConsentServerStub();
        AndroidKeyStoreStub.install();
        ConsentManager.getInstance().setServerUrl(server.url());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // As biometric enrolment leaves it:
        AndroidKeyStoreStub.putPublicKey("mk_biometric_key", generator.generateKeyPair().getPublic());
        // This flag is set with the stored key, matching the test that expects biometric_keys on
        // the first consent.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("branotia_new_biometric_signature", true).apply();

        // Each generateKeyPair call makes a new pair, so the biometric key, the card signing key
        // and pinSign's key all differ; nothing here checks the signatures.
        String privKey = EncodingUtils.encode(generator.generateKeyPair().getPrivate().getEncoded());
        ConsentResult card = PaymentConsentBuilder.submitPaymentConsent(activity, preferenceStore, "consent-1", "9876543210", "customer-1",
                null, "Example Merchant", request(PaymentType.CREDIT_CARD, 2), privKey, null, "request-1", "f", null, "pin-1");

        Signature pinSign = Signature.getInstance("SHA256withRSA");
        pinSign.initSign(generator.generateKeyPair().getPrivate());
        ConsentResult netBanking = PaymentConsentBuilder.submitPaymentConsent(activity, preferenceStore, "consent-2", "9876543210", "customer-1",
                null, "Example Merchant", request(PaymentType.NET_BANKING, 1), "", pinSign, "request-2", "p", null, "pin-1");
        for (ConsentResult result : new ConsentResult[] {card, netBanking}) {
            System.out.println("status " + result.getStatus() + ", error " + result.getErrorCode());
        }
        server.bodies.forEach(System.out::println);
        server.stop();
    }
}

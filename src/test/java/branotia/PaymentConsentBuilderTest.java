/*
 * Robolectric tests that run PaymentConsentBuilder.submitPaymentConsent end to end against a local
 * HTTP stub and a stubbed AndroidKeyStore, then check each posted JSON body. setUp points the
 * shared ConsentManager at a fresh server for each test and makes an RSA key pair; the private
 * half goes to the builder in Base64 PKCS#8 form, and verifiedBody checks each body's signature
 * with the public half. Bodies are read by index in submit order, so each test must submit in a
 * known order.
 */
package branotia;

import static branotia.PaymentConsentExample.request;
import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AndroidKeyStoreStub;
import stubs.ConsentServerStub;

@RunWith(RobolectricTestRunner.class)
public class PaymentConsentBuilderTest {
    private Activity activity;
    private ConsentServerStub server;
    private KeyPair keys;
    private String privKey;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new ConsentServerStub();
        // addProvider ignores a repeated provider name, but each install still creates a fresh
        // static store, and the provider registered first returns that static field, so key
        // entries from earlier tests are gone.
        AndroidKeyStoreStub.install();
        ConsentManager.getInstance().setServerUrl(server.url());
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        privKey = EncodingUtils.encode(keys.getPrivate().getEncoded());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fixes every argument except the request, the Base64 private key, the caller's Signature and
     * the auth type; "Shop" is the merchant name the tests expect in the consent text.
     */
    private ConsentResult submit(PaymentRequest request, String privKey, Signature pinSign, String authType) {
        return PaymentConsentBuilder.submitPaymentConsent(activity, new PreferenceStore(activity), "c1", "99", "cust-1", null, "Shop",
                request, privKey, pinSign, "r1", authType, null, "p1");
    }

    /**
     * Asserts that customer_signature is a valid SHA256withRSA signature by the test key over the
     * exact payment_consent string in the body, so that string must be signed exactly as it is
     * sent.
     */
    private JSONObject verifiedBody(int i) throws Exception {
        JSONObject body = new JSONObject(server.bodies.get(i));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(keys.getPublic());
        signature.update(body.getString("payment_consent").getBytes(StandardCharsets.UTF_8));
        assertTrue(signature.verify(EncodingUtils.decode(body.getString("customer_signature"))));
        return body;
    }

    @Test
    public void creditCardConsentIsSignedAndAccepted() throws Exception {
        // Auth type "f" is expected to read "using Fingerprint", and 12345 minor units with
        // exponent 2 to read 123.45.
        assertEquals(0, submit(request(PaymentType.CREDIT_CARD, 2), privKey, null, "f").getStatus());
        assertTrue(verifiedBody(0).getString("payment_consent").contains("using Fingerprint to pay the merchant Shop the amount of 123.45 INR"));
    }

    @Test
    public void netBankingAndDebitCardWordingSignedByCallersSignature() throws Exception {
        Signature pinSign = Signature.getInstance("SHA256withRSA");
        // One Signature object signs all three consents; sign() puts it back in its initialised
        // state, so it can be reused.
        pinSign.initSign(keys.getPrivate());
        PaymentRequest login = request(PaymentType.NET_BANKING, 1);
        login.paymentMode = "login";
        // An empty private key string together with pinSign is expected to sign with pinSign;
        // since pinSign holds the test private key, verifiedBody still passes. Bodies 0, 1 and 2
        // are plain net banking, login net banking and debit card.
        submit(request(PaymentType.NET_BANKING, 1), "", pinSign, "f");
        submit(login, "", pinSign, "f");
        // An auth type other than "f", here "x", is expected to produce the "using PIN" wording.
        submit(request(PaymentType.DEBIT_CARD, 2), "", pinSign, "x");
        JSONObject netBanking = verifiedBody(0);
        assertTrue(netBanking.getString("payment_consent").contains("INR for order id order-1 using net banking account id acct-1."));
        assertEquals("acct-1", netBanking.getString("net_banking_acct_id"));
        assertTrue(netBanking.has("netbanking_onboarding_timestamp"));
        assertFalse(verifiedBody(1).has("net_banking_acct_id") || verifiedBody(1).has("netbanking_onboarding_timestamp"));
        assertTrue(verifiedBody(2).getString("payment_consent").matches("I .* using PIN .* debit card id card-1 .*"));
    }

    @Test
    public void biometricKeyAndServerFragmentGoOnFirstConsentOnly() throws Exception {
        // The biometric key and the preference flags are set before the first submit; the test
        // then expects the one-time biometric and fragment fields only in the first body.
        AndroidKeyStoreStub.putPublicKey("mk_biometric_key", keys.getPublic());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("branotia_new_biometric_signature", true)
                .putBoolean("branotia_biometric_keys_migration", true).putString("private_key_server_fragment", "frag").apply();
        submit(request(PaymentType.CREDIT_CARD, 2), privKey, null, "f");
        submit(request(PaymentType.CREDIT_CARD, 2), privKey, null, "f");
        JSONObject first = verifiedBody(0);
        assertEquals(EncodingUtils.encode(keys.getPublic().getEncoded()), first.getJSONObject("biometric_keys").getString("biometric_public_key"));
        assertTrue(first.getBoolean("biometric_keys_migration"));
        assertEquals("frag", first.getString("private_key_server_fragment"));
        assertEquals("acct-1", first.getString("net_banking_acct_id"));
        // The second body is expected to carry exactly four fewer fields than the first.
        assertEquals(first.length() - 4, verifiedBody(1).length());
    }

    @Test
    public void failuresGiveErrorResults() throws Exception {
        // A null request is expected to give a null result, not an error code.
        assertNull(submit(null, privKey, null, "f"));
        // "AAAA" is valid Base64 but not a PKCS#8 key and is expected to give error 23; a null
        // auth type is expected to give error 22.
        assertEquals(23, submit(request(PaymentType.CREDIT_CARD, 2), "AAAA", null, "f").getErrorCode());
        assertEquals(22, submit(request(PaymentType.CREDIT_CARD, 2), privKey, null, null).getErrorCode());
        server.stop();
        // With the server stopped, the connection fails, so ConsentManager catches the IOException
        // and returns (1, 22).
        assertEquals(22, submit(request(PaymentType.CREDIT_CARD, 2), privKey, null, "f").getErrorCode());
    }
}

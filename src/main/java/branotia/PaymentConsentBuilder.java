/*
 * Builds a human-readable payment consent sentence from a payment request and signs it. It signs
 * with either a supplied encoded private key or an already prepared Signature. It then packs the
 * sentence, its Base-encoded signature and the payment, bank and key fields into a JSON object,
 * which ConsentManager submits. One-shot values kept in the preference store are removed after
 * they are copied in, so a later call sends them only if they have been stored again. Failures
 * come back as ConsentResult codes rather than as thrown exceptions.
 */
package branotia;

import android.app.Activity;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;

import branotia.core.data.MKCryptoException;

import org.json.JSONObject;

public class PaymentConsentBuilder {
    public static final String TAG = PaymentConsentBuilder.class.getSimpleName() + "-Minkasu";
    /**
     * Static flag shared by every caller; it is set to true just before a consent is submitted and
     * is never reset to false here.
     */
    public static boolean paymentSigned = false;

    /**
     * Returns null for a null request, ConsentResult(1, 23) on MKCryptoException, ConsentResult(1,
     * 22) on any other exception, and otherwise whatever submitConsent returns. An authType equal
     * to "f" in any case is worded as Fingerprint, and any other value as PIN.
     */
    public static ConsentResult submitPaymentConsent(final Activity activity, final PreferenceStore preferenceStore, final String id,
                                              String customerPhoneNumber, String customerRefId, String signedConsent, String merchantName,
                                              final PaymentRequest paymentRequest, final String privKey,  final Signature pinSign,
                                              final String requestId, String authType, String iFrameId, String pin_uid) {

        if (paymentRequest == null) {
            return null;
        }
        ConsentManager consentManager = ConsentManager.getInstance();
        String timestamp = SdkUtils.getCurrentTimestamp();
        BankDetails selectedBank = paymentRequest.getSelectedBank();
        // Both versions come from the selected bank; a consent version of 2 or more selects the
        // long wording, which adds customer id, verified phone, auth method, bank, bank
        // transaction id and custom data.
        int auth_version = selectedBank.getAuthApiVersion();
        int consent_version = selectedBank.getConsentStringVersion();
        // With no order details the order id is null, and %s then writes the text "null" into the
        // sentence.
        String orderId = (paymentRequest.getOrderDetails() == null ? null : paymentRequest.getOrderDetails().getOrderId());
        String netbankingAccountId = paymentRequest.getNetBankingAccountId();


        try {
            JSONObject consent = new JSONObject();
            String paymentConsent;

            // Credit card and net banking have their own wording; any other type uses debit card.
            switch (paymentRequest.getPaymentType()) {
                case CREDIT_CARD:
                    if (consent_version >= 2) {
                        // The precision is built into the format string from the currency
                        // exponent, and the amount is scaled from minor units: amount 12345 with
                        // exponent 2 gives "%.2f" and prints 123.45.
                        paymentConsent = String.format(AppConstants.LOCALE, "I with customer id %s, who has verified phone number %s, agree using %s to pay the merchant %s the amount of %." + paymentRequest.getCurrencyExponent() + "f " + paymentRequest.getCurrency() + " for order id %s using credit card id %s of bank %s for bank transaction id %s with bank custom data %s. Dated - %s", customerRefId, paymentRequest.getVerifiedPhoneNumber(), authType.equalsIgnoreCase("f")?"Fingerprint":"PIN", merchantName, paymentRequest.getAmount() / Math.pow(10, paymentRequest.getCurrencyExponent()), orderId, paymentRequest.getCardId(), selectedBank.getBankName(), paymentRequest.getBankTransactionId(), paymentRequest.getBankCustomData(), timestamp);
                    }else {
                        // The version-1 wording names only the merchant, amount, currency, order,
                        // card and date.
                        paymentConsent = String.format(AppConstants.LOCALE, "I agree to pay the merchant %s the amount of %." + paymentRequest.getCurrencyExponent() + "f " + paymentRequest.getCurrency() + " for order id %s using credit card id %s. Dated - %s", merchantName, paymentRequest.getAmount() / Math.pow(10, paymentRequest.getCurrencyExponent()), orderId, paymentRequest.getCardId(), timestamp);
                    }
                    break;
                case NET_BANKING:
                    if (consent_version >= 2) {
                        paymentConsent = String.format(AppConstants.LOCALE, "I with customer id %s, who has verified phone number %s, agree using %s to pay the merchant %s the amount of %." + paymentRequest.getCurrencyExponent() + "f " + paymentRequest.getCurrency() + " for order id %s using net banking account ref %s of bank %s for bank transaction id %s with bank custom data %s. Dated - %s", customerRefId, paymentRequest.getVerifiedPhoneNumber(), authType.equalsIgnoreCase("f")?"Fingerprint":"PIN", merchantName, paymentRequest.getAmount() / Math.pow(10, paymentRequest.getCurrencyExponent()), orderId, paymentRequest.getNetBankingAccountRef(), selectedBank.getBankName(), paymentRequest.getBankTransactionId(), paymentRequest.getBankCustomData(), timestamp);
                    }else {
                        // Version-1 net banking names the account id, while version 2 names the
                        // account ref instead.
                        paymentConsent = String.format(AppConstants.LOCALE, "I agree to pay the merchant %s the amount of %." + paymentRequest.getCurrencyExponent() + "f " + paymentRequest.getCurrency() + " for order id %s using net banking account id %s. Dated - %s", merchantName, paymentRequest.getAmount() / Math.pow(10, paymentRequest.getCurrencyExponent()), orderId, netbankingAccountId, timestamp);
                    }
                    break;
                default:
                    if (consent_version >= 2) {
                        paymentConsent = String.format(AppConstants.LOCALE, "I with customer id %s, who has verified phone number %s, agree using %s to pay the merchant %s the amount of %." + paymentRequest.getCurrencyExponent() + "f " + paymentRequest.getCurrency() + " for order id %s using debit card id %s of bank %s for bank transaction id %s with bank custom data %s. Dated - %s", customerRefId, paymentRequest.getVerifiedPhoneNumber(), authType.equalsIgnoreCase("f")?"Fingerprint":"PIN", merchantName, paymentRequest.getAmount() / Math.pow(10, paymentRequest.getCurrencyExponent()), orderId, paymentRequest.getCardId(), selectedBank.getBankName(), paymentRequest.getBankTransactionId(), paymentRequest.getBankCustomData(), timestamp);
                    }else {
                        paymentConsent = String.format(AppConstants.LOCALE, "I agree to pay the merchant %s the amount of %." + paymentRequest.getCurrencyExponent() + "f " + paymentRequest.getCurrency() + " for order id %s using debit card id %s. Dated - %s", merchantName, paymentRequest.getAmount() / Math.pow(10, paymentRequest.getCurrencyExponent()), orderId, paymentRequest.getCardId(), timestamp);
                    }
                    break;
            }

            // exponent_required is sent as true only when no public key is stored under
            // "branotia_public_key".
            boolean isExponentRequired = SdkUtils.isEmpty(preferenceStore.getString("branotia_public_key", ""));
            byte[] signed_consent_byte;
            // With no private key string, the caller's Signature object signs the sentence;
            // otherwise the key is decoded and rebuilt here.
            if (SdkUtils.isEmpty(privKey)) {
                signed_consent_byte = SignatureUtils.signWithSignature(paymentConsent, pinSign);
            } else {
                byte[] keyBytes = EncodingUtils.decode(privKey);
                PrivateKey privateKey = SignatureUtils.toPrivateKey(keyBytes);
                // Wipes the decoded key bytes once the PrivateKey object has been built from them.
                Arrays.fill(keyBytes, (byte) 0);
                signed_consent_byte = SignatureUtils.signWithPrivateKey(paymentConsent, privateKey);
            }

            consent.put("mk_sdk_version", "3.0.0");
            ConsentJsonHelper.addCommonFields(consent, activity, paymentRequest,  customerPhoneNumber, signedConsent, iFrameId, null, KeyStoreHelper.getKeyInfo(activity, preferenceStore));
            consent.put("has_iframe", paymentRequest.hasIframe());
            consent.put("merchant_name", merchantName);
            consent.put("bank_name", selectedBank.getBankName());
            consent.put("merchant_order_id", orderId);
            // The raw minor-unit amount is sent, not the scaled number shown in the sentence; the
            // exponent goes alongside in currency_exponent.
            consent.put("payment_amount", paymentRequest.getAmount());
            consent.put("payment_time_stamp", timestamp);
            consent.put("payment_consent", paymentConsent);
            consent.put("customer_signature", EncodingUtils.encode(signed_consent_byte));
            consent.put("bank_custom_info", paymentRequest.getBankCustomData());
            consent.put("authentication_type", authType);
            consent.put("pin_uid", pin_uid);
            consent.put("exponent_required", isExponentRequired);
            consent.put("bank_txn_timeout", paymentRequest.getBankTxnTimeout());
            consent.put("currency_code", paymentRequest.getCurrency().getCode());
            consent.put("currency_exponent", paymentRequest.getCurrencyExponent());
            consent.put("auth_api_version", auth_version);
            consent.put("consent_string_version", consent_version);
            consent.put("netbanking_account_ref", paymentRequest.getNetBankingAccountRef());

            // One-shot flag: the biometric public key is attached and the flag is removed. The
            // migration value is copied only when its key exists, and is then removed too.
            if (preferenceStore.getBoolean("branotia_new_biometric_signature", false)) {
                JSONObject key_json = new JSONObject();
                key_json.put("biometric_public_key", EncodingUtils.encode(KeyStoreHelper.getPublicKey("mk_biometric_key").getEncoded()));
                consent.put("biometric_keys", key_json);
                preferenceStore.remove("branotia_new_biometric_signature");
                if(preferenceStore.contains("branotia_biometric_keys_migration")){
                    consent.put("biometric_keys_migration", preferenceStore.getBoolean("branotia_biometric_keys_migration", false));
                    preferenceStore.remove("branotia_biometric_keys_migration");
                }
            }
            // A stored server key fragment is sent once and deleted, and its presence also adds
            // the net banking account id.
            String serverPrivateKeyFragment = preferenceStore.getString("private_key_server_fragment", "");
            if(serverPrivateKeyFragment != null && serverPrivateKeyFragment.length()>0) {
                consent.put("private_key_server_fragment", serverPrivateKeyFragment);
                preferenceStore.remove("private_key_server_fragment");
                consent.put("net_banking_acct_id", netbankingAccountId);
            }

            // Net banking outside "login" mode gets a fresh onboarding timestamp, taken separately
            // from the one in the sentence. The account id goes under the same key, so writing it
            // twice leaves the same value.
            if(PaymentType.NET_BANKING == paymentRequest.getPaymentType() && !"login".equals(paymentRequest.getPaymentMode())){
                consent.put("netbanking_onboarding_timestamp", SdkUtils.getCurrentTimestamp());
                consent.put("net_banking_acct_id", netbankingAccountId);
            }

            // Wipes the signature bytes after they have been encoded into the consent.
            Arrays.fill(signed_consent_byte, (byte) 0);
            // Set before the submit call, so the flag is true even when submitConsent later
            // reports a failure.
            paymentSigned = true;
            return consentManager.submitConsent(id, consent, customerRefId, requestId);
        } catch (MKCryptoException e) {
            // Crypto failures get code 23, so they can be told apart from the general code 22
            // below.
            return new ConsentResult(1, 23);
        } catch (Exception e) {
            // Other exceptions are logged and then fall through to the code 22 result.
            SdkUtils.logError(TAG, e);
        }
        return new ConsentResult(1, 22);
    }

}

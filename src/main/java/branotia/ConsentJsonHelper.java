/*
 * Writes the fields that every consent body shares into a given JSON object: the app package from
 * the activity, the payment type's enum name, the phone number, the signed consent, the iframe and
 * session ids, and the key info object.
 */
package branotia;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConsentJsonHelper {
    public static void addCommonFields(JSONObject consent, Activity activity, PaymentRequest paymentRequest, String customerPhoneNumber,
                                       String signedConsent, String iFrameId, String sessionId, JSONObject keyInfo) throws JSONException {
        consent.put("app_package_name", activity.getPackageName());
        consent.put("payment_type", paymentRequest.getPaymentType().name());
        // JSONObject.put with a null value removes the key instead of storing null, so a null
        // argument here leaves that field out of the body.
        consent.put("customer_phone_number", customerPhoneNumber);
        consent.put("signed_consent", signedConsent);
        consent.put("iframe_id", iFrameId);
        consent.put("session_id", sessionId);
        consent.put("key_info", keyInfo);
    }
}

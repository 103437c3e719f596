/*
 * Posts a consent JSON to serverUrl + "/consent/" + id through one shared instance and turns the
 * outcome into a ConsentResult. Any 2xx reply gives status 0 and error 0; any other reply or any
 * I/O failure gives status 1 and error 22. setServerUrl must run first: otherwise the URL starts
 * with "null", and the resulting MalformedURLException, an IOException, also ends as error 22.
 */
package branotia;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class ConsentManager {
    private static final ConsentManager INSTANCE = new ConsentManager();
    private String serverUrl;

    public static ConsentManager getInstance() {
        return INSTANCE;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public ConsentResult submitConsent(String id, JSONObject consent, String customerRefId, String requestId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/consent/" + id).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Customer-Ref-Id", customerRefId);
            connection.setRequestProperty("Request-Id", requestId);
            // Closing the stream before getResponseCode ensures the whole body has been written
            // before the reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(consent.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Integer division groups codes by hundreds, so 200 or 204 give 2, while 302 gives 3
            // and 404 gives 4.
            return connection.getResponseCode() / 100 == 2 ? new ConsentResult(0, 0) : new ConsentResult(1, 22);
        } catch (IOException e) {
            SdkUtils.logError(PaymentConsentBuilder.TAG, e);
            return new ConsentResult(1, 22);
        }
    }
}

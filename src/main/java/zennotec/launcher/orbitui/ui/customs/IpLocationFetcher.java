package zennotec.launcher.orbitui.ui.customs;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks an IP-location service for the device's city. The service address is the system property
 * "orbit.iplocation_url"; its answer is a JSON object with a "city" field. The listener is always
 * called on the main thread, with null on any failure.
 */
public class IpLocationFetcher {

    public interface OnCityFetchedListener {
        void onCityFetched(String city);
    }

    /**
     * There is one shared worker thread, so lookups run one at a time in call order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static String getServiceUrl() {
        // The default applies only when the property is unset.
        return System.getProperty("orbit.iplocation_url", "http://127.0.0.1:8092/json");
    }

    public static void fetchCity(OnCityFetchedListener listener) {
        // The handler is bound to the main looper, so fetchCity may be called from any thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            String city = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(getServiceUrl()).openConnection();
                // This allows up to 5 s to connect and 5 s per read, so a stalled service releases
                // the single worker.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // Any other status leaves city null, and the listener is still called.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder body = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, which still gives valid JSON text.
                        body.append(line);
                    }
                    reader.close();
                    JSONObject json = new JSONObject(body.toString());
                    // A missing, null or empty city counts as a failure.
                    if (!json.isNull("city") && !json.getString("city").trim().isEmpty()) {
                        city = json.getString("city").trim();
                    }
                }
            } catch (Exception e) {
                // Network, status and parse errors all end here and are reported as null.
                Log.e("IpLocationFetcher", "City lookup failed", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final String result = city;
            // result is copied into a final local so the lambda can capture it.
            mainHandler.post(() -> listener.onCityFetched(result));
        });
    }
}

/*
 * Fetches a URL with one GET and returns the status code and body text in a map, so callers can
 * inspect failures as well as successes. Any I/O failure, including a timeout, is rethrown as
 * RMException, and the connection is disconnected on every path.
 */
package com.jalvolio.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import com.jalvolio.exception.RMException;

/**
 * Plain HTTP GET for the REST services of the other suite applications.
 */
public final class HttpUtil {

    private HttpUtil() {
    }

    /**
     * GETs the URL (accepting JSON) and answers "responseCode" (Integer) and "responseString"
     * (the body, also for error codes; null when empty).
     */
    public static HashMap<String, Object> getResponseDetails(String url) throws RMException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            // Sends the request and waits for the status line, within the 30-second connect and
            // 60-second read timeouts set above.
            int code = connection.getResponseCode();
            // For codes of 400 and above getInputStream would throw, so the error stream is read
            // instead; it is null when the server sent no body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = null;
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    StreamUtil.copy(stream, out);
                    body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
                // A zero-length body is stored as null, the same as no body at all.
                if (body.length() == 0) {
                    body = null;
                }
            }
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("responseCode", Integer.valueOf(code));
            result.put("responseString", body);
            return result;
        } catch (IOException e) {
            throw new RMException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

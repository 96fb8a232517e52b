// Stand-in for the data-sync library's HTTP transport: a small working replacement written from its callers.
package com.melnenix.sync.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts one XML message and reads the answer; anything but 2xx is an IOException with the answer text. */
public final class HttpPost {

    private static final int TIMEOUT_MS = 30000;

    private HttpPost() {
    }

    public static String post(String url, String xml) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(TIMEOUT_MS);
        con.setReadTimeout(TIMEOUT_MS);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
        try {
            try (OutputStream out = con.getOutputStream()) {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
            }
            int code = con.getResponseCode();
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            String body = in == null ? "" : read(in);
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url + (body.isEmpty() ? "" : ": " + body));
            }
            return body;
        } finally {
            con.disconnect();
        }
    }

    public static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = is.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}

package com.netease.ntunisdk.base.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetUtil {
    private static final String TAG = "UniSDK NetUtil";

    /**
     * Both values are in milliseconds. They are public and mutable, so a change applies to every
     * later wget in the process.
     */
    public static int CONNECTION_TIMEOUT = 10000;
    public static int SO_TIMEOUT = 10000;

    /**
     * Blocking GET: hands the body of a 2xx answer, or null on any failure, to the callback.
     */
    public static void wget(String url, WgetDoneCallback callback) {
        String body = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(escape(url)).openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(SO_TIMEOUT);
            // getResponseCode sends the request. Any code outside 200–299 leaves body null.
            int code = conn.getResponseCode();
            if (code / 100 == 2) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                in.close();
                // The body is decoded as UTF-8 whatever charset the server declares.
                body = out.toString("UTF-8");
            } else {
                Log.e(TAG, "http " + code);
            }
        } catch (IOException e) {
            Log.e(TAG, "wget failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Runs on the calling thread after disconnect, exactly once, on failure as well as
        // success.
        callback.ProcessResult(body);
    }

    /** Percent-encodes the characters a URL may not carry as they are (quotes, brackets, spaces, non-ASCII). */
    private static String escape(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Works on UTF-8 bytes: a space becomes "%20" and "é" becomes "%C3%A9". '%' itself is
            // kept, so already-encoded input is not encoded twice.
            if (c <= ' ' || c >= 0x7f || "\"<>[]{}|\\^`".indexOf(c) >= 0) {
                sb.append(String.format("%%%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}

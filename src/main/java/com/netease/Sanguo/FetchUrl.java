package com.netease.Sanguo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Plain HTTP(S) requests: method 0 is a GET of the url (the data, if any, in its query), any
 * other method a POST of the url-encoded data.
 */
public class FetchUrl {

    /**
     * The status code and the whole body; the content is never null, only empty.
     */
    public static class FetchUrlResponse {
        public int code;
        public byte[] content;
    }

    public static class FetchUrlException extends Exception {
        private final String msg;

        public FetchUrlException(String msg) {
            super(msg);
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static FetchUrlResponse fetchUrl(int method, String url, Map<String, String> headers,
                                            List<NameValuePair> data, int connTimeout, int sockTimeout)
            throws FetchUrlException {
        // With no data the query is "", so a GET keeps its url as given and a POST sends an empty
        // body.
        String qs = data == null ? "" : encodeQs(data);
        if (method == 0 && qs.length() > 0) {
            // Joins with '&' when the url already has a query: "a?x=1" plus "y=2" gives
            // "a?x=1&y=2".
            url += (url.contains("?") ? "&" : "?") + qs;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(sockTimeout);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (method != 0) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                // A POST body is the same string a GET would put in the query, as UTF-8 bytes.
                out.write(qs.getBytes("UTF-8"));
                out.close();
            }
            FetchUrlResponse resp = new FetchUrlResponse();
            resp.code = conn.getResponseCode();
            // From 400 up getInputStream throws, so the body comes from the error stream; that can
            // be null, leaving the content empty.
            InputStream in = resp.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            resp.content = body.toByteArray();
            return resp;
        } catch (IOException e) {
            // Any I/O failure, including a connect or read timeout, comes out as this exception
            // with the cause's text; the connection is still disconnected below.
            throw new FetchUrlException(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** k1=v1&k2=v2, each part url-encoded as UTF-8. */
    public static String encodeQs(List<NameValuePair> data) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : data) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}

/*
 * Volley string request that sends a byte body with caller-given headers and decodes the response,
 * inflating it when the server marks it gzip. The Content-Type header is moved out of the header
 * map at construction and sent as the body content type instead. Each request waits up to 60
 * seconds and is not retried.
 */
package com.cyvolio.timealbum.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class GzipStringRequest<T> extends BodyRequest<String> {

    private static final int TIMEOUT_MS = 60000;
    private Map<String, String> headers;
    private String contentType;

    /**
     * Creates a new request with the given method and timeout.
     *
     * @param method the request {@link Method} to use
     * @param url    URL to fetch
     */
    public GzipStringRequest(int method, String url, Map<String, String> headers, byte[] body,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = body;
        this.headers = headers;

        // The map passed in is changed in place: its Content-Type entry moves into contentType,
        // which getBodyContentType then returns.
        if (this.headers != null && this.headers.containsKey("Content-Type")) {
            contentType = this.headers.get("Content-Type");
            this.headers.remove("Content-Type");
        }
        // 60000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a slow server produces
        // an error after one attempt.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0F));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Only an exact "gzip" Content-Encoding value goes through gunzipToString; a null
            // result from it becomes a ParseError.
            if (response.headers.containsKey("Content-Encoding") && response.headers.get("Content-Encoding")
                    .equals("gzip")) {
                parsed = gunzipToString(response.data);
                if (parsed == null) {
                    return Response.error(new ParseError(response));
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
            // Other responses are decoded with the charset Volley reads from the response headers.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return contentType != null ? contentType : super.getBodyContentType();
    }

    private int readShortMagic(byte[] pBuffer) {
        // Masks the second byte so it stays unsigned. For example, 0x1f and 0x8b give 0x1f00 |
        // 0x8b = 0x1f8b.
        return (pBuffer[0] << 8 | (pBuffer[1] & 0xff));
    }

    private String gunzipToString(byte[] data) {
        // Reads the first two bytes, so data must hold at least two.
        byte[] magic = new byte[]{data[0], data[1]};
        // gzip streams start with the bytes 0x1f 0x8b
        boolean dezip = readShortMagic(magic) == 0x1f8b;
        StringBuilder result = new StringBuilder();
        try {
            InputStream failsafeInput = new ByteArrayInputStream(data);
            // Data without the gzip magic is read as plain text, so bytes labelled gzip but not
            // compressed still decode.
            if (dezip)
                failsafeInput = new GZIPInputStream(failsafeInput);

            // The reader uses the platform default charset and a 1000-character buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(failsafeInput),1000);
            // readLine drops line terminators, so the joined result has no line breaks; "a\nb"
            // becomes "ab".
            String line = reader.readLine();
            while (line != null) {
                result.append(line);
                line = reader.readLine();
            }
            failsafeInput.close();
        } catch (Exception e) {
            // A decoding error returns null so the caller can report a parse error.
            e.printStackTrace();
            return null;
        }
        return result.toString();
    }

}

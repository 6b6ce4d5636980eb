/*
 * Volley request that sends a raw byte body with the caller's headers and decodes the reply to a
 * String, inflating gzip replies. The constructor moves Content-Type out of the header map so that
 * it is reported through getBodyContentType and not as an ordinary header. Each request waits up
 * to 60 seconds and is never retried.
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

public class PostFileRequest<T> extends BasePostFileRequest<String> {
	private static final int TIME_OUT =60000;

	private Map<String,String> mHeader;
	private String mContentType;
	public PostFileRequest( int method, String url,
			Map<String, String> header, byte[] requestBody,Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url,  errorListener);
		mListener = listener;
		mRequestBody=requestBody;
		mHeader = header;
		// The remove call changes the caller's map itself, not a copy.
		if(mHeader!=null&&mHeader.containsKey("Content-Type")){
			mContentType = mHeader.get("Content-Type");
			mHeader.remove("Content-Type");
		}
		// A timeout of 60000 ms, zero retries, and a backoff multiplier of 1.0.
		setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
			0,
			1.0f));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {

		String parsed;
		try {
			// The header name and the value "gzip" must match exactly, including case.
			if (response.headers.containsKey("Content-Encoding") && response.headers.get("Content-Encoding").equals("gzip")) {
				// gzip 解压
				parsed = getRealString(response.data);
				if (parsed == null) {
					return Response.error(new ParseError(response));
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}  else {
				// Non-gzip replies are decoded with the charset named in the response headers.
				parsed = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				return Response.success(parsed,
						HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null header map falls back to Volley's default headers.
		return mHeader != null ? mHeader : super.getHeaders();
	}
	
	@Override
	public String getBodyContentType() {
		return mContentType!=null?mContentType:super.getBodyContentType();
	}
	private int getShort(byte[] data) {
		// Big-endian: the second byte is masked to stop sign extension, so bytes 0x1f, 0x8b give
		// 0x1f8b.
		return (data[0] << 8) | (data[1] & 0xff);
	}
	
	/**
	 * Needs at least two bytes. Without the gzip magic the bytes are read as plain text. Lines are
	 * joined without line breaks, and on an error null is returned.
	 */
	private String getRealString(byte[] data) {
		byte[] head = new byte[2];
		head[0] = data[0];
		head[1] = data[1];
		int head2 = getShort(head);
		// 0x1f8b 为 GZIP 文件头魔数
		boolean t = head2 == 0x1f8b;
	    InputStream in = null;
	    StringBuilder sb = new StringBuilder();
        try {
            in = new ByteArrayInputStream(data);
            if (t)
            {
                in = new GZIPInputStream(in);
            }
            // The reader uses the platform default charset and a 1000-character buffer.
            BufferedReader bfReader = new BufferedReader(new InputStreamReader(      
                    in),1000);
            String line = bfReader.readLine();
            while (line != null) {
                sb.append(line);
                line = bfReader.readLine();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (in != null)
            {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
		return sb.toString();

	}
}

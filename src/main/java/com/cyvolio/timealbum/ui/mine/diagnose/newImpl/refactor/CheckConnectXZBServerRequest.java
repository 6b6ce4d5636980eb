/*
 * Checks whether the server is reachable by fetching a JSON file over HTTP and reading its tag
 * field. perform starts XZBServerConnectTask on a new thread, which calls probeServer for up to
 * three URLs and notifies the listener from that background thread. probeServer blocks on network
 * I/O, so it must stay off the Android main thread.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 检测能否连接下载宝服务器
 */
public class CheckConnectXZBServerRequest extends DiagnoseRequest {

    static final String TAG = CheckConnectXZBServerRequest.class.getSimpleName();

    @Override
    public void perform() {
        startCheck();
    }

    public void startCheck() {
        Runnable run = new XZBServerConnectTask(this);

        new Thread(run).start();
    }

    /**
     * Fetches the dns_hijack.js at urlPath. It returns 0 only when the JSON field tag equals
     * "xiazaibao". Other results: 4 for a non-200 status, 2 for an I/O error or timeout, 3 for bad
     * JSON or a missing tag, 5 for an empty tag, 6 for any other tag, and 1 for a malformed URL.
     */
    final int probeServer(String urlPath) {
        int status = 1;

        XLLog.v(TAG, "urlPath=" + urlPath);

        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5000 ms, and a timeout surfaces as an
            // IOException subclass.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // getResponseCode sends the request, so a failure to connect is thrown from this call.
            int statusCode = connection.getResponseCode();
            XLLog.v(TAG, "statusCode=" + statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                StringBuilder responseSB = new StringBuilder();
                String line;
                // readLine drops line breaks, and joining the lines without them still gives the
                // JSON parser the same tokens, since line breaks in JSON are only whitespace.
                while ((line = reader.readLine()) != null) {
                    responseSB.append(line);
                }
                reader.close();
                XLLog.v(TAG, "http Content:" + responseSB.toString());
                JSONObject jsonObject = new JSONObject(responseSB.toString());
                // getString throws JSONException when the key is absent, while an empty value
                // passes here and is then caught by the isEmpty check.
                String tag = jsonObject.getString("tag");
                if (TextUtils.isEmpty(tag)) {
                    status = 5;
                } else if (!tag.equals("xiazaibao")) {
                    status = 6;
                } else {
                    status = 0;
                }
            } else {
                status = 4;
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
            status = 2;
        } catch (JSONException e) {
            //jsonParserExcption
            status = 3;
        } finally {
            // Runs on every exit path; on the malformed-URL path connection is still null and is
            // skipped.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return status;
    }
}

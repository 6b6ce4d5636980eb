/*
 * A blocking HTTP GET that reads a JSON reply and returns its total field as a folder's item
 * count. The result is -1 when connecting, reading or JSON parsing fails, and 0 when the status is
 * not 200. The connection is always disconnected.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.timealbum.dev.XLDirChildren;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FolderCountFetcher {

    public static Integer fetchFolderCount(String url) {
        Integer count = 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect timeout is set; reads keep the connection's default timeout.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("encoding", "UTF-8");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStream = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len = -1;
                byte[] buf = new byte[1024];
                try {
                    // The loop copies the whole body into memory, and the finally block closes
                    // inStream even if a read throws.
                    while ((len = inStream.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                } finally {
                    inStream.close();
                }
                baos.close();

                // The bytes are decoded with the platform's default charset.
                String str = new String(baos.toByteArray());
                XLDirChildren children = new XLDirChildren();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    children.setDirType(jsonObject.optInt("rtn", -1));
                    children.setPath(jsonObject.optString("path", ""));
                    // optInt gives 0 when total is missing or not numeric, so such a reply reads
                    // as an empty folder; rtn and path are parsed but do not affect the result.
                    return jsonObject.optInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Invalid JSON returns -1, the same value as a network failure.
                    return -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Execution reaches here only after a non-200 reply, with count still 0, or after the
        // outer catch set count to -1.
        return count;
    }
}

/*
 * Tests network reachability over HTTP. perform runs CheckNetWorkTask on a new thread, and
 * probeUrl is the blocking helper that task can call with a URL.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.library.utils.XLLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description: 检测远程网络
 */
public class CheckNetWorkRequest extends DiagnoseRequest {
    static final String TAG = CheckNetWorkRequest.class.getSimpleName();

    @Override
    public void perform() {
        startCheck();
    }

    private void startCheck() {
        XLLog.d(TAG, "checkNetConnect()");
        Runnable run = new CheckNetWorkTask(this);

        new Thread(run).start();
    }

    /**
     * Returns true only for a 200 response. Any other code, a timeout, a bad URL or any other
     * exception gives false, because every exception is caught; connect and read each time out
     * after 5000 ms.
     */
    final boolean probeUrl(String urlStr) {
        boolean connectSuccess = false;

        HttpURLConnection httpConn = null;
        try {

            URL url = new URL(urlStr);

            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(5000);
            httpConn.setReadTimeout(5000);

            connectSuccess = (httpConn.getResponseCode() == 200);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != httpConn) {
                // Releases the connection whether or not the probe succeeded.
                httpConn.disconnect();
            }
        }

        return connectSuccess;
    }

}

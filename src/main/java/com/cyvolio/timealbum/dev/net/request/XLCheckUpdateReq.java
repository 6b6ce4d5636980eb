/*
 * Sends a software or hardware update query as a JSON POST and reports the outcome through a reply
 * object. The flag chosen at construction picks the URL path, and the caller's JSON string is the
 * body. Both the success and failure callbacks fill the same reply and hand it to the interactor
 * for main-thread delivery. Private helpers write and read sample reply files in the download
 * directory. The nested classes are Gson-serialized parameter holders that produce that JSON
 * string.
 */
package com.cyvolio.timealbum.dev.net.request;

import com.google.gson.Gson;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.net.XLPublicNetReq;
import com.cyvolio.timealbum.download.constant.DownloadConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import com.cyvolio.timealbum.tools.UrlConfig;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;
import org.apache.http.message.BasicHeader;

/**
 * 软件/固件更新查询请求
 */
public class XLCheckUpdateReq extends XLPublicNetReq {
    /**
     * These paths are appended to UrlConfig.upgradeBaseUrl in execute.
     */
    private static final String URL_PATH_SOFT_UPDATE = "/upgradesvr/timecloud/software/upgradeQuery";
    private static final String URL_PATH_HARD_UPDATE = "/upgradesvr/timecloud/hardware/upgradeQuery";
    private boolean mIsSoftQuery = true;
    private String mParams;

    public XLCheckUpdateReq(boolean isSoftUpdate, String jsonParams) {
        mIsSoftQuery = isSoftUpdate;
        mParams = jsonParams;
    }

    private Header mJsonFormatHeader = new Header() {
        @Override
        public String getName() {
            return "content-type";
        }

        @Override
        public String getValue() {
            return "application/json";
        }

        @Override
        public HeaderElement[] getElements() throws ParseException {
            return new HeaderElement[0];
        }
    };

    private Header[] getHeaders() {
        // Declares the body as JSON, matching the raw bytes from getBody.
        BasicHeader basicHeader = new BasicHeader("Content-Type", "application/json");
        return new Header[]{basicHeader};
    }

    private byte[] getBody() {
        // getBytes uses the platform default charset, which is UTF-8 on Android; a null mParams
        // would throw here on the pool thread.
        return mParams.getBytes();
    }

    @Override
    public void execute() {
        // Created before the async post, so whichever callback fires fills this one reply tied to
        // this request.
        final XLCheckUpdateReply reply = new XLCheckUpdateReply(XLCheckUpdateReq.this);
        // For a software query this is upgradeBaseUrl followed by
        // /upgradesvr/timecloud/software/upgradeQuery.
        String reqUrl = UrlConfig.upgradeBaseUrl + (mIsSoftQuery ? URL_PATH_SOFT_UPDATE : URL_PATH_HARD_UPDATE);
        mInteractor.getHttpClient().post(TimeAlbumApplication.getInstance(), reqUrl, getHeaders(), getBody(), new BaseHttpClientListener() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                XLLog.d("Update", "XLCheckUpdateReq onSuccess, reqId:" + getReqid());
                String res = new String(bytes);
                // 0 marks success, and onFailure sets -1.
                reply.setErrCode(0);
                reply.setResutJson(res);
                // The callbacks may run off the UI thread; onCallBack moves delivery onto the main
                // thread.
                mInteractor.onCallBack(reply);
            }

            @Override
            public void onFailure(Throwable throwable, byte[] bytes) {
                String res = new String(bytes);
                reply.setErrCode(-1);
                // The throwable's message may be null, so errMsg can be null.
                reply.setErrMsg(throwable.getMessage());
                mInteractor.onCallBack(reply);

            }
        });
    }

    //---------------------test---------------------
    private void testPutInData() {

        try {
            // Files are created only if absent, so an existing sample file is never overwritten.
            File testJsonFile = new File(DownloadConfig.getDefaultSavePath() + "test_json_hard.txt");
            if (!testJsonFile.exists()) {

                testJsonFile.createNewFile();
                BufferedWriter bw = new BufferedWriter(new FileWriter(DownloadConfig.getDefaultSavePath() + "test_json_hard.txt"));
                String hard = "{upgradeSign : false;\n" +
                        " upgradeType : 1;\n" +
                        "softVersion = \"10001\";\n" +
                        "hardVersion = \"5.000.084\";\n" +
                        "ETag = \"24ef8e\";\n" +
                        "versionInfo = \"更新内容：\\n1.test优化相册排版方式\\n2.增加sd卡\";\n" +
                        "versiontype = 0;\n" +
                        "versionName = \"测试版本名字\";\n" +
                        "url:\"http://www.coolapk.com/dl?pn=com.android.chrome&v=NDY3MQ&h=f050fdbb&from=baidu\"}";
                bw.write(hard);
                bw.flush();
                bw.close();
            } else {
                XLLog.d("Update", "hard testJsonFile  exist");
            }
            File testJsonFile1 = new File(DownloadConfig.getDefaultSavePath() + "test_json_soft.txt");
            if (!testJsonFile1.exists()) {

                testJsonFile1.createNewFile();
                BufferedWriter bw = new BufferedWriter(new FileWriter(DownloadConfig.getDefaultSavePath() + "test_json_soft.txt"));
                String soft = "{upgradeSign : false;\n" +
                        " upgradeType : 1; \n" +
                        "softVersion = \"10001\";\n" +
                        "hardVersion = \"5.000.084\";\n" +
                        "ETag = \"0bb166\";\n" +
                        "versionInfo = \"更新内容：\\n1.test优化相册排版方式\\n2.增加sd卡\";\n" +
                        "versiontype = 0;\n" +
                        "versionName = \"测试版本名字\";\n" +
                        "url:\"http://download.example/TimeAlbum/Android/sms.apk\"}";
                bw.write(soft);
                bw.flush();
                bw.close();
            } else {
                XLLog.d("Update", "soft testJsonFile  exist");
            }
        } catch (FileNotFoundException e) {
            XLLog.d("Update", "testPutInData  FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            XLLog.d("Update", "testPutInData  IOException :" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Returns the sample reply for the chosen kind as one string, or null on any IO error.
     */
    private String testGetDataFromFile(boolean isSoft) {
        BufferedReader br = null;
        StringBuffer strBuffer;
        String line;
        try {
            String fileName = DownloadConfig.getDefaultSavePath() + (isSoft ? "test_json_soft.txt" : "test_json_hard.txt");
            br = new BufferedReader(new FileReader(fileName));
            strBuffer = new StringBuffer();
            // readLine strips line terminators, so the lines are joined with no separators.
            while ((line = br.readLine()) != null) {
                strBuffer.append(line);
            }
            return strBuffer.toString();
        } catch (FileNotFoundException e) {
            XLLog.d("Update", "testGetDataFromFile  FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            XLLog.d("Update", "testGetDataFromFile  IOException :" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on both the success and error paths, so the reader is always closed once
            // opened.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    //--------------test end-------------------------

    public static class SoftQueryReq {
        public String did;//设备id
        public String softwareVersion;
        public String hardwareVersion;
        public String platform;//平台
        /**
         * Has a default of "0", so it appears in the JSON even when the caller sets nothing else.
         */
        public String channel = "0";//渠道号,写死0
        public String androidVersion;//android版本号，android充填
        public String resolution;//分辨率android充填

        /**
         * Produces JSON, not a URL-encoded string; Gson omits null fields by default, so setting
         * only did = "d1" gives {"did":"d1","channel":"0"}.
         */
        public String toUrlString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    /**
     * The hardware query carries only the four shared fields, with no channel or device display
     * details.
     */
    public static class HardQueryReq {
        public String did;
        public String softwareVersion;
        public String hardwareVersion;
        public String platform;
        public String toUrlString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }
}

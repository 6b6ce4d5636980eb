/*
 * Fetches a page over HTTP on a background thread, cuts out the inside of its HTML body, and gives
 * that text to a ThunderSniffer whose callbacks go to a SniffModelListener. sniff() stores the URL
 * and task info, then starts a PageFetchTask. When the download or the body extraction yields
 * nothing, MSG_FINISH is posted to a handler on the main looper instead. Instances come only from
 * create().
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundersniffer.context.ClientInfo;
import com.cyvolio.thundersniffer.context.ThunderSnifferContext;
import com.cyvolio.thundersniffer.sniff.sniffer.SnifferListener;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;
import com.cyvolio.timealbum.resourcesearch.sniffer.util.SdkVersionChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SniffModelImp implements SniffModel{
    private final static String TAG = SniffModelImp.class.getSimpleName();
    /**
     * The greedy match runs from the first <body to the last </body>. Without DOTALL the dot does
     * not cross line breaks, which works here only because getSearchUrl joins lines with no
     * separators.
     */
    private static final String BODY_REGEX = "<body(.*)</body>";
    private final static int MSG_FINISH = 1;
    private Context context ;

    /**
     * presenter中间层
     */
    SniffPresenter presenter;
    /**
     * 主线程消息处理
     */
    private Handler handler = new SniffModelHandler(this, Looper.getMainLooper());

    //--------------- 嗅探模块 ---------------
    private SnifferListener listener;
    private ThunderSniffer sniffer;
    private Pattern bodyPattern;
    /**
     * Task info from the latest sniff() call; each call overwrites it.
     */
    SniffTaskInfo taskInfo;

    /**
     * The listener is built before the sniffer, so setSnifferListener receives a real listener;
     * the presenter and body pattern are set only afterwards.
     */
    private SniffModelImp(Context context,SniffPresenter presenter){
        this.context = context;
        //--------------- 嗅探模块 ---------------
        initListener();
        initSniffer();
        this.presenter = presenter;
        this.bodyPattern = Pattern.compile(BODY_REGEX);
    }

    private void initListener() {
        this.listener = new SniffModelListener(this);
    }

    private void initSniffer() {
        sniffer = new ThunderSniffer(context);
        sniffer.setSnifferListener(listener);
        // 设置不允许嗅探独立sdk打印log
        sniffer.getSettings().setSniffingLogEnabled(false);
        // ClientInfo is set through a static call on ThunderSnifferContext rather than on this
        // sniffer instance.
        ThunderSnifferContext.setClientInfo(buildClientInfo());
    }
    private ClientInfo buildClientInfo() {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.versionCode = SdkVersionChecker.getVersionCode();
        clientInfo.version = SdkVersionChecker.getVersionName();
        clientInfo.productId = SdkVersionChecker.getProductId();
        clientInfo.channelId = SdkVersionChecker.getChannelId();
        return clientInfo;
    }

    /**
     * 创建model层
     */
    public static  SniffModelImp create(Context context,SniffPresenter presenter ){
        return  new SniffModelImp(context,presenter);
    }

    /**
     * Downloads the page at url and returns its text. It returns null for an empty url, a non-200
     * response or any exception. It blocks on network I/O with 5-second connect and read timeouts,
     * so PageFetchTask calls it off the main thread.
     */
    @Override
    public String getSearchUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return null;
        }else{
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                URL urlCon = new URL(url);
                connection = (HttpURLConnection) urlCon
                        .openConnection();
                connection.setConnectTimeout(5*1000);
                connection.setReadTimeout(5*1000);
                if (connection.getResponseCode() == 200) {
                    is = connection.getInputStream();
                    // The body is decoded as GB2312 whatever charset the response declares, and
                    // readLine drops line breaks, so the result is a single line.
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(is, "gb2312"));
                    StringBuilder htmlContent = new StringBuilder();
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        htmlContent.append(line);
                    }
                    connection.disconnect();
                    return htmlContent.toString();

                } else {
                    connection.disconnect();
                    XLLog.error(TAG, "嗅探获取网页内容失败，response code 非200");
                    return null;
                }
            } catch (Exception mex) {
                mex.printStackTrace();
                XLLog.error(TAG, "嗅探获取网页内容失败,抛出异常");
                return null;
            } finally {
                // On every path, early returns included, the finally block closes the stream and
                // disconnects.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

        }

    }

    /**
     * Returns the text between the closing '>' of the first body tag and the final </body>, or
     * null when no body is found; '<body class=a>hi</body>' gives 'hi'. pageContent must not be
     * null.
     */
    @Override
    public String getKeyword(String pageContent) {
        String content = null;
        // 截取body标签内的内容
        Matcher matcher = bodyPattern.matcher(pageContent);
        if (matcher.find()) {
            String body = matcher.group();
            content = body.substring(body.indexOf('>') + 1, body.length()
                    - "</body>".length());
        }
        return content;
        }

    @Override
    public void cancel() {

        }

    /**
     * Sets the sniffer's original URL before the fetch thread starts and returns at once; keyword
     * is used as the page URL, and taskInfo must not be null because its title is logged.
     */
    @Override
    public void sniff(String keyword,SniffTaskInfo taskInfo) {
        XLLog.d(TAG,"startSniff-->" + taskInfo.getTitle());
        sniffer.setOriginalUrl(keyword);
        this.taskInfo = taskInfo;
        new Thread(new PageFetchTask(keyword)).start();
    }

    /**
     * 获取assets中content文件的内容
     * @return 文件内容，读取失败时为null
     */
    private String readAssetContent() {
        try {
            InputStream is = context.getAssets().open("content");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Runs on its own thread and ends either by starting the sniffer on the body text or by
     * posting MSG_FINISH.
     */
    class PageFetchTask implements Runnable {

        private String url = null;

        public PageFetchTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            String pageContent = getSearchUrl(url);
            if (!TextUtils.isEmpty(pageContent)) {
                String pageBodyContent = getKeyword(pageContent);
                XLLog.verbose(TAG, "pageBodyContent-->" + pageBodyContent);
                if (!TextUtils.isEmpty(pageBodyContent)) {
                    // startSniffingContent is called from this worker thread, not from the main
                    // thread.
                    sniffer.startSniffingContent(pageBodyContent);
                }else{
                    // Both failure paths post MSG_FINISH to the main-looper handler instead of
                    // starting the sniffer.
                    handler.sendEmptyMessage(MSG_FINISH);
                    XLLog.d(TAG, "获取网页body内容失败，本次嗅探结束");
                }
            } else {
                handler.sendEmptyMessage(MSG_FINISH);
                XLLog.d(TAG, "获取网页内容失败，本次嗅探结束");
            }
        }
    }

}

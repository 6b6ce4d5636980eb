/*
 * Uploads a torrent file for a device as a multipart/form-data POST and reports the parsed reply
 * as a BtCheckEvent on the EventBus. The constructor takes the file name from the path, and
 * getBody reads the file and wraps it in one form part. getCookieHeader returns the content type,
 * and its boundary must match the one written into the body. A parsed reply posts code 0, a parse
 * failure posts -2 and a network failure posts -1.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.BtCheckEvent;
import com.cyvolio.timealbum.net.response.BtCheckResponse;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

/**
 * 上传torrent文件
 */
public class RemoteDownloadBtCheckReqTask extends RemoteDownloadAbstractRequest{
   private static String TAG = RemoteDownloadBtCheckReqTask.class.getSimpleName();
   private String pid;
   private String filePath;
   private String fileName;
   /**
    * Marks the part edges in the body; getBody and getCookieHeader both read this one value, so
    * changing it keeps the two in step.
    */
   private static String boundary = "---------------------------7df13931216fa";

   public RemoteDownloadBtCheckReqTask(String pid,String filePath){
       this.pid =pid;
       this.filePath =filePath;
       this.fileName = FileUtil.getFileName(filePath);

   }

    @Override
    public String getPath() {
        return null;
    }
    /**
     * 描述： 返回访问网络的url地址
     */
    @Override
    public String getUrl() {
        StringBuffer url = new StringBuffer();
        url.append(UrlConfig.btCheckUrl);
        url.append("?pid=");
        url.append(pid);
        url.append(getUrlSuffix());
        XLLog.log(TAG,"url=" +url.toString());
        return url.toString();
    }

    /**
     * 返回上传文件的post请求体
     */
    @Override
    public byte[] getBody() {

        StringBuffer headerPostData = new StringBuffer();
        StringBuffer footerPostData = new StringBuffer();

        // Part header: the boundary line, a disposition naming the form field filepath with the
        // file's name, the octet-stream type, then the blank line that must come before the data.
        headerPostData.append("--" + boundary + "\r\n").
                       append("Content-Disposition: form-data; name=\"filepath\"; filename=\"" + fileName + "\"\r\n").
                       append("Content-Type: application/octet-stream\r\n\r\n");

        // The leading CRLF ends the file data, and the trailing "--" after the boundary marks the
        // last part.
        footerPostData.append("\r\n--" + boundary +"--\r\n");

        byte[] body;
        byte[] fileBody = FileUtil.readFileBytes(filePath);

        // getBytes uses the platform default charset, so a non-ASCII file name is encoded with
        // that charset.
        byte[] headerPostDataBody = headerPostData.toString().getBytes();
        byte[] footerPostDataBody = footerPostData.toString().getBytes();

        // When the file could not be read, the body holds only the header and the footer, which
        // makes an empty file part.
        if(fileBody !=null){
            XLLog.log(TAG,"文件内容不为空");
            body = new byte[headerPostDataBody.length + fileBody.length + footerPostDataBody.length];
        }else{
            XLLog.log(TAG,"文件内容空");
            body = new byte[headerPostDataBody.length +  footerPostDataBody.length];;
        }

        System.arraycopy(headerPostDataBody,0,body,0,headerPostDataBody.length);

        // The pieces are laid end to end: with a 120-byte header and a 1000-byte file, the footer
        // starts at offset 1120.
        if(fileBody!=null){
            System.arraycopy(fileBody,0,body,headerPostDataBody.length,fileBody.length);
            System.arraycopy(footerPostDataBody,0,body,headerPostDataBody.length + fileBody.length,footerPostDataBody.length);
        }else{
            System.arraycopy(footerPostDataBody,0,body,headerPostDataBody.length,footerPostDataBody.length);
        }

        XLLog.d(TAG, "initByteRequest " + new String(body));
        return body;
    }
    /**
     * 描述： 网络访问成功返回信息
     *
     * @param response
     */

    @Override
    public void onSuccess(String response) {
        try {
            XLLog.log(TAG,"response=" + response);
            Gson gson = new Gson();
            BtCheckResponse checkResponse = gson.fromJson(response,BtCheckResponse.class);
            BtCheckEvent btCheckEvent = new BtCheckEvent(getRequestId(), 0,checkResponse, getTag());
            EventBus.getDefault().post(btCheckEvent);
        } catch (Exception e) {
            EventBus.getDefault().post(new BtCheckEvent(getRequestId(), -2,null, getTag()));
            e.printStackTrace();
        }
    }

    /**
     * 描述： 网络访问失败信息处理
     *
     * @param error 错误信息
     */

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        String temp = "访问失败";
        String errorMessage = temp + "  error message =" + error.toString();
        int errorCode = -3;
        if (error != null && error.networkResponse != null) {
            errorCode = error.networkResponse.statusCode;
            errorMessage += ", error code = " + errorCode;
        }
        XLLog.log(TAG, errorMessage);

        // Network failures reach receivers as code -1 with no response object.
        BtCheckEvent btCheckEvent = new BtCheckEvent(getRequestId(), -1,null, getTag());

        EventBus.getDefault().post(btCheckEvent);
    }

    /**
     * 返回一个方式，默认为POST
     */
    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getCookieHeader() {
        return "multipart/form-data; boundary="+boundary;
    }


}

/*
 * Talks to a device over HTTP to learn how far an upload has got. buildUpfinfoUrl produces the
 * query URL for a remote file path. queryUploadStatus fetches that URL, reads the XML reply and
 * folds its fields into one long: a byte count while the upload is in progress, or a negative code
 * meaning finished, finished with a size mismatch, or error.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import android.net.Uri;
import android.util.Xml;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.DeviceUrls;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UploadHelper {


    /**
     * 把上传路径转换成指定格式，用于查询上传状态
     */
    public static String buildUpfinfoUrl(XLDevice device, String remoteFilePath) {
        // Slashes are kept so the path still reads as folders; for example, "/photos/a b.jpg"
        // becomes "/photos/a%20b.jpg".
        String encodedPath = Uri.encode(remoteFilePath,"/");
        String upfinfoUrl = DeviceUrls.buildUrl(device, 2, 2);
        // The query parameters are appended directly to whatever base URL DeviceUrls returns.
        return upfinfoUrl + String.format("fname=storage&opt=upfinfo&filepath=%s&function=get",
                encodedPath);
    }

    /**
     * 查询上传状态
     *
     * @param strUrl 调用buildUpfinfoUrl方法生成的url
     * @return 上传进度, 若大于等于0则表示已传大小，若小于0则情况如下
     * file_size = -1：上传已成功
     * file_size = -2：上传已成功但文件存在时，现大小与要求大小不一致
     * file_size = -3：查询错误
     */
    public static long queryUploadStatus(String strUrl, long downTaskFileSize) {
        // Stays 0 unless a tmpbyte tag is read, so a reply without that tag reports nothing
        // uploaded.
        long file_size = 0L;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            // 设置连接超时为5秒
            connection.setConnectTimeout(5000);
            // 设置请求类型为Get类型
            connection.setRequestMethod("GET");
            // 设置读取超时为5秒
            connection.setReadTimeout(5000);
            // 设置请求头
            connection.setRequestProperty("Connection", "Keep-Alive");

            // Any HTTP status other than 200 gives -3 without reading the body.
            if (connection.getResponseCode() == 200) {
                InputStream inStream = connection.getInputStream();
                XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
                parser.setInput(inStream, "utf-8");                 //设置输入流
                int errno = 0;
                int file_status, part_status;
                file_status = part_status = 0;
                // 已存在同名文件的字节数
                long existFileSize = 0L;

                int eventType = parser.getEventType();
                String xmlPullString = "";
                // Each recognised tag is read with nextText, and an empty value counts as 0. A
                // non-numeric value throws, and the generic catch turns that into -3.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("tmpstu")) {
                                xmlPullString = parser.nextText();
                                part_status = xmlPullString.isEmpty() ? 0 : Integer.valueOf(xmlPullString);
                            } else if (name.equalsIgnoreCase("tmpbyte")) {
                                xmlPullString = parser.nextText();
                                file_size = xmlPullString.isEmpty() ? 0L : Long.valueOf(xmlPullString);
                            } else if (name.equalsIgnoreCase("filestu")) {
                                xmlPullString = parser.nextText();
                                file_status = xmlPullString.isEmpty() ? 0 : Integer.valueOf(xmlPullString);
                            } else if (name.equalsIgnoreCase("filebyte")) {
                                xmlPullString = parser.nextText();
                                existFileSize = xmlPullString.isEmpty() ? 0L : Long.valueOf(xmlPullString);
                            } else if (name.equalsIgnoreCase("errno")) {
                                xmlPullString = parser.nextText();
                                errno = xmlPullString.isEmpty() ? 0 : Integer.valueOf(xmlPullString);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = parser.next();
                }

                // Worked cases with downTaskFileSize 1000. With errno 0, filestu 1 and filebyte
                // 1000 the result is -1, and filebyte 900 gives -2. With filestu 0, tmpstu 1 and
                // tmpbyte 500 the result is 500, and tmpstu 0 gives 0 whatever tmpbyte said. Any
                // nonzero errno gives -3.
                if (errno == 0) // success
                {
                    if (file_status == 1) // file finish!
                    {
                        if (existFileSize == downTaskFileSize) {
                            file_size = -1;
                        } else {
                            file_size = -2;
                        }
                    } else if (part_status != 1) {
                        file_size = 0;
                    }
                } else {
                    file_size = -3;
                }
            } else {
                file_size = -3;
            }
        } catch (MalformedURLException e) {
            file_size = -3;
            e.printStackTrace();
            return file_size;
        } catch (ProtocolException e) {
            file_size = -3;
            e.printStackTrace();
            return file_size;
        } catch (IOException e) {
            file_size = -3;
            e.printStackTrace();
            return file_size;
        } catch (XmlPullParserException e) {
            file_size = -3;
            e.printStackTrace();
            return file_size;
        } catch (Exception e) {
            file_size = -3;
            e.printStackTrace();
            return file_size;
        } finally {
            // Errors while disconnecting are only printed, so they never replace the result.
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file_size;
    }
}

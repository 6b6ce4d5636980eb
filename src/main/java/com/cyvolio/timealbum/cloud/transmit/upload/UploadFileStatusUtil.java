/*
 * Builds the device URL that reports how much of an uploaded file already exists, and turns its
 * XML reply into a resume decision. getUploadStartPos sends one GET request and collects five tag
 * values while walking the document. It then reduces them to either a byte offset to resume from
 * or a negative status: -1 done, -2 upload again, -3 unknown. The connection is disconnected in
 * every case.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import android.net.Uri;
import android.util.Xml;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLUrlRefrence;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UploadFileStatusUtil {

	
	
	
	/**
	 * 通过传入每个文件上传的路径，获取查询上传状态的URL
	 * 
	 * @param device
	 *            目标设备
	 * @param remotePath
	 *            上传路径 例如: /DCIM/Camera/1.jpg
	 * @return 查询上传状态的URL
	 */
	public static String getUpfinfoUrlByPath(XLDevice device, String remotePath) {

		// Keeps slashes as separators while escaping everything else, so /DCIM/My Photos/1.jpg
		// becomes /DCIM/My%20Photos/1.jpg.
		String encodePath = Uri.encode(remotePath, "/");
		
		return XLUrlRefrence.getActiveDomain(device, 2, 2)
				+ String.format("fname=storage&opt=upfinfo&filepath=%s&function=get", encodePath);
	}

	
	/**
	 * @param upfinfoUrl
	 *            查询上传状态的URL
	 * @param localFileSize
	 *            本地文件大小
	 * @return <0表示状态，-1:完成，-2:重新上传，-3:状态未知
	 */
	public static long getUploadStartPos(String upfinfoUrl, long localFileSize) {
		// Stays -3 for a non-200 response, any exception, or a nonzero errno, because startPos is
		// only reassigned after parsing succeeds.
		long startPos = -3;
		int tmpStu = 0,fileStu = 0, errno = 0;
		long tmpPos = 0, filePos = 0;
		HttpURLConnection urlCon = null;
		try {
			URL url = new URL(upfinfoUrl);

			urlCon = (HttpURLConnection)url.openConnection();  
			urlCon.setUseCaches(false);

			urlCon.setConnectTimeout(5000);
			urlCon.setRequestMethod("GET");
			urlCon.setReadTimeout(5000);
			urlCon.setRequestProperty("Connection", "Keep-Alive");

			if (urlCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is =urlCon.getInputStream();

				XmlPullParser xmlPullParser = Xml.newPullParser();
				xmlPullParser.setInput(is, "utf-8");
				int event = xmlPullParser.getEventType();
				
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String checkName = xmlPullParser.getName();
						if (checkName.equalsIgnoreCase("tmpstu")) {
							String tmpStuStr = xmlPullParser.nextText();
							// An empty tag body counts as 0. Non-numeric text throws, and the
							// generic handler then leaves the result at -3.
							tmpStu = tmpStuStr.isEmpty() ? 0 : Integer.valueOf(tmpStuStr);
						} else if (checkName.equalsIgnoreCase("tmpbyte")) {
							String tmpPosStr = xmlPullParser.nextText();
							tmpPos = tmpPosStr.isEmpty() ? 0 : Long.parseLong(tmpPosStr);
						} else if (checkName.equalsIgnoreCase("filestu")) {
							String fileStuStr = xmlPullParser.nextText();
							fileStu = fileStuStr.isEmpty() ? 0 : Integer.valueOf(fileStuStr);
						} else if (checkName.equalsIgnoreCase("filebyte")) {
							String filePosStr = xmlPullParser.nextText();
							filePos = filePosStr.isEmpty() ? 0 : Long.parseLong(filePosStr);
						} else if (checkName.equalsIgnoreCase("errno")) {
							String errnoStr = xmlPullParser.nextText();
							errno = errnoStr.isEmpty() ? 0 : Integer.valueOf(errnoStr);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
					event = xmlPullParser.next();
				}

				// With local size 5000: filestu 1 and filebyte 5000 gives -1; filestu 1 and
				// filebyte 4000 gives -2. Otherwise tmpstu 1 with tmpbyte 2048 resumes at 2048,
				// and neither flag set restarts at 0.
				if (errno == 0) {
					if (fileStu == 1) {
						if (filePos == localFileSize) {
							startPos = -1;
						} else {
							startPos = -2;
						}
					} else if (tmpStu == 1) {
						startPos = tmpPos;
					} else {
						startPos = 0;
					}
				} else {
					startPos = -3;
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return startPos;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return startPos;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlCon != null) {
				urlCon.disconnect();
			}
		}

		return startPos;
	}
}

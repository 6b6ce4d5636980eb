/*
 * Static HTTP helpers for downloading files, checking host names and posting multipart forms. An
 * asynchronous download hands the URL, target path and listener to a DownloadThread, along with a
 * DownloadHandler built from the same listener. The synchronous download streams a 200 response
 * into "<savePath>.tmp". It polls the listener for cancellation between reads, posts progress to a
 * caller-supplied Handler, and renames the file only when the stream ends. Both upload methods
 * build the same multipart/form-data body around one shared boundary and report 0, 1 or -1. The
 * URL check accepts only a fixed list of domain suffixes.
 */
package com.cyvolio.timealbum.tools;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.library.utils.XLLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpUtility {
	static String TAG = HttpUtility.class.getName();

	/**
	 * Returns at once without waiting for the transfer, so the outcome never comes back from this
	 * call.
	 */
	public static void download(String url, String savePath,
			DownloadListener listener) {

		XLLog.log(TAG, "url="+url);
		XLLog.log(TAG, "savePath="+savePath);

		DownloadHandler downloadHandler;

		downloadHandler = new DownloadHandler(listener, savePath);

		DownloadThread downloadThread = new DownloadThread(url, savePath,
				downloadHandler, listener);
		downloadThread.start();

	}

	/**
	 * Returns true only when the server answered 200 and the body was read to its end without
	 * cancellation. A different status, a cancel or any exception (caught and printed) gives
	 * false. Progress goes to downloadHandler as messages with what = 4098 carrying a
	 * DownloadProgress.
	 */
	public static boolean downloadSync(String url, String savePath,
			Handler downloadHandler, DownloadListener listener) {
		

		XLLog.log(TAG, "syncDownload enter");
		
		boolean bSuceess = false;
		int responseCode = 0;

		// Both values are milliseconds: 5000 ms to connect, and 3000000 ms (50 minutes) of allowed
		// silence between reads.
		int nTimeOutConnection = 5000;
		int nTimeOutSocket = 3000000;
		HttpGet get;
		HttpClient httpClient = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		get = new HttpGet(url);

		try {

			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, nTimeOutConnection);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, nTimeOutSocket);

		
			HttpResponse response = httpClient.execute(get);
			responseCode = response.getStatusLine().getStatusCode();
			// Any other status skips the body, and the method goes straight to cleanup and returns
			// false.
			if (responseCode == 200) {
		
				HttpEntity entity = response.getEntity();
				InputStream input = entity.getContent();

				// Missing parent directories are created so that FileOutputStream can open the
				// temporary file.
				File parentDir = new File(savePath).getParentFile();
				if (!parentDir.exists()) {
					parentDir.mkdirs();
				}
				in = new BufferedInputStream(input);

				// The partial data lives in savePath + ".tmp", e.g. "/sdcard/a.jpg.tmp", so
				// savePath itself appears only through the rename at end of stream.
				File tmpFile = new File(savePath + ".tmp");

				out = new BufferedOutputStream(new FileOutputStream(tmpFile));

				long transferredLength = 0;
				byte[] buffer = new byte[4096];
				int len = 0;

				// Cancellation is checked before each read and again after it, so a cancel during
				// a blocking read still discards that chunk and deletes the temporary file.
				while (!listener.isCancelled()) {
					len = in.read(buffer);
					if (len == -1) {
						out.flush();
						tmpFile.renameTo(new File(savePath));
						bSuceess = true;
						break;
					}
					if (listener != null && listener.isCancelled()) {
						tmpFile.delete();
						break;
					}
					out.write(buffer, 0, len);

					transferredLength += len;
					if (listener != null) {
						Message msg = downloadHandler.obtainMessage();
						msg.what = 4098;
						// The total comes from HttpEntity.getContentLength, which is negative when
						// the server sent no length.
						msg.obj = new DownloadProgress(transferredLength,
								entity.getContentLength());
						msg.sendToTarget();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing out first pushes any buffered bytes to disk. The connection manager shutdown
			// then releases the HTTP connection before the input stream is closed.
			try {

				if (out != null) {
					out.flush();
					out.close();
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bSuceess;

	}

	/**
	 * 添加http://前缀
	 */
	public static String addHttpPrefix(String url) {
		if (isValidUrl(url)) {
			return (url.startsWith("http://") == false) ? ("http://" + url)
					: url;
		} else {
			return null;
		}
	}

	public static boolean isValidUrl(String url) {
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_-]+$",
				Pattern.CASE_INSENSITIVE);
		int dotIndex = url.lastIndexOf(".");
		if (dotIndex < 0) {
			return false;
		}

		String suffix = url.substring(url.lastIndexOf("."), url.length());
		String matchedUrl = url.substring(0, dotIndex);
		if (!hasKnownSuffix(suffix) || !pattern.matcher(matchedUrl).find()) {
			return false;
		}
		return true;
	}

	/**
	 * Matched whole and case-insensitively against the text after the last dot, so ".COM" counts
	 * but ".co.uk" style endings do not.
	 */
	private static String[] DOMAIN_SUFFIXES = { ".com", ".cn", ".net", ".org",
			".me", ".biz", ".hk", ".jp", ".tw" };

	private static boolean hasKnownSuffix(String suffix) {
		boolean result = false;
		for (int i = 0; i < DOMAIN_SUFFIXES.length; i++) {
			if (suffix.equalsIgnoreCase(DOMAIN_SUFFIXES[i])) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Marks the edges of each form part and of the whole body; the same string goes into the
	 * Content-Type header.
	 */
	private static String MULTIPART_BOUNDARY = "----" + "c9152e99a2d6487fb0bfd11aeec3aa22";

	/**
	 * Returns -1 if an exception occurs before a status arrives, 0 for HTTP 200 and 1 for any
	 * other status. The code is set before the response body is read, so a failure while reading
	 * still returns 0 or 1.
	 */
	public static int uploadBytes( String actionUrl, HashMap<String,String> params,
			String filename, byte[] fileData) {

		DataOutputStream ds = null;
		HttpURLConnection conn = null;
		FileInputStream fileInputStream = null;
		BufferedReader reader = null;
		int code = -1;

		try {

			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000); /* milliseconds */
			conn.setReadTimeout(50000); /* milliseconds */
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// 设置请求头
			conn.setRequestProperty("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
			conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
			conn.setRequestProperty("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");

			String ContentType = "multipart/form-data; boundary="
					+ MULTIPART_BOUNDARY;
			conn.setRequestProperty("Content-Type", ContentType);

			StringBuilder sb = new StringBuilder();

			// With params {"id":"7"} the body is "--B", then a part named id with value 7, then
			// "--B", then the file part headers, the raw bytes, and finally "--B--". Each line
			// ends in CRLF.
			sb.append("--");
			sb.append(MULTIPART_BOUNDARY);
			sb.append("\r\n");
			
			
			if(params != null){
				for(Map.Entry<String,String> e : params.entrySet()){
					sb.append("Content-Disposition: form-data; name=\"");
					sb.append(e.getKey());
					sb.append("\"\r\n\r\n");
					sb.append(e.getValue());
					sb.append("\r\n");
					sb.append("--");
					sb.append(MULTIPART_BOUNDARY);
					sb.append("\r\n");
				}
			}
			
			sb.append("Content-Disposition: form-data;");
			sb.append("name=\"file\"; filename=\"" + filename + "\"");
			sb.append("\r\n");
			sb.append("Content-Type: application/octet-stream");
			sb.append("\r\n\r\n");

			ds = new DataOutputStream(conn.getOutputStream());
			// DataOutputStream.writeBytes sends only the low eight bits of each char, so non-ASCII
			// keys, values or filenames are not sent as written.
			ds.writeBytes(sb.toString());

			ds.write(fileData, 0, fileData.length);

			ds.writeBytes("\r\n--" + MULTIPART_BOUNDARY + "--" + "\r\n");
			ds.flush();

			// 读取服务器返回结果
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				code = 0;
			} else {
				reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
				code = 1;
			}

			StringBuilder builder = new StringBuilder();
			String line = reader.readLine();
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}
			XLLog.log(TAG, "数据也读完了");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {

				if (ds != null)
					ds.close();

				if (fileInputStream != null)
					fileInputStream.close();

				if (reader != null)
					reader.close();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// any other failure still ends with the result code
				return code;
			}
		}

	}

	/**
	 * Works like uploadBytes but streams the file from disk in 4 KB chunks. Only the last path
	 * element is sent as the form filename, so "/sdcard/DCIM/a.jpg" is sent as "a.jpg". Return
	 * codes are the same: 0, 1, or -1.
	 */
	public static int uploadFile(String actionUrl, HashMap<String,String> params,
			String filename) {

		DataOutputStream formOutput = null;
		HttpURLConnection conn = null;
		FileInputStream filefileInputStream = null;
		BufferedReader reader = null;
		int code = -1;

		try {

			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000); /* milliseconds */
			conn.setReadTimeout(50000); /* milliseconds */
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// 设置请求头
			conn.setRequestProperty("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
			conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
			conn.setRequestProperty("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");

			String ContentType = "multipart/form-data; boundary="
					+ MULTIPART_BOUNDARY;
			conn.setRequestProperty("Content-Type", ContentType);

			StringBuilder sb = new StringBuilder();

			sb.append("--");
			sb.append(MULTIPART_BOUNDARY);
			sb.append("\r\n");

			if(params != null){
				for(Map.Entry<String,String> e : params.entrySet()){
					sb.append("Content-Disposition: form-data; name=\"");
					sb.append(e.getKey());
					sb.append("\"\r\n\r\n");
					sb.append(e.getValue());
					sb.append("\r\n");
					sb.append("--");
					sb.append(MULTIPART_BOUNDARY);
					sb.append("\r\n");
				}
			}
						
			sb.append("Content-Disposition: form-data;");
			sb.append("name=\"file\"; filename=\""	+ new File(filename.trim()).getName() + "\"");
			sb.append("\r\n");
			sb.append("Content-Type: application/octet-stream");
			sb.append("\r\n\r\n");

			formOutput = new DataOutputStream(conn.getOutputStream());
			formOutput.writeBytes(sb.toString());

			// The file is opened only after the form headers have been written. A missing file
			// raises FileNotFoundException, which is caught as an IOException, so the method
			// returns -1.
			filefileInputStream = new FileInputStream(filename);

			byte[] buffer = new byte[1024 * 4];
			int nTotalLen = 0;
			int nLen = 0;
		
			while ((nLen = filefileInputStream.read(buffer)) != -1) {
			
				formOutput.write(buffer, 0, nLen);
				nTotalLen += nLen;
			}

	
			formOutput.writeBytes("\r\n--" + MULTIPART_BOUNDARY + "--" + "\r\n");
			formOutput.flush();

			// 读取服务器返回结果
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				code = 0;
			} else {
				reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
				code = 1;
			}

			StringBuilder builder = new StringBuilder();
			String line = reader.readLine();
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}
			XLLog.log(TAG, "数据也读完了");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {

				if (formOutput != null)
					formOutput.close();

				if (filefileInputStream != null)
					filefileInputStream.close();

				if (reader != null)
					reader.close();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// any other failure still ends with the result code
				return code;
			}
		}

	}

	/**
	 * downloadSync polls isCancelled between reads to decide whether to stop and delete the
	 * temporary file.
	 */
	public interface DownloadListener {
		boolean isCancelled();

		void onResult(boolean success, String localPath);

		void onProgress(DownloadProgress progress);
	}

}

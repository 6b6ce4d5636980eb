/*
 * Asks the router's storage service whether a given file or folder exists and reports the answer
 * through the device listener. The caller sets the path and size with setPath before calling
 * execute. execute builds a GET query, sends it through the device's request handler, and parses
 * the XML reply when the callback runs. Each outcome it handles (transport failure, XML error, I/O
 * error or success) makes one fireListener call that carries the original path and size, and
 * fireEvent unpacks those values by position into onFileExists.
 */
package com.cyvolio.timealbum.dev.router.request;

import android.util.Xml;

import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XLRouterDevExistFile extends XLRouterDevRequest {

	public XLRouterDevExistFile(XLRouterDevice dev) {
		super(dev);
	}

	private final static String TAG = XLRouterDevExistFile.class.getSimpleName();
	/**
	 * Path as the caller gave it; in execute, a trailing slash marks it as a directory.
	 */
	private String mPath = null;
	private long mFilesize = 0;

	// 设置文件路径
	public void setPath(String folderPath, long filesize) {
		mPath = folderPath;
		mFilesize = filesize;
	}

	@Override
	public void execute() {
		// A trailing "/" selects dirflag=1, so "photos/" is sent as a folder and "photos/a.jpg" as
		// a file.
		boolean isDir = mPath.endsWith("/");
		StringBuilder builder = new StringBuilder();
		// URL-encodes the path and then turns the form-style "+" for spaces into "%20", so "my
		// pic.jpg" goes out as "my%20pic.jpg".
		String folderPath = URLCoder.encode(mPath, "UTF-8").replaceAll("\\+", "%20");

		builder.append("fname=storage&opt=test_file")
			.append("&filename=").append(folderPath).append("&filesize=").append(mFilesize)
			.append("&dirflag=").append(isDir ? 1 : 0)
			.append("&incre=").append(0)
			.append("&function=get");

		// The request type is set here at execute time; the disk-info request uses the same value.
		setReqType(1001);
		XLLog.d(TAG, String.format("fileexist : %s", folderPath));
		String params = builder.toString();

		getReqDev().getReqHandler().get(this, params, new BaseHttpClientListener() {
			@Override
			public void onFailure(Throwable error, byte[] imageData) {
				XLLog.e(TAG, error.getMessage());
				// Failure code -1, with the existence flag false because the reply never arrived.
				fireListener(-1, error.getMessage(), XLRouterDevExistFile.this
						.getReqid(), mPath, mFilesize, false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				try {
					InputStream instream = new ByteArrayInputStream(data);
					XmlPullParser xmlParser = Xml.newPullParser();
					xmlParser.setInput(instream, "utf-8");

					int evtType = xmlParser.getEventType();
					// Stays 0 when the reply has no errno element or an empty one.
					int errno = 0;
					String path = "";
					while (evtType != XmlPullParser.END_DOCUMENT) {
						switch (evtType) {
						case XmlPullParser.START_TAG:
							String tag = xmlParser.getName();
							// Only the errno and filename tags are read; other elements are passed
							// over as the loop steps through events.
							if (tag.equalsIgnoreCase("errno")) {
								String errstr = xmlParser.nextText().trim();
								if (!errstr.isEmpty())
									errno = Integer.valueOf(errstr);
							} else if (tag.equalsIgnoreCase("filename")) {
								path = xmlParser.nextText();
							}
							break;
						}
						evtType = xmlParser.next();
					}
					// Existence comes from a non-empty filename element, checked apart from errno,
					// which is passed along as the result code.
					fireListener(errno, "success", XLRouterDevExistFile.this
							.getReqid(), mPath, mFilesize, !path.isEmpty());
				} catch (XmlPullParserException e) {
					XLLog.e(TAG, e.getMessage());
					fireListener(-2, e.getMessage(), XLRouterDevExistFile.this
							.getReqid(), mPath, mFilesize, false);
				} catch (IOException e) {
					XLLog.e(TAG, e.getMessage());
					fireListener(-3, e.getMessage(), XLRouterDevExistFile.this
							.getReqid(), mPath, mFilesize, false);
				}
			}
		});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		// Argument order matches the fireListener calls above: code, message, request id, path,
		// size, exists flag.
		if (lst != null)
			lst.onFileExists(
					(Integer) args[0], (String) args[1],
					(Integer) args[2], (String) args[3], (Long) args[4], (Boolean) args[5]);
	}

}

/*
 * Sends an HTTP GET to the given address and returns the "total" field of the JSON reply as a
 * child item count, blocking the caller until the request completes or fails.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.timealbum.dev.XLDirChildren;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FolderChildrenItemCountUtil {
	
	/**
	 * @param url 查询文件夹子项数量的地址
	 * @return 子项数量，出错时返回-1，请求未成功时返回0
	 */
	public static Integer getFolderChildrenCountByUrl(String url) {
		HttpURLConnection connection = null;
		try {
			URL url2 = new URL(url);
			// 得到连接对象
			connection = (HttpURLConnection) url2.openConnection();
			// 设置超时时间
			connection.setConnectTimeout(5000);
			// 设置请求类型
			connection.setRequestMethod("GET");
			connection.setRequestProperty("encoding", "UTF-8");
			// 判断请求是否成功
			int responseCode = connection.getResponseCode();
			// Any status other than 200 falls through to return 0, the same as an empty folder.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 获取返回的数据
				InputStream is = connection.getInputStream();
				// 将流转换为字符串
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// 读取数据
				byte[] bys = new byte[1024];
				int len;
				try {
					// Reads in 1024-byte chunks until end of stream; the finally closes the stream
					// even when a read throws.
					while ((len = is.read(bys)) != -1) {
						baos.write(bys, 0, len);
					}
				} finally {
					is.close();
				}
				baos.close();
				String result = new String(baos.toByteArray());
				XLDirChildren xlDirChildren = new XLDirChildren();
				JSONObject fileList;
				try {
					fileList = new JSONObject(result);
					xlDirChildren.setRtn(fileList.optInt("rtn", -1));
					xlDirChildren.setPath(fileList.optString("path", ""));
					// optInt gives 0 when "total" is missing or not numeric, so such a reply looks
					// like an empty folder; unparsable JSON returns -1.
					return fileList.optInt("total");
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			// Runs on every exit path, including the early returns.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return 0;
	}
}

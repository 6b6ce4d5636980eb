/*
 * Sends the router a dlna "adjustimageorder" command that carries an ordered list of image ids and
 * an image type. setImages fills both fields and must run before execute, or the defaults (an
 * empty list and type 2) are sent. The reply's JSON "rtn" code is passed to fireListener with the
 * request id; -1 marks a transport failure and -2 an unparsable body.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterAdjustImageOrder extends XLRouterDevRequest {
	// [id,id] 形式的id列表
	private String imageList = "";
	/**
	 * Only replaced once setImages finds at least one nonzero id, so early returns keep this
	 * value.
	 */
	private int imageType = 2;

	public XLRouterAdjustImageOrder(XLRouterDevice dev) {
		super(dev);
		setReqType(101);
	}

	/**
	 * 设置调整顺序的项
	 * 
	 * @param array
	 *            图片id列表，为0的项被跳过
	 * @param type
	 *            类型
	 */
	public void setImages(long[] array, int type) {
		// Null or empty input leaves the previous list and type unchanged.
		if (array == null || array.length <= 0)
			return;

		List<Long> list = new LinkedList<Long>();
		for (Long l : array) {
			// Each long is boxed by the loop and unboxed for this test; zero ids are dropped.
			if (l == 0) {
				continue;
			} else {
				list.add(l);
			}
		}

		// If every id was zero, nothing is updated.
		if (list.size() <= 0) {
			return;
		}

		imageType = type;

		// [id,id] 这种形式调用
		imageList = String.format("[%d", list.get(0));
		// Example: {5, 0, 7} gives list [5, 7], then "[5", then "[5,7", then "[5,7]".
		for (int i = 1; i < list.size(); i++) {
			imageList = String.format("%s,%d", imageList, list.get(i));
		}
		imageList = String.format("%s]", imageList);
	}

	@Override
	public void execute() {
		StringBuilder cmd = new StringBuilder();
		cmd.append("fname=").append("dlna&");
		cmd.append("opt=").append("adjustimageorder");
		// The bracketed list goes into the query as built, with no URL encoding.
		cmd.append("&id=").append(imageList);
		cmd.append("&type=").append(imageType);

		String cmdString = cmd.toString();

		getReqDev().getReqHandler().get(this, cmdString, new BaseHttpClientListener() {
			@Override
			public void onFailure(Throwable error, byte[] headers) {
				fireListener(-1, error.getMessage(), getReqid(), 0);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				XLLog.d("XLRouterAdjustImageOrder", "content=" + content);

				try {

					JSONObject jobj = new JSONObject(content);
					int result = jobj.optInt("rtn");

					// optInt yields 0 when "rtn" is absent, and the message is "ok" whatever the
					// code.
					fireListener(result, "ok", getReqid(), 0);

				} catch (JSONException e) {
					e.printStackTrace();

					fireListener(-2, "json error", getReqid(), 0);
				}
			}
		});

	}

	@Override
	public void fireEvent(XLDeviceListener listener, Object... args) {
	}

}

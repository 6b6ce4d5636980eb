/*
 * Fetches a page of video entries from the device through the dlna getrealvideo option, putting
 * the paging, sort, type, series and source values straight into the query. The short constructor
 * serves queryRealVideos, whose raw reply RealVideosParser maps into DevObtainRealVideosResponse.
 * The long constructor adds a DeviceCallback, wires RealVideosListener and
 * RealVideosErrorListener, and sets its own retry policy. All query values are fixed in final
 * fields at construction.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.DefaultRetryPolicy;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;

import rx.Observable;

public class RealVideosRequest extends DevCachedUrlRequest {

	static final String TAG = RealVideosRequest.class
			.getSimpleName();

	/**
	 * NAME maps to 0 and TIME maps to 1 through getValue.
	 */
	public enum SortBy {
		NAME(0), TIME(1);

		private final int value;

		private SortBy(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * DESC maps to 0 and ASC maps to 1 through getValue.
	 */
	public enum SortOrder {
		DESC(0), ASC(1);

		private final int value;

		private SortOrder(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private final int start;
	private final int count;
	private final int sortType;
	private final int sortBy;
	private final long seriesId;
	private final long type;
	private final int from;

	public RealVideosRequest(XLDevice device, int start, int count,
			int sortType, int sortBy, long seriesId, long type, int from) {
		super(device, null, null, null);
		this.start = start;
		this.count = count;
		this.sortType = sortType;
		this.sortBy = sortBy;
		this.seriesId = seriesId;
		this.type = type;
		this.from = from;
	}

	public RealVideosRequest(XLDevice device, int start, int count,
			int sortType, int sortBy, long seriesId, long type, int from,
			DeviceCallback listener, int retCode) {
		super(device, null, null, null);
		this.start = start;
		this.count = count;
		this.sortType = sortType;
		this.sortBy = sortBy;
		this.seriesId = seriesId;
		this.type = type;
		this.from = from;
		// Volley's DefaultRetryPolicy takes an initial timeout in milliseconds, a retry count and
		// a backoff multiplier. Here Volley waits up to 30 seconds and does not resend. The short
		// constructor sets no policy.
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		setListener(new RealVideosListener(this, listener, retCode));
		setErrorListener(new RealVideosErrorListener(this, listener, retCode));
	}

	public static Observable<DevObtainRealVideosResponse> queryRealVideos(XLDevice dev,
			int start, int count, int sortType, int sortBy, long seriesId,
			long type, int from) {
		RealVideosRequest request = new RealVideosRequest(dev, start, count, sortType, sortBy,
				seriesId, type, from);
		return request.getRawResponseObservable()
				.map(new RealVideosParser());
	}

	@Override
	public String getBaseUrl() {
		StringBuilder sb = new StringBuilder();

		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1,
				3) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 1, 3));
		sb.append("fname=dlna").append("&opt=getrealvideo");

		sb.append("&start=");
		// Negative starts are clamped to zero: start -10 sends "&start=0", while start 20 sends
		// "&start=20". Count and the other values get no such check.
		if (start >= 0) {
			sb.append(start);
		} else {
			sb.append(0);
		}

		// For example, count 20, sortBy 1, type 0, sortType 0, seriesId 0 and from 0 append
		// "&count=20&sortby=1&type=0&sorttype=0&seriesid=0&from=0" after the start value.
		sb.append("&count=").append(count);
		sb.append("&sortby=").append(sortBy);
		sb.append("&type=").append(type);
		sb.append("&sorttype=").append(sortType);
		sb.append("&seriesid=").append(seriesId);
		sb.append("&from=").append(from);

		return sb.toString();
	}

}

/*
 * Fetches the sniff configuration with a GET to UrlConfig.sniffConfigUrl, using no path.
 * SuffixResponseParser parses a successful body on an IO thread. The result then goes on the main
 * thread to SuffixResponseHandler, or to SuffixErrorHandler if the chain fails. A network failure
 * sends a fixed message to callback.onError. readConfigFromAssets reads a bundled JSON file line
 * by line.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.tools.UrlConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KeyWordkSuffixConfigTask extends ApiRequest{
	static final String TAG = KeyWordkSuffixConfigTask.class.getSimpleName();
	
	SuffixCallback callback;
	
	public interface SuffixCallback{
		public void onSuccess(List<String> keyword_suffix, int resouceCount);
		public void onError(String errorMsg);
	}
	
	public KeyWordkSuffixConfigTask(SuffixCallback callback) {
		this.callback = callback;
	}
	
	public KeyWordkSuffixConfigTask(){}
	
	@Override
	public String getUrl() {
		return UrlConfig.sniffConfigUrl;
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public void onSuccess(String result) {
    	// subscribeOn runs the parse on an RxJava IO thread, and observeOn delivers to both
    	// handlers on the Android main thread.
    	Observable.just(result).subscribeOn(Schedulers.io())
        	.map(new SuffixResponseParser(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(
					new SuffixResponseHandler(this),
					new SuffixErrorHandler(this));
	}

	@Override
	public void onFailure(int errorNo, VolleyError error) {
		try {
			callback.onError("未获取后缀");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError("未获取后缀");
		}
		
	}

	@Override
	public int getMethod() {
		return Request.Method.GET;
	}
	
	private String readConfigFromAssets() throws IOException {
		// read json config from assets directory
		BufferedReader reader = new BufferedReader(new InputStreamReader(TimeAlbumApplication.getInstance().getAssets().open("xzb_sniff_config.json")));
        StringBuilder builder = new StringBuilder();
        String line = null;
        // Lines are joined with no separator, so line breaks are dropped from the returned text.
        while((line=reader.readLine())!=null){
        	builder.append(line);
        }
		return builder.toString();
	}
}

/*
 * Builds request URLs from the Protocol constants. Keywords are URL-encoded as UTF-8, and a
 * keyword that encodes to an empty string makes the builder return null. The suggestion and
 * sniffer-info URLs add the client version code and product id taken from ThunderComponent. The
 * search and hot-keyword URLs add the current time in milliseconds. isBaiduNextPageUrl checks a
 * URL against a fixed pattern for Baidu result paging links.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import android.text.TextUtils;

import com.cyvolio.thundercomponent.ThunderComponent;

import java.net.URLEncoder;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUrl {
	/**
	 * matches() applies this pattern to the whole URL, so the parameters must appear in exactly
	 * this order, from sa through r, with nothing before or after them.
	 */
	private final static  String PATTERN_NEXT_BAIDU_PAGE = "http://m.baidu.com/s[?]sa=.*?&wpo=.*?&at=.*?&tn=.*?&word=.*?&usm=.*?&pn=.*?&r=.*?";
	/**
	 * 根据关键字获取搜索引擎链接
	 * @param keyword 要搜索关键字
	 */
	public static String getInternetSearchResultUrlForKeyword(String keyword){
		StringBuilder  url = new StringBuilder(Protocol.PROTOCOL_URL_BAIDU_SEARCH);
		String encodeKeyword = URLEncodeString(keyword,"UTF-8");
		// An empty keyword encodes to "". A null keyword makes URLEncoder throw, which
		// URLEncodeString turns into "". Both cases return null here.
		if(encodeKeyword.isEmpty()){
			return null;
		}
		url.append(encodeKeyword);
		// The millisecond timestamp gives each call a distinct URL.
		url.append("&ts=" + (new Date()).getTime());
		return url.toString();
	}
	/**
	 * 根据搜索关键字获取搜索提示词Url
	 * @param keyword
	 */
	public static String getSearchAssociativeWordsUrlForKeyword(String keyword){
		StringBuilder  url = new StringBuilder(Protocol.PROTOCOL_URL_KEYWORD_SUGGEST);
		String encodeKeyword = URLEncodeString(keyword,"UTF-8");
		if(encodeKeyword.isEmpty()){
			return null;
		}
		// For example, the keyword "a b" produces "&key=a+b".
		url.append("&key=" + encodeKeyword);
		url.append("&versionCode=" + ThunderComponent.getInstance().getClientVersionCode());
		url.append("&product_id=" + ThunderComponent.getInstance().getProductId());
		return url.toString();
	}
	
	public static String getSearchSnifferInfoUrlForKeyword(String keyword){
		StringBuilder url = new StringBuilder(Protocol.PROTOCOL_URL_SEARCH_SNIFFERINFO);
		String encodeKeyword = URLEncodeString(keyword,"UTF-8");
		if(encodeKeyword.isEmpty()){
			return null;
		}
		url.append("&key=" + encodeKeyword);
		url.append("&versionCode=" + ThunderComponent.getInstance().getClientVersionCode());
		url.append("&product_id=" + ThunderComponent.getInstance().getProductId());
		return url.toString();
	}
	
	/**
	 * 获取搜索热词的Url
	 */
	public static String getSearchHotKeywordsUrl(){
		StringBuilder url = new StringBuilder(Protocol.PROTOCOL_URL_BAIDU_HOTKEYWORD);
		// Only a timestamp is appended, so two calls a millisecond apart yield different URLs.
		url.append("&time=" + System.currentTimeMillis());
		return url.toString();
	}
	
	/**
	 * Any exception or error during encoding is swallowed and yields "", which callers treat as
	 * "no URL".
	 */
	private static String URLEncodeString(String value,String encode){
		String encodeValue = "";
		try{ 
			encodeValue = URLEncoder.encode(value, encode);	
	        if(encodeValue == null){
	        	encodeValue = "";
	        }		
		}catch(Exception e){
			if(encodeValue == null){
				encodeValue = "";
			}
		}catch(Throwable e){
			if(encodeValue == null){
				encodeValue = "";
			}
		}
		
		return encodeValue;
	}

	public static String getRequestConfigUrl() {
		return Protocol.PROTOCOL_URL_REQUEST_CONFIG;
	}
	
	/**
	 * 是否百度网页搜索的下一页
	 * @param url 需判断的链接
	 * @return true表示百度网页搜索的下一页
	 */
	public static boolean isBaiduNextPageUrl(String url) {
		if(TextUtils.isEmpty(url)){
			return false;
		}
		// The pattern is compiled again on every call, and an empty or null URL returns false
		// before compiling.
		Pattern nextBaiduPagePattern = Pattern.compile(PATTERN_NEXT_BAIDU_PAGE);
		Matcher nextBaiduPageMatcher = nextBaiduPagePattern.matcher(url);
		if(nextBaiduPageMatcher.matches()){
			return true;

		}
		return false;
	}
	
}

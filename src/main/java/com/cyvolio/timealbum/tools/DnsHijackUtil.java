/*
 * Probes check URLs for a JSON reply whose tag matches an expected value and, on request, repoints
 * UrlConfig's base URLs. getInstance lazily creates one shared instance and registers it with
 * EventBusUtil. startDetectDnsHijack runs DnsHijackCheckTask with this instance on a new thread. A
 * ValueEvent delivered to onEventMainThread then moves UrlConfig to backup domains (value 1) or
 * backup IPs (value 2). detectMainDomainName and detectBackDomainName each reduce one
 * checkDomainStatus code to a boolean.
 */
package com.cyvolio.timealbum.tools;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.value.ValueEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsHijackUtil {

	static String TAG = DnsHijackUtil.class.getSimpleName();
	private static DnsHijackUtil instance;

	/**
	 * Event-bus registration happens only when the instance is first created, so later calls reuse
	 * the already registered object.
	 */
	public static DnsHijackUtil getInstance() {
		if (instance == null) {
			instance = new DnsHijackUtil();
			EventBusUtil.register(instance);
		}
		return instance;
	}

	public void startDetectDnsHijack() {
		XLLog.info(TAG, "startDetectDnsHijack enter");
		new Thread(new DnsHijackCheckTask(this)).start();
	}

	/**
	 * Each handled value replaces all five UrlConfig entries from one backup array, indices 0 to 4
	 * in a fixed order. Any value other than 1 or 2 leaves UrlConfig unchanged.
	 */
	public void onEventMainThread(ValueEvent valueEvent) {
		if (valueEvent.value == 1) {
			XLLog.info(TAG, "备用域名可用，启动备用域名");
			// 启动备用域名
			UrlConfig.setDmBaseUrl(UrlConfig.backupDomainBases[0]);
			UrlConfig.setCloudBaseUrl(UrlConfig.backupDomainBases[1]);
			UrlConfig.setDtBaseUrl(UrlConfig.backupDomainBases[2]);
			UrlConfig.setUpgradeBaseUrl(UrlConfig.backupDomainBases[3]);
			UrlConfig.setDtHost(UrlConfig.backupDomainBases[4]);
		} else if (valueEvent.value == 2) {
			XLLog.info(TAG, "备用域名不可用，直接使用IP");
			// 直接使用IP
			UrlConfig.setDmBaseUrl(UrlConfig.backupIpBases[0]);
			UrlConfig.setCloudBaseUrl(UrlConfig.backupIpBases[1]);
			UrlConfig.setDtBaseUrl(UrlConfig.backupIpBases[2]);
			UrlConfig.setUpgradeBaseUrl(UrlConfig.backupIpBases[3]);
			UrlConfig.setDtHost(UrlConfig.backupIpBases[4]);
		}
	}

	/**
	 * 检测主域名的dns是否被劫持
	 */
	final boolean detectMainDomainName() {
		// A status below 3 gives true: 0 (matching tag), 1 (URL could not be parsed) and 2 (I/O
		// failure). Statuses 3 to 6 give false.
		int nRet = checkDomainStatus(UrlConfig.dnsCheckPrimaryUrl);
		XLLog.info(TAG, "detectMainDomainName nRet=" + nRet);
		if (nRet < 3) {
			return true;
		}
		return false;
	}

	/**
	 * 检测备用域名的dns是否被劫持
	 */
	final boolean detectBackDomainName() {
		// Same threshold as detectMainDomainName, applied to the backup check URL.
		int nRet = checkDomainStatus(UrlConfig.dnsCheckBackupUrl);
		XLLog.info(TAG, "detectBackDomainName nRet=" + nRet);
		if (nRet < 3) {
			return true;
		}
		return false;
	}

	/**
	 * Status codes: 0 means the tag equals xiazaibao; 1 is the initial value, kept on
	 * MalformedURLException; 2 is an I/O error; 3 means the body is not JSON or lacks a tag; 4 is
	 * a non-200 response; 5 is an empty tag; 6 is any other tag. Example: HTTP 200 with
	 * {"tag":"other"} yields 6.
	 */
	private int checkDomainStatus(String strUrl) {
		XLLog.info(TAG, "urlPath=" + strUrl);
		int nRet = 1;
		HttpURLConnection conn = null;
		BufferedReader reader = null;

		try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 5000 ms. A timeout is an IOException and so
			// yields status 2.
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			int statusCode = conn.getResponseCode();
			XLLog.info(TAG, "statusCode=" + statusCode);
			if (statusCode == HttpURLConnection.HTTP_OK) {
				// 得到服务器返回的响应内容
				InputStream is = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(
						is, Charset.forName("UTF-8")));

				StringBuilder result = new StringBuilder();
				// Lines are joined without separators before the whole body is parsed as one JSON
				// object.
				for (String line = null; (line = reader.readLine()) != null;) {
					result.append(line);
				}
				XLLog.info(TAG, "http Content:" + result.toString());
				// 解析http响应内容
				JSONObject jsonObject = new JSONObject(result.toString());
				String strTag = jsonObject.getString("tag");
				if (TextUtils.isEmpty(strTag)) {
					nRet = 5;
				} else if (strTag.equals("xiazaibao")) {
					nRet = 0;
				} else {
					nRet = 6;
				}
			} else {
				nRet = 4;
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
			nRet = 2;
		} catch (JSONException e) {
			nRet = 3;
		} finally {
			// Reader and connection are released on every path, including the exception branches.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return nRet;
	}
}

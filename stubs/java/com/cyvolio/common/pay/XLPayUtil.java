/*
 * Stand-in for the maker's pay SDK (com.cyvolio.common.pay.XLPayUtil), which is not public.
 * Billing is a service outside this app: there is no price list and nothing can be paid, so a
 * price request fails and every payment answers unpaid, on the main thread.
 */
package com.cyvolio.common.pay;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.common.pay.param.XLAlipayParam;
import com.cyvolio.common.pay.param.XLPriceParam;
import com.cyvolio.common.pay.param.XLWxPayParam;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XLPayUtil {

	/** The result of a payment that did not happen. */
	static final int UNPAID = -1;
	static final String UNPAID_MESSAGE = "支付服务不可用";

	private static XLPayUtil sInstance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<XLOnPayListener> mListeners = new CopyOnWriteArrayList<XLOnPayListener>();

	public static synchronized XLPayUtil getInstance() {
		if (sInstance == null) {
			sInstance = new XLPayUtil();
		}
		return sInstance;
	}

	public void attachListener(XLOnPayListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void detachListener(XLOnPayListener listener) {
		mListeners.remove(listener);
	}

	public void userGetPrice(XLPriceParam param, final Object userData) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (XLOnPayListener listener : mListeners) {
					listener.onGetPrice(UNPAID, UNPAID_MESSAGE, userData, 0, null);
				}
			}
		});
	}

	public void userAliPay(XLAlipayParam param, final Object userData) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (XLOnPayListener listener : mListeners) {
					listener.onAliPay(UNPAID, UNPAID_MESSAGE, userData, 0);
				}
			}
		});
	}

	public void userWxPay(XLWxPayParam param, final Object userData) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (XLOnPayListener listener : mListeners) {
					listener.onWxPay(UNPAID, UNPAID_MESSAGE, userData, 0);
				}
			}
		});
	}
}

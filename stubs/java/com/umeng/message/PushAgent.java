/*
 * Stand-in for the Umeng push SDK's agent (com.umeng.message.PushAgent), which no public registry
 * serves. It keeps what the app sets on it (enabled, aliases, message handler) and hands a pushed
 * message to the app's handler: deliver() is where the push service (the stand-in push server, or
 * a test) brings a message sent to one of the held aliases.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {

	private static PushAgent sInstance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Set<String> mAliases = new LinkedHashSet<String>();
	private boolean mEnabled;
	private String mRegistrationId;
	private int mMuteDurationSeconds;
	private UmengMessageHandler mMessageHandler;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	/** Turns pushing on; the callback hears this device's registration id. */
	public synchronized void enable(final IUmengRegisterCallback callback) {
		mEnabled = true;
		if (mRegistrationId == null) {
			mRegistrationId = UUID.randomUUID().toString().replace("-", "");
		}
		final String registrationId = mRegistrationId;
		if (callback != null) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(registrationId);
				}
			});
		}
	}

	public synchronized void disable() {
		mEnabled = false;
	}

	public synchronized boolean isEnabled() {
		return mEnabled;
	}

	public synchronized void setMuteDurationSeconds(int seconds) {
		mMuteDurationSeconds = seconds;
	}

	public synchronized void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public synchronized boolean addAlias(String alias, String aliasType) {
		return alias != null && mAliases.add(aliasType + ":" + alias);
	}

	public synchronized boolean removeAlias(String alias, String aliasType) {
		return mAliases.remove(aliasType + ":" + alias);
	}

	/**
	 * Brings a message pushed to the alias: while pushing is on and the alias is held, the message
	 * handler gets it on the main thread. Returns whether it was handed on.
	 */
	public synchronized boolean deliver(String alias, String aliasType, final UMessage message) {
		final UmengMessageHandler handler = mMessageHandler;
		if (!mEnabled || handler == null || !mAliases.contains(aliasType + ":" + alias)) {
			return false;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.handleMessage(mContext, message);
			}
		});
		return true;
	}
}

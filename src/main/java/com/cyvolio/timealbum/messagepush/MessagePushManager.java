/*
 * Receives push messages and routes them by type to PushAction handlers, and binds or unbinds the
 * user id as the push alias on login and logout. init must run first, because it creates the
 * main-thread Handler, the handler map and the push agent, and it registers this object for login
 * and logout events. Incoming text reaches dispatchMessage, directly or through postMessage, which
 * reposts it on the Handler's thread. dispatchMessage then looks up the handler by "msgType". For
 * the handlers shown, the no-arg execute calls made in init register each one under its own type.
 */
package com.cyvolio.timealbum.messagepush;

import android.os.Handler;

import com.umeng.message.PushAgent;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 离线消息推送
 *
 */
public class MessagePushManager {

	static String TAG = MessagePushManager.class.getSimpleName();
	private static MessagePushManager instance;
	//每次调用挪到主线程进行
	Handler handler;
	

	/**
	 * Keyed by message type. A second registration under the same key replaces the first.
	 */
	private Map<String, PushAction> handlers;

	public static MessagePushManager getInstance() {
		if (instance == null) {
			instance = new MessagePushManager();
		}
		return instance;
	}

	// 友盟推送
	private PushAgent pushAgent;
	// 登录时绑定的别名：退出事件到来时用户信息已清空，解绑用它
	private String boundAlias;

	public void init() {
		XLLog.verbose(TAG, "init enter");
		handler = new Handler();
		handlers = new HashMap<String, PushAction>();
		pushAgent = PushAgent.getInstance(TimeAlbumApplication.getAppContext());
		EventBusUtil.register(this);
		pushAgent.setMuteDurationSeconds(2);
		setupMessageHandler();
		new UnbindDeviceMessageHandler().execute();
		new BindRemoteDeviceMessageHandler().execute();
		new ResetDeviceMessageHandler().execute();
		new CacheFileCompleteHandler().execute();
		new DownloadCompleteHandler().execute();
		new TransmitFileCompleteHandler().execute();
		new BindRequestMessageHandler().execute();
		new BindResponseMessageHandler().execute();
	}

	/**
	 * 开启消息推送
	 */
	public void enablePush() {
		XLLog.info(TAG, "startMessagePush enter");
		pushAgent.enable(new RegisterCallback(this));
	}
	
	public void disablePush(){
		pushAgent.disable();
	}

	public void registerHandler(String targetUrl, PushAction handler) {
		handlers.put(targetUrl, handler);
	}

	public void unregisterHandler(String targetUrl) {
		handlers.remove(targetUrl);
	}

	public void onEvent(LoginHelper.LoginSuccessEvent event) {
		XLLog.debug(TAG, "onLogin SUCCESS!");
		// The user id is saved in boundAlias before the bind, so the logout handler can unbind the
		// same alias.
		bindAlias(boundAlias = LoginHelper.getInstance().getUserInfo().getUserId(), true);
	}

	/**
	 * 退出成功事件
	 */
	public void onEvent(LoginHelper.LogoutEvent event) {
		XLLog.debug(TAG, "onLogout!");
		bindAlias(boundAlias, false);
	}

	/**
	 * 在新线程中处理UmengAlias
	 */
	void bindAlias(String strUserId, boolean bBind) {
		XLLog.verbose(TAG, "handlerUmengAlias strUserId=" + strUserId);
		// Each call runs its own AliasTask on a new thread, so the caller is never blocked by the
		// push agent.
		new Thread(new AliasTask(this, bBind, strUserId)).start();
	}

	private void setupMessageHandler() {
		CustomMessageHandler messageHandler = new CustomMessageHandler(this);
		pushAgent.setMessageHandler(messageHandler);
	}

	/**
	 * 按msgType把消息分发给已注册的处理者
	 */
	final void dispatchMessage(String text) {
		XLLog.verbose(TAG, "enter dispatchMessage msg:" + text);
		try {
			JSONObject root = new JSONObject(text);
			// getString throws JSONException when "msgType" is missing, which ends up in the catch
			// block below.
			String msgType = root.getString("msgType");
			XLLog.info(TAG, "推送消息的类型：" + msgType);
			if (handlers.containsKey(msgType)) {
				// optJSONObject gives null when "msg" is missing or is not an object. For
				// {"msgType":"resetDevice","msg":{"deviceId":"A"}}, the handler receives only
				// {"deviceId":"A"}.
				JSONObject contentObj = root.optJSONObject("msg");
				if (contentObj != null) {
					handlers.get(msgType).execute(contentObj.toString());
				} else if (!"bindResponse".equals(msgType) && !"bindRequest".equals(msgType)) {
					XLLog.error(TAG, "没有消息体");
				} else {
					// Only bindResponse and bindRequest may arrive without a "msg" object, and
					// they get the whole original text.
					handlers.get(msgType).execute(text);
				}
			} else {
				XLLog.error(TAG, "遇到没有人认领的消息了：" + msgType);
			}
		} catch (JSONException e) {
			XLLog.error(TAG, "解析推送的消息时发生错误 " + e);
			e.printStackTrace();
		}
	}
	
	public void postMessage(final String text){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				dispatchMessage(text);
			}
		});
	}

}

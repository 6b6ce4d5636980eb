/*
 * Reports "TransmitFileComplete" pushes to the user. execute(String) parses the body and stores it
 * in message. The success code then picks the text: codes 11 and 12 always notify with counts,
 * codes 1, 2, -1 and -2 notify in the background or toast in the foreground, and any other code is
 * ignored. A notification click opens TransmitListActivity with a transmitType taken from that
 * code, or launches the app when no activity is current. postTransmitFileComplete builds such a
 * message locally and sends it through MessagePushManager.postMessage, so it follows the same path
 * as a real push.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.transmit.TransmitListActivity;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.io.Serializable;

public class TransmitFileCompleteHandler extends PushAction {

	static String TAG = TransmitFileCompleteHandler.class.getSimpleName();
	public static final String MESSAGE_TYPE = "TransmitFileComplete";
	
	/**
	 * Stays null until execute(String) parses a message. execute(Context) reads its success code,
	 * so it needs an earlier successful parse.
	 */
	private TransmitFileCompleteMessage message;
	@Override
	public void execute(String strContent) {
		XLLog.debug(TAG, strContent);
		TransmitFileCompleteMessage m = parseMessage(strContent);
		// When parsing fails, the earlier message is kept and nothing is shown.
		if(m != null){
			message = m;
			if(message.success == 11){
				NotificationManager.notifyMessage("云传输任务已完成，点击查看"
						, "云传输任务已完成，点击查看"
						, "文件传输到手机" + message.successCount + "个，传输失败" + message.errorCount + "个"
						, this);
			}else if(message.success == 12){
				NotificationManager.notifyMessage("云传输任务已完成，点击查看"
						, "云传输任务已完成，点击查看"
						, "文件传输到云盘" + message.successCount + "个，传输失败" + message.errorCount + "个"
						, this);
			}else{
				String strTitle = "";
				String strText = "";
				String extraMsg = "";
				// The colon and error text are added only to the failure texts for -1 and -2.
				if(!TextUtils.isEmpty(message.error_msg)){
					extraMsg = "：" + message.error_msg;
				}
				if(message.success == 1){
					strTitle = "文件下载完成通知";
					strText = "文件\"" + message.fileName + "\"下载完成";
				}else if(message.success == 2){
					strTitle = "文件上传完成通知";
					strText = "文件\"" + message.fileName + "\"上传完成";
				}else if(message.success == -1){
					strTitle = "文件下载失败通知";
					strText = "文件\"" + message.fileName + "\"下载失败" + extraMsg;
				}else if(message.success == -2){
					strTitle = "文件上传失败通知";
					strText = "文件\"" + message.fileName + "\"上传失败" + extraMsg;
				}else{
					return;
				}
				// In the background the user gets a notification. In the foreground the same text
				// appears as a short toast.
				if (TimeAlbumApplication.getInstance().isInBackground())
				{
					NotificationManager.notifyMessage(strTitle
													, strTitle
													, strText
													, this);
				}
				else
				{
					Toast.makeText(TimeAlbumApplication.getInstance(), strText, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void execute(Context context) {
		if (TimeAlbumApplication.getInstance() == null
				|| TimeAlbumApplication.getInstance().getCurrentActivity() == null ) {
			// With no application instance or current activity, the app is launched without a
			// transmit type.
			launchApp(context);
			return;
		}
		// 按传输结果的奇偶选择列表类型
		int type = 1;
		
		// Java's remainder keeps the sign, so -1 % 2 is -1. Odd codes 1, 11 and -1 give type 0,
		// while 2, 12 and -2 give type 1.
		if(message.success % 2 != 0){
			type  = 0;
		}

		Bundle bundle = new Bundle();
		bundle.putInt("transmitType", type);
		openActivityWithExtras(context, TransmitListActivity.class.getName(), bundle);
	}
	
	@Override
	public void execute() {
		MessagePushManager.getInstance().registerHandler(getTargetUrl(), this);
	}

	@Override
	public String getTargetUrl() {
		return MESSAGE_TYPE;
	}

	/**
	 * Only JsonSyntaxException is caught, and it gives null.
	 */
	private TransmitFileCompleteMessage parseMessage(String content) {
		TransmitFileCompleteMessage m = null;
		try {
			m = GsonProvider.getInstance().getGson().fromJson(content, TransmitFileCompleteMessage.class);
		} catch (JsonSyntaxException e) {
			// 这里之所以捕获异常，是因为msg字念可能不对
			e.printStackTrace();
		}
		return m;
	}
	
	/**
	 * 模拟发推送的消息
	 */
	public static void postTransmitFileComplete(int isSuccess
			, int fileType
			, String fileName
			, String errorMsg
			, int successCount
			, int errorCount){
		// A null error message is replaced by an empty string, so the JSON holds "" rather than
		// the text "null" that %s would print.
		String str = (errorMsg == null ? "" : errorMsg);
		// Example: (1, 3, "a.jpg", null, 0, 0) gives {"msgType":"TransmitFileComplete",
		// "msg":{"fileType":"3", "fileName":"a.jpg", "success":1, "error_msg":"",
		// "successCount":0, "errorCount":0}}. The int fileType is quoted to match the String
		// field.
		String json = String.format(
				"{\"msgType\":\"TransmitFileComplete\", "
				+"\"msg\":{"
				+ "\"fileType\":\"%s\", "
				+ "\"fileName\":\"%s\", "
				+ "\"success\":%d, "
				+ "\"error_msg\":\"%s\", "
				+ "\"successCount\":%d, "
				+ "\"errorCount\":%d"
				+"}"
				+"}"
				, (fileType), fileName, isSuccess, str, successCount, errorCount);
		XLLog.info(TAG, json);
		MessagePushManager.getInstance().postMessage(json);
	}
	
	/**
	 * Field names match the JSON keys that Gson reads, including error_msg.
	 */
	public class TransmitFileCompleteMessage extends EmptyHolder implements
			Serializable{
		public String fileType;
		public String fileName;
		public String error_msg;
		public int success;
		public int successCount;
		public int errorCount;
	}
}

/*
 * Fetches the user's account information. execute posts a package constructed with 16 carrying the
 * jump key, user id and VIP level, and a response with command id 144 is decoded into an
 * XLLX_USERINFO. Listeners receive code, message, request id, the info object and user data, in
 * the order fireEvent unpacks them. byteToUserInfo reads the fixed-order info record from the
 * bytes that remain after the code and message.
 */
package com.cyvolio.common.lixian.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.lixian.XLLX_INITDATA;
import com.cyvolio.common.lixian.XLLX_USERINFO;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianRequestBase;
import com.cyvolio.common.lixian.base.XLBinaryPackage;
import com.cyvolio.common.lixian.base.XLInputStream;
import com.cyvolio.common.lixian.base.XLLixianRequestHandler;
import com.cyvolio.common.lixian.base.XLOutputStream;

import java.io.IOException;

import org.apache.http.Header;

public class XLLixianGetUserInfo extends XLLixianRequestBase {

	@Override
	public boolean fireEvent(XLLixianListener l, Object... param) {
		return  l.OnObtainLixianUserInfo((Integer) param[0], (String)param[1], (Integer) param[2], 
				(XLLX_USERINFO) param[3], param[4]);
	}

	@Override
	public boolean execute() {
		XLBinaryPackage p = new XLBinaryPackage((short) 16);
		
		try {
			XLOutputStream os = new XLOutputStream();
			XLLX_INITDATA initdata = super.getInitData();
			os.writeString(initdata.userJumpKey);
			os.writeInt64(initdata.userId);
			os.writeByte(initdata.userVipLevel);
			os.flush();
			p.putBody(os.toByteArray());	
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		XLLixianRequestHandler.getHandler().post(p.encodeToBytes(), 
				new BaseHttpClientListener(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						XLBinaryPackage p = new XLBinaryPackage();
						// An undecodable response is reported as -1 with an empty message, whereas
						// a wrong command id below returns silently.
						if (!p.decodeFromBytes(responseBody)) {
							fireListener(-1, "", getId(), null,getUserData());
							return;
						}
						int cmdid = Integer.valueOf(p.getHeader().getHeader("header_cmdid").toString());
						// response command id for this request
						if (cmdid != 144) {
							return;
						}
						XLInputStream is = new XLInputStream(p.getBody());
						int errcode = 0;
						String error = "";
						try {
							errcode = is.readInt32();
							error = XLLixianRequestBase.readUTF8(is);
							XLLX_USERINFO u=null;
							if (errcode == 0) {
								u = new XLLX_USERINFO();
								// Info is only read when the code is 0. If its decoding fails, the
								// code becomes -1 but the server's message is kept, and u is
								// cleared to null.
								if (!byteToUserInfo(u, is.readRemaining())) {
									errcode = -1;
									u = null;
								}
							}
							fireListener(errcode,error, getId(), u,getUserData());
						} catch (IOException e) {
							e.printStackTrace();
							fireListener(-1,e.getMessage(),getId(),null,getUserData());
						}
					}
					@Override
					public void onFailure(Throwable error, byte[] responseBody) {
						fireListener(-1,error.getMessage(),getId(),null,getUserData());
						
					}
					
				});
		// Always true, because the result arrives asynchronously through the listener.
		return true;
	}
	
	/**
	 * Reads the info record in fixed order. Byte fields are widened to short and 32-bit reads are
	 * cast to int. On a short record it returns false, leaving u partly filled.
	 */
	protected boolean byteToUserInfo(XLLX_USERINFO u, byte[] b) {
		boolean bok = true;
		try {
			XLInputStream is = new XLInputStream(b);
			u.Max_task_num = (int)is.readInt32();
			u.Max_store = is.readInt64();
			u.Vip_store = is.readInt64();
			u.Buy_store = is.readInt64();
			u.Buy_num_task = (short)is.readByte();
			u.Buy_num_connection = (short)is.readByte();
			u.Buy_bandwidth = (int)is.readInt32();
			u.Buy_task_live_time = (int)is.readInt32();
			u.Expire_date = is.readString();
			u.Available_sapce = is.readInt64();
			u.Total_num = (int)is.readInt32();
			u.History_task_total_num = (int)is.readInt32();
			u.Suspending_num = (int)is.readInt32();
			u.Downloading_num = (int)is.readInt32();
			u.Waiting_num = (int)is.readInt32();
			u.Complete_num = (int)is.readInt32();
			u.Store_period = is.readInt64();
			u.Cookie = is.readString();
			u.Vip_level = (short)is.readByte();
			u.User_type = (short)is.readByte();
			u.Goldbean_num = is.readInt64();
			u.Silverbean_num = is.readInt64();
		} catch (IOException e) {
			e.printStackTrace();
			bok = false;
		}
		return bok;
	}
	
}

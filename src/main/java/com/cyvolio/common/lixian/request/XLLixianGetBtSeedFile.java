/*
 * Follows the same steps as the other requests: build the body, wrap it in a package with the next
 * sequence number, post it, decode the reply on the worker thread and pass the result to the main
 * thread through fireListener. A transport, framing, command or length failure gives code -1 and a
 * null seed, and XLLixianBtTask keeps the seed only for code 0.
 */
package com.cyvolio.common.lixian.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.lixian.XLLX_INITDATA;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianRequestBase;
import com.cyvolio.common.lixian.base.XLBinaryPackage;
import com.cyvolio.common.lixian.base.XLInputStream;
import com.cyvolio.common.lixian.base.XLLixianRequestHandler;
import com.cyvolio.common.lixian.base.XLOutputStream;

import java.io.IOException;

import org.apache.http.Header;

/**
 * Fetches the .torrent of a BT task (command 21, reply 149): jump key, user id, task id; the reply
 * is code, message and the file as an int32 length and its bytes.
 */
public class XLLixianGetBtSeedFile extends XLLixianRequestBase {

	private final long m_taskid;

	public XLLixianGetBtSeedFile(long taskid) {
		m_taskid = taskid;
	}

	@Override
	public boolean fireEvent(XLLixianListener l, Object... param) {
		// param[3] is the seed bytes, or null on any failure.
		return l.OnObtainBtSeedFileContent((Integer) param[0], (String) param[1], (Integer) param[2],
				(byte[]) param[3], param[4]);
	}

	@Override
	public boolean execute() {
		XLBinaryPackage p = new XLBinaryPackage((short) 21);
		XLOutputStream os = new XLOutputStream();
		try {
			XLLX_INITDATA initdata = super.getInitData();
			os.writeString(initdata.userJumpKey);
			os.writeInt64(initdata.userId);
			// The task id follows the jump key string and the user id as a plain int64.
			os.writeInt64(m_taskid);
		} catch (IOException e) {
			e.printStackTrace();
		}
		p.putBody(os.toByteArray());
		XLLixianRequestHandler.getHandler().post(p.encodeToBytes(), new BaseHttpClientListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				XLBinaryPackage p = new XLBinaryPackage();
				if (!p.decodeFromBytes(responseBody)
						|| Integer.valueOf(p.getHeader().getHeader("header_cmdid").toString()) != 149) {
					fireListener(-1, "", getId(), null, getUserData());
					return;
				}
				XLInputStream is = new XLInputStream(p.getBody());
				try {
					int errcode = is.readInt32();
					String error = readUTF8(is);
					// readBytes checks the declared length against the bytes left, so a truncated
					// file throws EOFException and is reported as -1, not as a short seed.
					byte[] seed = errcode == 0 ? is.readBytes() : null;
					fireListener(errcode, error, getId(), seed, getUserData());
				} catch (IOException e) {
					fireListener(-1, e.getMessage(), getId(), null, getUserData());
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] responseBody) {
				fireListener(-1, error.getMessage(), getId(), null, getUserData());
			}
		});
		// True once posted; errors reach the caller only through the listener.
		return true;
	}
}

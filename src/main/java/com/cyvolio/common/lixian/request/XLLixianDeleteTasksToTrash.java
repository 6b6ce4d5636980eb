/*
 * Builds the body, wraps it in a package with the next sequence number and posts it, then decodes
 * the reply on the worker thread, and fireListener passes the result on to the main thread. A
 * transport error, a reply that is not a whole package or not command 133, or a body cut short
 * each reach the listener as code -1 with null statuses.
 */
package com.cyvolio.common.lixian.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.lixian.XLLX_INITDATA;
import com.cyvolio.common.lixian.XLLX_TASKRESPSTATUS;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianRequestBase;
import com.cyvolio.common.lixian.base.XLBinaryPackage;
import com.cyvolio.common.lixian.base.XLInputStream;
import com.cyvolio.common.lixian.base.XLLixianRequestHandler;
import com.cyvolio.common.lixian.base.XLOutputStream;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

/**
 * Moves tasks to the user's trash (command 5, reply 133): jump key, user id, the ids as an int32
 * count and int64 ids; the reply is code, message and one record per task (int32 status, int64
 * task id).
 */
public class XLLixianDeleteTasksToTrash extends XLLixianRequestBase {

	/**
	 * Kept by reference and must not be null, since execute reads its length.
	 */
	private final long[] m_taskids;

	public XLLixianDeleteTasksToTrash(long[] taskids) {
		m_taskids = taskids;
	}

	@Override
	public boolean fireEvent(XLLixianListener l, Object... param) {
		// The casts must match the order fireListener is given: code, message, id, result and user
		// data, with code and id boxed as Integer.
		return l.OnDeleteTasksToTrash((Integer) param[0], (String) param[1], (Integer) param[2],
				(XLLX_TASKRESPSTATUS[]) param[3], param[4]);
	}

	@Override
	public boolean execute() {
		XLBinaryPackage p = new XLBinaryPackage((short) 5);
		XLOutputStream os = new XLOutputStream();
		try {
			XLLX_INITDATA initdata = super.getInitData();
			os.writeString(initdata.userJumpKey);
			os.writeInt64(initdata.userId);
			// The ids go as a count followed by plain int64 values, not as the length-prefixed
			// items that readList expects in the reply.
			os.writeInt32(m_taskids.length);
			for (long id : m_taskids) {
				os.writeInt64(id);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		p.putBody(os.toByteArray());
		XLLixianRequestHandler.getHandler().post(p.encodeToBytes(), new BaseHttpClientListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				XLBinaryPackage p = new XLBinaryPackage();
				if (!p.decodeFromBytes(responseBody)
						|| Integer.valueOf(p.getHeader().getHeader("header_cmdid").toString()) != 133) {
					fireListener(-1, "", getId(), null, getUserData());
					return;
				}
				XLInputStream is = new XLInputStream(p.getBody());
				try {
					int errcode = is.readInt32();
					String error = readUTF8(is);
					XLLX_TASKRESPSTATUS[] statuses = null;
					if (errcode == 0) {
						List<XLInputStream> l = is.readList();
						statuses = new XLLX_TASKRESPSTATUS[l.size()];
						for (int i = 0; i < l.size(); i++) {
							statuses[i] = new XLLX_TASKRESPSTATUS();
							statuses[i].status = l.get(i).readInt32();
							// Ids are passed on as strings; XLLixianUtil parses them back with
							// Long.valueOf.
							statuses[i].taskid = String.valueOf(l.get(i).readInt64());
						}
					}
					fireListener(errcode, error, getId(), statuses, getUserData());
				} catch (IOException e) {
					fireListener(-1, e.getMessage(), getId(), null, getUserData());
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] responseBody) {
				fireListener(-1, error.getMessage(), getId(), null, getUserData());
			}
		});
		// True means only that the package was handed to the client.
		return true;
	}
}

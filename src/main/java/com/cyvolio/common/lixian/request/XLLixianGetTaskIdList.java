/*
 * Requests one page of the user's task list with a package constructed with 15, and turns a
 * command id 143 response into task objects plus a total task count. Setters adjust paging before
 * execute: begin task id and direction, task type filter (the TT_ constants) and page size. These
 * default to 0, forward, TT_ALL and 50. Listeners receive code, message, request id, tasks, total
 * count and user data, in the order fireEvent unpacks them.
 */
package com.cyvolio.common.lixian.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.lixian.XLLX_INITDATA;
import com.cyvolio.common.lixian.XLLX_TASKBASIC;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianRequestBase;
import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.common.lixian.XLLixianTaskManager;
import com.cyvolio.common.lixian.base.XLBinaryPackage;
import com.cyvolio.common.lixian.base.XLInputStream;
import com.cyvolio.common.lixian.base.XLLixianRequestHandler;
import com.cyvolio.common.lixian.base.XLOutputStream;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

public class XLLixianGetTaskIdList extends XLLixianRequestBase {
	public final static int TT_ALL = 0;
	public final static int TT_DOWNLAODING = 1;
	public final static int TT_FINISHED = 2;
	
	private int m_maxtasknum;
	private long m_begintaskid;
	private boolean m_bforward;
	private int m_tasktype;
	
	public XLLixianGetTaskIdList()
	{
		m_maxtasknum = 50;
		m_begintaskid = 0;
		m_bforward = true;
		m_tasktype = TT_ALL;
	}
	
	public void setBeginTaskId(long taskid, boolean bforward)
	{
		m_begintaskid = taskid;
		m_bforward = bforward;
	}
	
	public void setTaskType(int tasktype){
		m_tasktype=tasktype;
	}
	
	public void setMaxReqNum(int num){
		m_maxtasknum=num;
	}
	
	/**
	 * Decodes one basic task record. download_status is a single byte, unlike the wider fields
	 * around it. Returns false on a short record.
	 */
	final boolean byteToTaskID(byte[] src,XLLX_TASKBASIC t){
		boolean result=true;
		try{
			XLInputStream is = new XLInputStream(src);
			t.status = is.readInt32();
			t.taskid = is.readInt64();
			t.download_status = is.readByte();
			t.commit_time = is.readInt64();
			t.res_type = is.readInt32();
			t.classvalue = is.readInt64();
			t.database = is.readInt32();
			t.delete_time = is.readInt64();
			t.flag = is.readInt32();
			t.suffix_type = is.readInt32();
		}catch (IOException e) {
			e.printStackTrace();
			result=false;
		}
		return result;
	}
	public boolean fireEvent(XLLixianListener l, Object... param) {
		return l.OnObtainLixianTasks((Integer) param[0], (String) param[1],(Integer) param[2], 
				(XLLixianTask[]) param[3], (Integer) param[4],param[5]);
	}
	
	public boolean execute(){
		boolean bok = true;
		
		XLBinaryPackage dp = new XLBinaryPackage((short) 15);
		XLOutputStream os = new XLOutputStream();
		try{
		    XLLX_INITDATA initdata = super.getInitData();
			os.writeString(initdata.userJumpKey);
			os.writeInt64(initdata.userId);
			os.writeByte(initdata.userVipLevel);
			// A 64-bit zero precedes the begin id and a 32-bit zero follows the direction flag.
			// Both are always sent unchanged.
			os.writeInt64(0);
			os.writeInt64(m_begintaskid);
			os.writeInt32(m_maxtasknum);
			int tempbforward;
			// The flag is inverted on the wire: forward is sent as 0 and backward as 1.
			if(m_bforward) tempbforward=0;else tempbforward=1;
			os.writeInt32(tempbforward);
			os.writeInt32(0);
			os.writeInt32(m_tasktype);
			
			os.flush();	
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		dp.putBody(os.toByteArray());
		XLLixianRequestHandler.getHandler().post(dp.encodeToBytes(), new BaseHttpClientListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body, an undecodable package or another command id all return without
				// notifying listeners.
				if(responseBody==null) return;
				XLBinaryPackage p = new XLBinaryPackage();
				if(!p.decodeFromBytes(responseBody))return;
				int cmdid=Integer.valueOf(p.getHeader().getHeader("header_cmdid").toString());
				// response command id for this request
				if(cmdid!=143) return;
				XLInputStream is = new XLInputStream(p.getBody());
				String error = " ";
				int errorcode = 0;
				int totaltasknum = 0;
				XLLixianTask[] task=null; 
				try{
					errorcode	=is.readInt32();	
					error=readUTF8(is);
					// Task records and the total are only read on success. On a nonzero code,
					// listeners get the server's code and message with null tasks and total 0.
					if(errorcode==0){
						XLLX_TASKBASIC taskbasic;
						List<XLInputStream> l=is.readList();
						task=new XLLixianTask[l.size()];
						for(int i=0;i<l.size();i++){
							taskbasic=new XLLX_TASKBASIC();
							if(!byteToTaskID(l.get(i).toByteArray() ,taskbasic)){
								// One bad record aborts the whole page, which the catch below
								// reports as -1.
								throw new IOException("invalid task record");
							}
							// Each task object comes from createTask, keyed by id and resource
							// type, and is then filled from the basic record.
							task[i]=XLLixianTaskManager.createTask(taskbasic.taskid, taskbasic.res_type);
							task[i].setData(taskbasic);
						}
						totaltasknum = is.readInt32();
					}
					fireListener(errorcode, error, getId(), task, totaltasknum,getUserData());
				}catch(IOException ex){
					ex.printStackTrace();
					fireListener(-1, ex.getMessage(), getId(), null, 0,getUserData());
				}finally{
					// The stream is closed whether parsing succeeded or failed.
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			public void onFailure(Throwable error, byte[] responseBody) {
				fireListener(-1, error.getMessage(), getId(), null, 0,getUserData());
			} 
		});
		// Always true, because the outcome arrives later through the listener.
		return bok;
	}
}

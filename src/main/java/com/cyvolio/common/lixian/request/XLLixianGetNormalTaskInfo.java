/*
 * Builds a binary package constructed with 3 that asks for details of a batch of task ids, posts
 * it asynchronously, and on a response with command id 131 parses task detail records and index
 * records into tasks that are already known and normal. Task ids must be queued with addTaskid
 * before execute; with none queued, execute sends nothing and returns false. Results reach
 * listeners through fireListener, whose arguments fireEvent unpacks positionally. Per-record
 * decoding lives in bytesToTaskInfo and bytesToIndexInfo, which read fields in a fixed order.
 */
package com.cyvolio.common.lixian.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.lixian.XLLX_DOWNLOADSTATUS;
import com.cyvolio.common.lixian.XLLX_INDEXINFO;
import com.cyvolio.common.lixian.XLLX_INITDATA;
import com.cyvolio.common.lixian.XLLX_PEERINFO;
import com.cyvolio.common.lixian.XLLX_TASKDETAIL;
import com.cyvolio.common.lixian.XLLixianFileType;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianNormalTask;
import com.cyvolio.common.lixian.XLLixianRequestBase;
import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.common.lixian.XLLixianUtil;
import com.cyvolio.common.lixian.base.XLBinaryPackage;
import com.cyvolio.common.lixian.base.XLInputStream;
import com.cyvolio.common.lixian.base.XLLixianRequestHandler;
import com.cyvolio.common.lixian.base.XLOutputStream;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class XLLixianGetNormalTaskInfo extends XLLixianRequestBase {

	/**
	 * Ids queued by addTaskid, sent in insertion order; duplicates are kept and sent as often as
	 * they were added.
	 */
	private List<Long> m_taskids;

	public XLLixianGetNormalTaskInfo() {
		m_taskids = new LinkedList<Long>();
	}

	public void addTaskid(long taskid) {
		m_taskids.add(taskid);
	}

	@Override
	public boolean fireEvent(XLLixianListener l, Object... param) {
		// The argument order must match the fireListener calls in execute: code, message, request
		// id, task array, user data. A mismatch throws ClassCastException.
		return l.OnUpdateLixianTasksDetail((Integer) param[0], (String) param[1],(Integer) param[2], 
				(XLLixianTask[]) param[3], param[4]);
	}

	@Override
	public boolean execute() {
		boolean bok = false;
		if (m_taskids.size() > 0) {
			XLBinaryPackage p = new XLBinaryPackage((short) 3);
			XLOutputStream os =new XLOutputStream();
			try {
				// The body is written in a fixed order: jump key, user id, id count, each id as 64
				// bits, peer id, then a 32-bit zero.
				XLLX_INITDATA  initdata = super.getInitData();
				os.writeString(initdata.userJumpKey);
				os.writeInt64(initdata.userId);
				os.writeInt32(m_taskids.size());
				for (int i = 0; i < m_taskids.size(); ++i) {
					os.writeInt64(m_taskids.get(i));
				}
				os.writeString(initdata.peerId);
				os.writeInt32(0);
				os.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			p.putBody(os.toByteArray());
			XLLixianRequestHandler.getHandler().post(p.encodeToBytes(), 
					new BaseHttpClientListener(){

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					XLBinaryPackage p = new XLBinaryPackage();
					if(!p.decodeFromBytes(responseBody)){
						return;
					}
					int nCmdid=Integer.valueOf(p.getHeader().getHeader("header_cmdid").toString());
					// response command id for this request
					if(nCmdid!=131){
						// Responses with any other command id are dropped without notifying
						// listeners.
						return;
					}
					XLInputStream is = new XLInputStream(p.getBody());

					int errorCode=0;
					String error=" ";
					XLLixianTask[] task=null;
					List<XLInputStream> l;
					try {
						l = is.readList();
						int i=0;
						// There is one slot per detail record. A slot stays null when the id is
						// unknown, and a non-normal task is stored but not updated.
						task=new XLLixianTask[l.size()];
						for (i=0;i<l.size();i++){
				        	XLLX_TASKDETAIL taskinfo = new XLLX_TASKDETAIL();
				            bytesToTaskInfo(l.get(i).toByteArray(), taskinfo);
				            task[i]=XLLixianUtil.getInstance().getLixianTask(taskinfo.taskid);
				            if(task[i]==null||!task[i].isNormalTask())
				            	continue;
				            ((XLLixianNormalTask)task[i]).setData(taskinfo);
						}
						// After the detail list, the body carries a 16-bit error code, a counted
						// list of 64-bit task ids, and then a list of index records.
						errorCode=is.readInt16();
						int n = is.readInt32();
						// Each id takes 8 bytes, so a count above responseBody.length / 8 cannot
						// fit. For example, a 400-byte body allows at most 50 ids. Such counts,
						// and negative ones, abort parsing before the array is allocated.
						if (n < 0 || n > responseBody.length / 8) {
							throw new IOException("invalid task id count: " + n);
						}
						long[] taskidArray=new long[n];
						for(i=0;i<n;i++){
							taskidArray[i]=is.readInt64();
						}
						List<XLInputStream> l2=is.readList();
						for(i=0;i<l2.size();i++){
							XLLX_INDEXINFO indexinfo=new XLLX_INDEXINFO();
							bytesToIndexInfo(l2.get(i).toByteArray(), indexinfo);
							// An index record only updates a task that is already known and
							// normal. Any other record is skipped.
							XLLixianTask task2=XLLixianUtil.getInstance().getLixianTask(indexinfo.taskid);
							if(task2!=null&&task2.isNormalTask()){
							    ((XLLixianNormalTask)task2).setData(indexinfo);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// On any read failure the partly filled task array is discarded, and
						// listeners get code -1 with the exception message.
						errorCode = -1;
						error = e.getMessage();
						task = null;
					}
					// This is also reached after a parse failure, which is reported as error -1
					// with no tasks.
					fireListener(errorCode, error, getId(), task,getUserData());
				}

				@Override
				public void onFailure(Throwable error, byte[] responseBody) {
					// A transport failure is reported as -1 with no tasks.
					fireListener(-1, error.getMessage(), getId(), null,getUserData());
				}

			});
			bok = true;
		}

		return bok;
	}

	private boolean bytesToPeerInfo(byte[] b,XLLX_PEERINFO p){
		return false;
	}
	
	/**
	 * Reads one task detail record field by field. Each string uses either readUTF8 or readString,
	 * and this choice must match the sender's encoding per field. On a short record it returns
	 * false and leaves tm partly filled.
	 */
	final boolean bytesToTaskInfo(byte[] b, XLLX_TASKDETAIL tm){
    	XLInputStream is = new XLInputStream(b);
        try{        	
        	tm.status = is.readInt32();
        	tm.message = readUTF8(is);
            tm.taskid = is.readInt64();
            tm.taskname = readUTF8(is);
            tm.download_status = XLLX_DOWNLOADSTATUS.get(is.readInt32());
            tm.filesize = is.readInt64();
            tm.filetype = new XLLixianFileType(is.readInt32());
            tm.speed = is.readInt32();
            tm.progress = is.readInt32();
            tm.usedTime = is.readInt32();
            tm.lixian_url = readUTF8(is);
            tm.ref_url = readUTF8(is);
            tm.cookies = is.readString();
            tm.cid = is.readString();
            tm.gcid = is.readString();
            tm.leftLiveTime = is.readInt32();
            int urllistNum=is.readInt32();
            // The count is bounded by the record length before allocation, so a corrupt count
            // cannot request a huge array.
            if (urllistNum < 0 || urllistNum > b.length) {
            	throw new IOException("invalid url list count: " + urllistNum);
            }
            tm.extLixianUrllist = new String[urllistNum];
            for(int i=0;i<urllistNum;i++){
            	String urlString=readUTF8(is);
            	tm.extLixianUrllist[i] = urlString;
            }
            List<XLInputStream> l=is.readList();
            // One peer entry is created for each nested record in the list.
            tm.peerList = new XLLX_PEERINFO[l.size()];
            for(int i=0;i<l.size();i++){
            	tm.peerList[i] = new XLLX_PEERINFO();
            	bytesToPeerInfo(l.get(i).toByteArray(),tm.peerList[i]);
            }
            
            tm.url = readUTF8(is);
            tm.commit_time = is.readInt64();
            tm.classvalue = is.readInt64();
        }catch(IOException e){
        	e.printStackTrace();
        	return false;
        }
        return true;
    }
    
	/**
	 * Reads one index record in fixed order. On a short record it returns false, and the fields
	 * read so far stay set.
	 */
	final boolean bytesToIndexInfo(byte[] b,XLLX_INDEXINFO p){
		boolean bok=true;
		XLInputStream is=new XLInputStream(b);
		try{
			p.result = is.readInt32();
			p.taskid = is.readInt64();
			p.gcid = is.readString();
			p.res_type = is.readInt32();
			p.cid = is.readString();
			p.filesize = is.readInt64();
			p.emule_hash = is.readString();
			p.bt_info_hash = is.readString();
			p.fileindex = is.readInt32();
			p.bcid = is.readString();
			p.parthash = is.readString();
			p.aichhash = is.readString();
			p.query_seed_svr_threshold = is.readInt32();
			p.pub_filesize_threshold = is.readInt32();
			p.link_rank = is.readInt32();
			p.dspider_ctrl_flag = is.readInt32();
			p.file_suffix = readUTF8(is);
			p.gcid_part_size = is.readInt32();
			p.gcid_level = is.readInt32();
			p.control_flag = is.readInt32();
			p.download_strategy = is.readInt32();
		}catch(IOException e){
			bok=false;
			e.printStackTrace();
		}
		return bok;
	}
}

/*
 * Uploads one local file to a router over its HTTP interface, resuming from wherever the router
 * says an earlier attempt stopped. On a worker thread, run first checks for an active Wi-Fi
 * connection. It then calls updateUploadInfo, which asks the router for upload progress and sets
 * uploadStartPos. Next it calls uploadFile, which streams the rest of the file as a hand-built
 * multipart POST over a raw socket. Progress and the final state are reported to the manager's
 * listeners, and getUploadedSize reads the same uploadStartPos counter that the transfer advances.
 */
package com.cyvolio.timealbum.dev.router;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLUploader;
import com.cyvolio.timealbum.dev.XLUploaderManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XLRouterUploader extends XLUploader {

	private XLRouterDevice mdev = null;
	private Context mContext = null;

	/**
	 * Byte offset where sending resumes; uploadFile advances it chunk by chunk, so it also serves
	 * as the progress figure.
	 */
	private long uploadStartPos = 0;
	private static final int readBufferLength = 50*1024;
    private final String boundary = "---------------------------7dc33f560eeac"; 
	/**
	 * Allocated on the first upload and reused by later calls on this instance.
	 */
	private byte[] readBuffer = null;
	
	private State mState = State.unstart;
	/**
	 * Set once per run by updateUploadInfo so the router is queried only once; run clears it at
	 * the end, allowing the next run to query again.
	 */
	private boolean bUpdateUploadInfo = false;
	
	/**
	 * Cleared only when the router already holds a complete copy, letting callers tell a skipped
	 * file from a transferred one.
	 */
	private boolean isReallyUploaded = true;
	
	public XLRouterUploader(Context context, XLRouterDevice dev, String srcFile, String target)
    {
    	super(srcFile, target);
    	this.mdev = dev;
    	this.mContext = context;
    }
    
    @Override
    public void run(){
    	// Listeners are notified once here and once at the end, whatever the outcome.
    	mState = State.started;
    	XLUploaderManager.getInstance().fireListener(64820, this);
    	
    	ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	    // Without an active connected Wi-Fi network nothing is sent and mState stays at started.
	    if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()){
	    	XLLog.d("XLRouterUploader", "start upload file: " + super.getSaveName());
	    	
	    	/**请求服务器查询上次上传的进度*/
	    	updateUploadInfo();
	    	XLLog.d("Update", "XLRouterUploader run , start from uploadStartPos: " + uploadStartPos);
	    	// When the router reports the full size already stored, uploadStartPos equals the file
	    	// size and the transfer is skipped as a success.
	    	if(uploadStartPos < getFileSizes()){
	    		if(uploadFile(uploadStartPos)){
		    		mState = State.success;
		    	}else{
		    		// A failed transfer counts as a pause if the uploader was canceled, and as an
		    		// error otherwise.
		    		if(super.isCanceled())
		    			mState = State.pause;
		    		else
		    	   		mState = State.error;
		    	}
		    	XLLog.d("XLRouterUploader", "upload file end: " + super.getSaveName());
	    	}else{
	    		mState = State.success;
	    		isReallyUploaded = false;
	    		XLLog.d("XLRouterUploader", "already uploaded: " + super.getSaveName());
	    	}
	    }else{
	    	XLLog.d("XLRouterUploader", "nowifi: " + super.getSaveName());
	    }
	    XLUploaderManager.getInstance().fireListener(64821, this);
	    bUpdateUploadInfo = false;
    }
    
    @Override
    public void updateProcess() {
    	// Before the run has queried the router, progress is first fetched on a background thread;
    	// afterwards the local counter is reported directly, which is the path taken for every
    	// chunk uploadFile sends.
    	if(!bUpdateUploadInfo){
    		new Thread(new Runnable() {
				
				@Override
				public void run() {
					updateUploadInfo();
					XLUploaderManager.getInstance().fireListener(64822, XLRouterUploader.this);
				}
			}).start();
    	}else{
    		XLUploaderManager.getInstance().fireListener(64822, this);
    	}
    }

    @Override
	public State getStatus() {
		return mState;
	}
    
  //请求服务器查询上次上传的进度
    private void updateUploadInfo() {   	
    	// Only the first call after the flag is cleared contacts the router; later calls return at
    	// once and leave uploadStartPos unchanged.
    	if(!bUpdateUploadInfo){
    		bUpdateUploadInfo = true;
    		HttpURLConnection conn = null;
    		try {
    			//注意：隐藏文件 filename 有两种格式，需要对这两种都进行查询
    			String[] fileName = new String[2];
    			// Both spellings are always queried, the plain name first. For example, ".a.jpg"
    			// queries "a.jpg" and then ".a.jpg", while "a.jpg" queries "a.jpg" and then
    			// ".a.jpg".
    			if(super.getSaveName().startsWith(".")) {
    				fileName[0] = super.getSaveName().substring(1);
    				fileName[1] = super.getSaveName();
    			}else {
    				fileName[0] = super.getSaveName();
    				fileName[1] = "."+super.getSaveName();
    			}
    			for(int i=0; i< 2; i++) {
	    			String url = String.format("http://%s:81/protocol.csp?fname=storage&opt=upfinfo&filepath=" +
	    					"%s/%s&function=get", mdev.getHandle().getIP(), encode(super.getSavePath()), encode(fileName[i]));
	    			URL reqUrl = new URL(url);
	    			conn = (HttpURLConnection)reqUrl.openConnection();
	    			conn.setUseCaches(false);
	    			conn.setConnectTimeout(5*1000);
	    			conn.setRequestMethod("GET");
	    			conn.setReadTimeout(5*1000);
	    			// The session cookie comes from the device's request handler, so a login must
	    			// already exist.
	    			conn.setRequestProperty("Cookie", "SESSID=" + mdev.getReqHandler().getSessionID());
	    			conn.setRequestProperty("Connection", "Keep-Alive");  
	    			
	    			int res = conn.getResponseCode();
	    			if (res == HttpURLConnection.HTTP_OK){
	    				int tmpstu = 0, filestu = 0, errno = 0;
	    				long tmpbyte = 0, filebyte = 0;
	    				InputStream in = conn.getInputStream();
	    				
	    				XmlPullParser xmlParser = Xml.newPullParser(); 
	    				xmlParser.setInput(in, "utf-8");
	    				 
	    				int evtType = xmlParser.getEventType();
	    				
	    				while (evtType != XmlPullParser.END_DOCUMENT) {  
	    					switch(evtType) {  			
	    						case XmlPullParser.START_TAG:
	    							String tag = xmlParser.getName();
	    						 	if(tag.equalsIgnoreCase("tmpstu")){ 
	    						 		String text = xmlParser.nextText();
	    								// An empty element counts as zero, so a missing value
	    								// reads as "no progress".
	    								if(text.isEmpty())
	    									tmpstu = 0;
	    								else
	    									tmpstu = Integer.valueOf(text);
	    							}
	    						 	else if(tag.equalsIgnoreCase("tmpbyte")) {
	    						 		String text = xmlParser.nextText();
	    								if(text.isEmpty())
	    									tmpbyte = 0;
	    								else
	    									tmpbyte = Integer.valueOf(text);	    						 		
	    						 	}
	    							else if(tag.equalsIgnoreCase("filestu")) {
	    								String text = xmlParser.nextText();
	    								if(text.isEmpty())
	    									filestu = 0;
	    								else
	    									filestu = Integer.valueOf(text);
	    							}
	    							else if(tag.equalsIgnoreCase("filebyte")) {
	    								String text = xmlParser.nextText();
	    								if(text.isEmpty())
	    									filebyte = 0;
	    								else
	    									filebyte = Integer.valueOf(text);
	    							}
	    							else if(tag.equalsIgnoreCase("errno")) {
	    								String text = xmlParser.nextText();
	    								if(text.isEmpty())
	    									errno = 0;
	    								else
	    									errno = Integer.valueOf(text);
	    							}
	    							break;
	    						case XmlPullParser.END_TAG:
	    							break;
	    						case XmlPullParser.END_DOCUMENT:
	    							break; 					
	    					}   					
	    					evtType = xmlParser.next();
	    				}
	    				
	    				// A nonzero errno leaves uploadStartPos as it was, and the next name form
	    				// is tried.
	    				if(errno == 0){
	    					if(filestu == 1)
	    					{//文件已经完整上传
	    						// A completed file counts only if its size matches the local one.
	    						// Otherwise the upload restarts from zero.
	    						if(filebyte == super.getFileSizes()) {
	    							uploadStartPos = super.getFileSizes();
	    							return;
	    						}
	    						else
	    							uploadStartPos = 0;
	    					}
	    					else{
	    						// A partial temporary upload is resumed only under the exact save
	    						// name; a match on the other spelling restarts at zero.
	    						if(tmpstu == 1 && fileName[i].equals(super.getSaveName()))
	    						{	    			
	    							uploadStartPos = tmpbyte; //获取服务器上次上传的进度
	    							return;
	    						}
	    						else
	    							uploadStartPos = 0;
	    					}
	    				}
	    			}
	    			conn.disconnect();
    			}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}	
	}
    
    /**
     * Returns true only when every byte from beginPos to the end was sent and the router answered
     * with status 200. Cancellation, exceptions or a non-200 reply all yield false.
     */
    private boolean uploadFile(long beginPos) {
    	try {
    		String uploadtype = "overwrite";
    		// Offset zero asks the router to replace any existing file, and a nonzero offset asks
    		// it to append at tmpbyte.
    		if(beginPos != 0)
    			uploadtype = "continue";
    		Socket socket = new Socket();
    		socket.connect(new InetSocketAddress(mdev.getHandle().getIP(), 80), 5000);
    		socket.setSoTimeout(5000);
    		socket.setSendBufferSize(512000);
    		socket.setTcpNoDelay(true);
    		
    		InputStream input = socket.getInputStream();
    		OutputStream out = socket.getOutputStream();
        	DataOutputStream output =  new DataOutputStream(out);
        	
    		String url = String.format("upload.csp?uploadpath=%s&file=%s&opt=%s&tmpbyte=%d",
					encode(super.getSavePath()), encode(super.getSaveName())
					, uploadtype, beginPos);  

    		ByteArrayOutputStream httpheadstream = new ByteArrayOutputStream();
    		DataOutputStream _httpheadstream = new DataOutputStream(httpheadstream);   		
    		_httpheadstream.writeBytes(String.format("POST /%s HTTP/1.1\r\n", url));   		
    		_httpheadstream.writeBytes(String.format("Content-Type: multipart/form-data; boundary=%s\r\n", "---------------------------7dc33f560eeac"));
    		_httpheadstream.writeBytes(String.format("Cookie: SESSID=%s\r\n", mdev.getReqHandler().getSessionID()));
    		_httpheadstream.writeBytes(String.format("Accept: text/html, application/xhtml+xml, */*\r\n"));
			_httpheadstream.writeBytes(String.format("Host: %s:%d\r\n", mdev.getHandle().getIP(), 80));
    		_httpheadstream.writeBytes(String.format("User-Agent: Asio Http Client Class\r\n"));
    		_httpheadstream.writeBytes(String.format("Connection: Keep-Alive\r\n"));
    		_httpheadstream.writeBytes(String.format("Accept-Language: zh-cn,zh;q=0.5\r\n"));
    		
    		// The part header and the closing tail are built first because their sizes are part of
    		// Content-Length.
    		ByteArrayOutputStream headstream = new ByteArrayOutputStream();
    		DataOutputStream _headstream = new DataOutputStream(headstream);
    		_headstream.writeBytes("-----------------------------7dc33f560eeac\r\n");  
    		_headstream.writeBytes("Content-Disposition: form-data; name=\"");  
    		_headstream.write(getSaveName().getBytes());
    		_headstream.writeBytes("\"; filename=\"");  
    		_headstream.write(getSaveName().getBytes());  
    		_headstream.writeBytes("\"\r\n");  
    		_headstream.writeBytes("Content-Type: text/plain\r\n");  
    		_headstream.writeBytes("\r\n");  
    		_headstream.flush();
    		
    		ByteArrayOutputStream tailstream = new ByteArrayOutputStream();
    		DataOutputStream _tailstream = new DataOutputStream(tailstream);
    		_tailstream.writeBytes("\r\n-----------------------------7dc33f560eeac--\r\n");  
    		_tailstream.flush();
    		// Only the unsent remainder is counted. For example, a 1000-byte file resumed at 400
    		// with a 150-byte part header and a 50-byte tail declares 600 + 150 + 50 = 800.
    		long contentlen = getFileSizes() + headstream.size() + tailstream.size() - uploadStartPos;
    		_httpheadstream.writeBytes(String.format("Content-Length: %d\r\n\r\n", contentlen));
    		_httpheadstream.flush();
    		output.write(httpheadstream.toByteArray());
    		_httpheadstream.close();
    		httpheadstream.close();
    		output.write(headstream.toByteArray());
    		output.flush();
			
    		
    		File upfile = new File(getSrcFile());
    		FileInputStream inputfile = new FileInputStream(upfile);
    		// Skipping to beginPos makes the body carry only the bytes the router does not yet
    		// have.
    		inputfile.skip(beginPos); //java中，如果将指针指到文件结尾后，再进行长度获取，则返回值为0
    		if(readBuffer == null)
    			readBuffer = new byte[readBufferLength];
    		// The cancel flag is checked before each chunk of up to 50 KB, so a cancel stops the
    		// body mid-stream.
    		while(!isCanceled())
    		{
    			int n = inputfile.read(readBuffer);
    			if(n > 0)
    			{
    				output.write(readBuffer, 0, n);
    				output.flush();
    				updateProcess();
	    			// The offset advances only after the chunk has been written and flushed, so
	    			// getUploadedSize never counts unsent bytes.
	    			uploadStartPos += n;
    			}
    			// A short read is taken as end of file, which ends the loop.
    			if(n < readBufferLength) //文件已经读到末尾了
    				break;
    		}
    		inputfile.close();   
    		
    		int stateCode = 404;
    		// The closing boundary is sent and the reply read only after the whole file has gone
    		// out. A canceled transfer therefore keeps 404 and returns false.
    		if(uploadStartPos == super.getFileSizes()){
    			output.write(tailstream.toByteArray());
    			output.flush();
    			
    			//获取服务器状态码
    	        InputStreamReader reader = new InputStreamReader(input, "GBK");
	        	BufferedReader br = new BufferedReader(reader);			
	        	String firstLine = br.readLine();   	        		        	        				        				
        		if(firstLine != null){
        			// The status code is the second space-separated token of the status line, as
        			// in "HTTP/1.1 200 OK".
        			String strCode = firstLine.split(" ")[1];
        			if(strCode.isEmpty())
    					stateCode = 0;
        			else
        				stateCode = Integer.parseInt(strCode);
        		}
        		br.close();     	        		  
	        	reader.close();
    		}
    		socket.close();
    		
    		output.close();
    		out.close();
    		input.close();
    		_headstream.close();
    		headstream.close();
    		_tailstream.close();
    		tailstream.close();
			return stateCode == 200;
		}catch(SocketTimeoutException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	XLLog.e("XLRouterUploader", "upload fail:" + getSrcFile());
    	return false;
    }
    
    private String encode(String value) throws Exception{
		// URLEncoder turns spaces into "+", which is swapped for "%20" inside these query strings,
		// so "my file.jpg" becomes "my%20file.jpg".
		return URLEncoder.encode(value, "UTF-8").replaceAll("\\+", "%20");
	}
    
    @Override
	public long getUploadedSize() {
		return uploadStartPos;
	}

	public boolean isReallyUploaded() {
		return isReallyUploaded;
	}
}

/*
 * Describes one local album folder: id, name, picture and video counts, cover bitmap, a file name,
 * a path and a file type. It has three text or byte forms: toString for logs, JSON through toJson
 * and loadFromJson, and binary through toByteArray and fromByteArray. The cover bitmap is left out
 * of both the JSON and the binary form.
 */
package com.cyvolio.timealbum.helper;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地相册文件夹内容类
 * 
 * @ClassName: MediaFolder
 */
public class MediaFolder implements Serializable{
	/**
	 * These values are what fileType holds.
	 */
	public static final int FILE_TYPE_PIC = 1;
	public static final int FILE_TYPE_VIDEO = 2;
	public static final int FILE_TYPE_UNKNOWN = 0;
	private String folderId = "";
	private String folderName = "";
	private int videoCount;
	private int picCount;
	private Bitmap folderImage = null;
	private String fileName = "";
	private String filePath = "";
	private int fileType;
	
	public MediaFolder(){
		super();
	}
	public MediaFolder(String folderId, String folderName, Bitmap folderImage, String fileName, String filePath, int fileType) {
		super();
		this.folderId = folderId;
		this.folderName = folderName;
		this.folderImage = folderImage;
		this.fileName = fileName;
		this.filePath = filePath;
		this.fileType = fileType;
	}
	public String getFolderId() {
		return folderId;
	}
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public int getFileCount() {
		// For example, 3 pictures and 2 videos give 5.
		return picCount + videoCount;
	}
	public Bitmap getFolderImage() {
		return folderImage;
	}
	public void setFolderImage(Bitmap folderImage) {
		this.folderImage = folderImage;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public int getPicCount() {
		return picCount;
	}
	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}
	public int getVideoCount() {
		return videoCount;
	}
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("id=").append(folderId).append(" ")
			.append("folderName=").append(folderName).append(" ")
			.append("count=").append(getFileCount()).append(" ")
			.append("fileType=").append(fileType).append(" ")
			.append("fileName=").append(fileName).append(" ")
			.append("filePath").append(filePath);
		return sb.toString();
	}
	
    /**
     * The keys written here must match those read in loadFromJson; folderId is stored under "id".
     */
    public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("folderName", folderName);
			jsonObject.put("id", folderId);
			jsonObject.put("filePath", filePath);
			jsonObject.put("fileType", fileType);
			jsonObject.put("videoCount", videoCount);
			jsonObject.put("picCount", picCount);
			jsonObject.put("fileName", fileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return jsonObject;
    }
    
    /**
     * A missing key gives "" or 0, while malformed JSON leaves every field unchanged.
     */
    public void loadFromJson(String jsonString){
    	try {
    		JSONObject jsonObject = new JSONObject(jsonString);
    		folderId = jsonObject.optString("id");
    		folderName = jsonObject.optString("folderName");
    		filePath = jsonObject.optString("filePath");
    		fileType = jsonObject.optInt("fileType");
    		picCount = jsonObject.optInt("picCount");
    		videoCount = jsonObject.optInt("videoCount");
    		fileName = jsonObject.optString("fileName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    } 
	
	
    /**
     * The write order is the format: id, name, file name, type, picture count, video count, path;
     * fromByteArray reads the same order, so change both together.
     */
    public byte[] toByteArray(){
    	
    	byte[] buff = null;
    	
    	try
    	{
    		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
    		DataOutputStream os = new DataOutputStream(ostream);
    		
    		os.writeUTF(getFolderId());
    		// A null name, file name or path is written as an empty string.
    		os.writeUTF(getFolderName() == null?"":getFolderName());
    		os.writeUTF(getFileName() == null?"":getFileName());
    		os.writeInt(getFileType());
    		os.writeInt(getPicCount());
    		os.writeInt(getVideoCount());
    		os.writeUTF(getFilePath() == null?"":getFilePath());
    		os.flush();
    		
    		os.close();
    		buff = ostream.toByteArray();
    		ostream.close();
    	}
    	catch(IOException e)
    	{
    		e.printStackTrace();
    	}
    	
    	// null is returned on IOException, for example when a string encodes to more than 65535
    	// bytes and writeUTF throws UTFDataFormatException.
    	return buff;
    }
    
    /**
     * Reads len bytes starting at offset in buff; short data throws EOFException and returns
     * false, but fields set before the break keep their new values.
     */
    public boolean fromByteArray(byte[] buff, int offset, int len){
    	
    	boolean suc = false;
    	
    	try{
    		ByteArrayInputStream istream = new ByteArrayInputStream(buff, offset, len);
    		DataInputStream is = new DataInputStream(istream);
    		
    		setFolderId(is.readUTF());
    		setFolderName(is.readUTF());
    		setFileName(is.readUTF());
    		setFileType(is.readInt());
    		setPicCount(is.readInt());
    		setVideoCount(is.readInt());
    		setFilePath(is.readUTF());
    		
    		is.close();
    		
    		istream.close();
    		
    		// Reached only after all seven fields have been read.
    		suc = true;
    	}
    	catch(IOException e)
    	{
    		e.printStackTrace();
    	}
    	return suc;
    }
}

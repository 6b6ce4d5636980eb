/*
 * Holds one album tag's data, filled by Gson from JSON through the @Expose/@SerializedName fields,
 * and also converted to and from a compact binary form. toByteArray and fromByteArray use the same
 * fixed field order, so bytes written by one can be read back by the other. Both methods print the
 * stack trace of an IOException and report failure through their return value.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class XLTag {
	/**
	 * The three TAGTYPE constants are not referenced inside this class.
	 */
	public static final int TAGTYPE_VIRTUAL = 0;
	public static final int TAGTYPE_PHYSICS = 1;
	public static final int TAGTYPE_BACKUP = 2;
		
	@Expose
	@SerializedName("tagid")
	public int tagId;

	@Expose
	@SerializedName("name")
	public String name;

	@Expose
	@SerializedName("createTime")
	public long createTime;
	
	@Expose
	@SerializedName("imgcount")
	public int imageCount;

	@Expose
	@SerializedName("videocount")
	public int videoCount;

	@Expose
	@SerializedName("physics")
	public int physics;
	
	/**
	 * Writes name, tagId, createTime, imageCount, videoCount and physics in that order. Example:
	 * name "Trip" gives 2 length bytes + 4 UTF-8 bytes + 4 + 8 + 4 + 4 + 4 = 30 bytes. Returns
	 * null if an IOException occurs.
	 */
	public byte[] toByteArray(){
		byte[] buffer = null;
		try{
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);  
			dataOutputStream.writeUTF(name);
			dataOutputStream.writeInt(tagId);
			dataOutputStream.writeLong(createTime);
			dataOutputStream.writeInt(imageCount);
			dataOutputStream.writeInt(videoCount);
			dataOutputStream.writeInt(physics);
			dataOutputStream.flush();
			dataOutputStream.close();
			buffer = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();  
		} catch(IOException ef) {  
			ef.printStackTrace();  
		}
		return buffer;
	}
	
	/**
	 * Reads only the bytes from offset to offset + length, in the same order toByteArray writes
	 * them. Returns true only if every field was read; on an IOException it returns false, and any
	 * fields already read keep their new values.
	 */
	public boolean fromByteArray(byte[] buffer, int offset, int length){
		boolean ret = false;
		try{
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer, offset, length);  
			DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);  
			name = dataInputStream.readUTF();
			tagId = dataInputStream.readInt();
			createTime = dataInputStream.readLong();
			imageCount = dataInputStream.readInt();
			videoCount = dataInputStream.readInt();
			physics = dataInputStream.readInt();
			dataInputStream.close();
			byteArrayInputStream.close();
			ret = true;
		} catch(IOException ef) {  
			ef.printStackTrace();  
		}
		return ret;
	}
}

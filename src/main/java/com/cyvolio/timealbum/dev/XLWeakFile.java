/*
 * Represents a device file that keeps nothing but an image path on the device. It builds the
 * download URL from the device's IP address plus that path, and builds the image key from its MAC
 * address plus the path. It serializes only the path, as one length-prefixed modified UTF-8
 * string. toByteArray and fromByteArray form a matching writeUTF/readUTF pair. Both image-type
 * methods return 0.
 */
package com.cyvolio.timealbum.dev;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 只保存图片路径的简单文件
 *
 */
public class XLWeakFile extends XLFile {
	/**
	 * Starts as an empty string rather than null, because writeUTF throws NullPointerException on
	 * null.
	 */
	private String mBitmapPath = "";
	
	public XLWeakFile(XLDevice dev) {
		super(dev, 0, XLFile.XL_FILE_TYPE.XLFT_OTHER);
	}
	
	@Override
	public String getImageUrl(int imageType) {
		String downUrl = "http://" + getDev().getHandle().getIP() + ":80"
                + getBitmapPath();
		return downUrl;
	}

	@Override
	public String getImageKey(int imageType) {
		// Uses the MAC rather than the IP, so the same path keeps the same key if the device's IP
		// changes.
		return "http://" + getDev().getMac() + getBitmapPath();
	}

	@Override
	public int getImageType(String imageUrl) {
		
		return 0;
	}

	@Override
	public int getImageType() {
		return 0;
	}

	@Override
	public byte[] toByteArray() {
		
		byte[] buff = null;
        try {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(ostream);
            
            // writeUTF adds a two-byte length prefix, so a path over 65535 encoded bytes throws
            // UTFDataFormatException, which is caught and yields null.
            os.writeUTF(getBitmapPath());
            
            os.flush();
            os.close();
            buff = ostream.toByteArray();
            ostream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buff;
	}

	@Override
	public boolean fromByteArray(byte[] buff, int offset, int len) {
		boolean suc = false;
        try {
            // Reads only bytes offset to offset+len; if readUTF fails, the path is left unchanged
            // and false is returned.
            ByteArrayInputStream istream = new ByteArrayInputStream(buff, offset, len);
            DataInputStream is = new DataInputStream(istream);
            
            setBitmapPath(is.readUTF());
            
            is.close();
            istream.close();
            suc = true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return suc;
	}

	public String getBitmapPath() {
		return mBitmapPath;
	}

	public void setBitmapPath(String bitmapPath) {
		this.mBitmapPath = bitmapPath;
	}
	
	@Override
	public String getDownLoadUrl() {
		return getImageUrl(0);
	}
}

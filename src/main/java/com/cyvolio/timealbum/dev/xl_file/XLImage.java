/*
 * Represents one image on a device: its dimensions, rotation, which derived sizes exist, and three
 * lazily filled caches indexed by image type 0 to 2 that hold the encoded remote path, the device
 * download URL and a thumbnail URL. getImageUrl fills the path cache first and then asks the
 * device for the download URL. getThumbnailUrl builds a request against the configured base URL in
 * one of two formats, chosen by what the device supports. Instances are created from an Album
 * entity or copied, and they can be written to and read back from a fixed binary layout.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.net.Uri;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 图片类对象，可序列化
 */
public class XLImage extends XLFile implements Serializable{

	private static final long serialVersionUID = 1L;
	
	// 宽高
	private int mImageWidth = 0;
	private int mImageHeight = 0;
	
	//是否包含大图、小图
	private boolean mIsFullImageExist = false;	//大图
	private boolean mIsMinImageExist = false;	//小图
	
	private int rotation;
	
	// 远程路径
	private String[] mImageRemoteAbsPath = new String[3];
	
	// 图片url
	private String[] mImageUrls = new String[3];

	// 缩略图
	private String[] mThumbnailUrls = new String[3];
	
	public XLImage(XLDevice dev, long id) {
		super(dev, id, XLFile.XL_FILE_TYPE.XLFT_IMAGE);
		rotation = 0;
	}

	/*
	 *  复制构造函数
	 */
	public XLImage(XLImage other) {
		super(other);
		// Rotation and file attributes are not taken from other: rotation is reset to 0 and the
		// attributes keep the base default.
		rotation = 0;
		// Copies the three cache arrays element by element, so later fills of one object's caches
		// do not appear in the other.
		System.arraycopy(other.mImageRemoteAbsPath, 0, mImageRemoteAbsPath, 0, 3);
		System.arraycopy(other.mImageUrls, 0, mImageUrls, 0, 3);
		System.arraycopy(other.mThumbnailUrls, 0, mThumbnailUrls, 0, 3);
		setCreateTime(other.getCreateTime());
		setImageHeight(other.getImageHeight());
		setImageWidth(other.getImageWidth());
		mIsFullImageExist = other.mIsFullImageExist;
		mIsMinImageExist = other.mIsMinImageExist;
	}
	
	public static XLImage newFromEntityAlbum(XLDevice dev, Album info) {
		XLImage image = new XLImage(dev, info.id);
		image.setFileSize(info.size);
		// The entity path is URL-decoded before it is stored, e.g. /a%20b/c.jpg is kept as /a
		// b/c.jpg, and setFilePath also derives the file name.
		image.setFilePath(Uri.decode(info.path));
		image.setCreateTime(info.time);
		image.setImageHeight(info.height);
		image.setImageWidth(info.width);
		image.setRotation(info.rotation);
		// A non-empty thumbnail list marks both the large and the thumbnail image as present;
		// otherwise both flags stay false.
		if (info.thumblist != null && info.thumblist.size() > 0) {
			image.setExistImageType(XLFile.IMGTYPE_LARGE, true);
			image.setExistImageType(XLFile.IMGTYPE_THUMBNAIL, true);
		}
		image.setFileAttr(info.type);
		return image;
	}
	
	@Override
	public int getRotation() {
		return rotation;
	}
	
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	
	public void setExistImageType(int imageType, boolean isExist) {
		if (imageType == XLFile.IMGTYPE_LARGE) {
			mIsFullImageExist = isExist;
		} else if (imageType == XLFile.IMGTYPE_THUMBNAIL) {
			mIsMinImageExist = isExist;
		}
	}
	
	/**
	 * 获取图片已存在的类型，小图优先于大图
	 * @return
	 *     值为IMGTYPE_ORIGINAL, IMGTYPE_LARGE或IMGTYPE_THUMBNAIL
	 */
	public int getExistImageType() {
		if(mIsMinImageExist) {
			return XLFile.IMGTYPE_THUMBNAIL;
		} else if(mIsFullImageExist) {
			return XLFile.IMGTYPE_LARGE;
		} else return XLFile.IMGTYPE_ORIGINAL;
	}
	
	public int getImageHeight() {
		return mImageHeight;
	}
	
	public void setImageHeight(int height) {
		mImageHeight = height;
	}
	
	public int getImageWidth() {
		return mImageWidth;
	}
	
	public void setImageWidth(int width) {
		mImageWidth = width;
	}
	
	/**
	 * 根据不同的获取图片的类型，获取平台上图片的绝对路径
	 * @param imageType
	 *      获取图片的类型，值参照IMGTYPE_ORIGINAL, IMGTYPE_LARGE和IMGTYPE_THUMBNAIL
	 * @return
	 *     根据不同的图片类型，获取平台上该图片的绝对路径
	 */
	public String getAbsPath(int imageType) {
		// Computed once per type; with no device getRemoteAbsPath stores nothing, so the slot
		// stays null and is tried again on the next call.
		if(mImageRemoteAbsPath[imageType % 3] == null) {
			getRemoteAbsPath(imageType);
		}
		return mImageRemoteAbsPath[imageType % 3];
	}
	
	/**
	 * 获取图片在平台上的绝对偏移路径：不包括http://域名部分
	 * @return
	 *     返回指定图片类型的路径
	 */
	private String getRemoteAbsPath(int imageType) {
		if (getDev() == null) return "";
		StringBuilder sb = new StringBuilder();
		
		if (imageType == IMGTYPE_ORIGINAL) { //ORIGINAL FILE
			// Encodes every character except slash, e.g. /a b/c.jpg becomes /a%20b/c.jpg.
			sb.append(Uri.encode(super.getFilePath(),"/"));
		} else {
			String path = "";
			if (imageType == IMGTYPE_LARGE) {	//大图
				// Large and thumbnail paths come from the .Thumbs path in XLFile, which is empty
				// when the device check fails or the path is short; that empty result is cached
				// too.
				path = getImageDiskPath(false);
			} else if (imageType == IMGTYPE_THUMBNAIL) {	// 小图
				path = getImageDiskPath(true);
			}
			sb.append(Uri.encode(path,"/"));
		}
		XLLog.d("getRemoteAbsPath", "path = "+sb.toString());
		mImageRemoteAbsPath[imageType] = sb.toString();
		return mImageRemoteAbsPath[imageType % 3];
	}
	
	/**
	 * 获取图片的下载地址
	 * @param imageType
	 *      获取图片类型
	 * @return
	 *     根据图片类型，获取图片地址
	 */
	private String getDownloadPath(int imageType) {
		if (getDev() == null) return "";
		// The device builds the download URL from the encoded path.
		String str = getDev().getDownloadUrlByPath(getAbsPath(imageType)); 
		mImageUrls[imageType] = str;
		return mImageUrls[imageType % 3];
	}
	
	@Override
	public String getImageUrl(int imageType){
		getAbsPath(imageType);
		if(mImageUrls[imageType % 3] == null) {
			getDownloadPath(imageType);
		}
		return mImageUrls[imageType % 3];
	}
	
	public String getThumbnailUrl(int imageType) {
		// Built once per type; with no device an empty string is cached.
		if (mThumbnailUrls[imageType % 3] == null) {
			if(getDev() == null){
			    mThumbnailUrls[imageType % 3] = "";
			} else {
			    StringBuilder sb = new StringBuilder();
			    int order = 1;
                // If the device supports on-the-fly generation, the request carries the file path,
                // size, an order number (thumbnail 1, large 2, original 3) and the logged-in user
                // id; otherwise the cached remote path of that type is appended to the base URL.
                if(super.getDev().isSupportImmeGenPic()){/*支持即时图库协议*/
                    
                    if(imageType == IMGTYPE_THUMBNAIL) order = 1;
                    else if(imageType == IMGTYPE_LARGE) order = 2;
                    else if(imageType == IMGTYPE_ORIGINAL) order = 3;
                    
                    String transitParam = XLUrlRefrence.getTransitParam(getDev(), 8, 2);
                    sb.append(UrlConfig.dtBaseUrl);
                    sb.append("/dlna.csp?fname=dlna&opt=getfiledata&path=")
                      .append(Uri.encode(getFilePath(),"/"))
                      .append("&size=")
                      .append(getFileSize())
                      .append("&order=")
                      .append(order)
                      .append("&userid=")
                      .append(LoginHelper.getInstance().getUserInfo().getUserId())
                      .append("&SESSID=&");
                    sb.append(transitParam);
                    
                }else{
                    String transitParam = XLUrlRefrence.getTransitParam(getDev(), 3, 2);
                	sb.append(UrlConfig.dtBaseUrl);
                    sb.append(getAbsPath(imageType));
                    sb.append("?SESSID=&");
                    sb.append(transitParam);
                }
			    mThumbnailUrls[imageType % 3] = sb.toString();
			}
		}
		return mThumbnailUrls[imageType % 3];
	}

	@Override
	public int getImageType() {
		return getExistImageType();
	}
	
	@Override
	public byte[] toByteArray() {
		// Layout in order: long id, long size, UTF path, long creation time, int height, int
		// width, int large flag, int thumbnail flag, int rotation; 46 bytes plus the path's
		// encoded length.
		byte[] btIdArray = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream;
			byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeLong(getId());
			dataOutputStream.writeLong(getFileSize());
			// writeUTF puts a two-byte length before the path, so a path of more than 65535
			// encoded bytes throws and the method returns null.
			dataOutputStream.writeUTF(getFilePath());
			dataOutputStream.writeLong(getCreateTime());
			dataOutputStream.writeInt(getImageHeight());
			dataOutputStream.writeInt(getImageWidth());
			dataOutputStream.writeInt(mIsFullImageExist ? 1 : 0);
			dataOutputStream.writeInt(mIsMinImageExist ? 1 : 0);
			dataOutputStream.writeInt(getRotation());
			dataOutputStream.flush();
			dataOutputStream.close();
			btIdArray = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return btIdArray;
	}

	@Override
	public boolean fromByteArray(byte[] bt, int offset, int len) {
		try {
			ByteArrayInputStream byteArrayInputStream;
			// Reads len bytes from offset in the order toByteArray writes them; device and file
			// type are not in the data and keep their constructor values.
			byteArrayInputStream = new ByteArrayInputStream(bt, offset, len);
			DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
			mlFileID = dataInputStream.readLong();
			setFileSize(dataInputStream.readLong());
			setFilePath(dataInputStream.readUTF());
			setCreateTime(dataInputStream.readLong());
			setImageHeight(dataInputStream.readInt());
			setImageWidth(dataInputStream.readInt());
			setExistImageType(XLFile.IMGTYPE_LARGE, dataInputStream.readInt() != 0);
			setExistImageType(XLFile.IMGTYPE_THUMBNAIL, dataInputStream.readInt() != 0);
			setRotation(dataInputStream.readInt());
			dataInputStream.close();
			byteArrayInputStream.close();
			return true;
		} catch (IOException e) {	
			// Short or malformed data ends in an IOException such as EOFException and a false
			// result, and any fields read before that point have already changed.
			e.printStackTrace();
		}
		return false;
	}
}

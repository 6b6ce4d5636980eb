/*
 * Compile-time switches and shared strings for the app: feature flags, debug toggles, display
 * names for special folders and toast messages.
 */
package com.cyvolio.timealbum.common;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;

public class TimeAlbumConfig {
	
	public static final boolean isLimitedDiamondUser = true;
	public static final boolean isLimitVideo = true;
	private static boolean sUseNewPhotoAlbum = false;
	
    /**
     * NEW_BACKUP is not final, so unlike the flags around it, code can change it at run time.
     */
    public static  boolean NEW_BACKUP = true;
	
	public static final boolean UPDATE_NEW_VERSION = true; // 是否更新新版本
	/**
	 * 定义第三方特殊的名称映射
	 */
	public interface SpecialFileNameMap {
		/**
		 * The MapTo names are read from app resources when this interface is first initialized, so
		 * the application context must exist by then.
		 */
		final String PrivateFolder = ".private";
		final String PrivateFolderMapTo = TimeAlbumApplication.getContext()
				.getString(R.string.folder_private_map_name);
		final String ShareX9Folder = "shared_x9";
		final String ShareX9FolderMapTo = TimeAlbumApplication.getContext()
				.getString(R.string.folder_shared_x9_map_name);

	}

	public interface DEBUG {// 测试相关的开关

		/**
		 * Flags written "false || DEBUG_ALL" take DEBUG_ALL's value, while those written "false &&
		 * DEBUG_ALL" stay false whatever DEBUG_ALL holds.
		 */
		boolean DEBUG_ALL = false; // 全局开关，请保持与下面的开关一致

		// debug控制
		boolean DEBUG_TEST_UPLOAD_BTN = false || DEBUG_ALL; // 上传测试
		// 模拟新旧服务器切换
		boolean DEBUG_UPDATE_TEST_SERVER = false && DEBUG_ALL; // 更新时走新旧更新服务器的开关，true为测试服务器
		boolean DEBUG_NEW_IMAGE_PROTOCOL = false && DEBUG_ALL; // 模拟新的看大图协议，false为走原来老的协议，true模拟走新协议里的缓存资源页面
		boolean DEBUG_IMAGE_VIWER_ACTIVITY = false && DEBUG_ALL; // false：使用老的看大图Activity，true：使用新的看大图Activity
		boolean DEBUG_MANUAL_UPDATE = false && DEBUG_ALL; // debug版本进行手动更新开关
		boolean DBUG_REECONSTRUCT_REAL_VIDEO = false && DEBUG_ALL;
		boolean BUCK_EXO = false && DEBUG_ALL;// exo相关开关
		boolean DEBUG_CLOSE_CRASH_HANDLER = false && DEBUG_ALL; // 关闭globalExceptionhandler
		boolean DEBUG_PROTOCOL_BTN = false || DEBUG_ALL;// 日志分析
		boolean DEBUG_INNER_TEST_URL = false && DEBUG_ALL; //是否使用内部的测试列表下载地址
		boolean DEBUG_CLEAR_LAST_BACKUP_FOLDER_ID_RECORD = false && DEBUG_ALL;//是否清除上次备份文件夹id的记录，即是否强制首次备份
		boolean NEW_MY_PHOTO = false ;//是否启用新的“我的相册”页面
	}
	
	/**
	 * True only when device is non-null, the private switch is on and device.isSupportImmeGenPic()
	 * holds; the null test runs first, so a null device returns false without any call.
	 */
	public static boolean useNewPhotoAlbumVer(XLDevice device){
		return null != device && sUseNewPhotoAlbum && device.isSupportImmeGenPic();
	}

	public static class DebugTmpEvent {
	}

	public interface ToastErr {
		String ERR_DEV_OFFLINE = "设备离线，未能发起请求";
		String ERR_REQUEST_ERR = "网络请求错误";
		String ERR_REQUEST_FAIL = "网络请求失败";
		String SET_FAIL = "设置失败";
		String SET_SUCCESS = "设置成功";

	}

}

/*
 * Stores app and device settings in Android SharedPreferences through a lazily created singleton
 * that must be given a Context through init before any preference access. Values go to one of two
 * preference files: a per-user file whose name ends with the logged-in user's id, or a common
 * "_Normal" file that does not depend on the user. While the user is logged out, both resolve to
 * the same "_Normal" file. The typed getData/setData overloads, the last device and the
 * quick-access lists use the per-user file. Quick-access directories are kept per device as a JSON
 * string of the form {"dirs":[...]}, and most changes parse the whole list, edit it in memory and
 * write it back.
 */
package com.cyvolio.timealbum.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备配置文件保存与获取帮助类
 *
 */
public class XLDeviceConfigure {
	
	private static XLDeviceConfigure mInstance = null;
	private Context mContext = null;
	private static final String SHOW_YINGBA_GUIDE_DIALOG = "show_yingba_guide_dialog";
	
	private XLDeviceConfigure(){};

	/**
	 * Double-checked creation: the lock is taken only while no instance exists, and the second
	 * null check stops two threads from both creating one.
	 */
	public static XLDeviceConfigure getInstance(){
		if(mInstance == null){
			synchronized (XLDeviceConfigure.class) {	
				if(mInstance == null){
					 mInstance = new XLDeviceConfigure();
				 }
			}			
		}		
		return mInstance;
	}
	
	/**
	 * 初始化，保存上下文
	 */
	public void init(Context context){
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// an Activity. Without this call mContext stays null, and every preference read or write
		// throws NullPointerException.
		mContext = context.getApplicationContext();
	}	
	
	private SharedPreferences getSharedPreferences(){		
		// The file name is the class name followed by the user id, so each account keeps separate
		// values. The login state is read on every call, so logging in or out switches files at
		// once.
		if(!LoginHelper.getInstance().getUserInfo().isLoggedOut()){
			return getSharedPreferences(XLDeviceConfigure.class.getName() + LoginHelper.getInstance().getUserInfo().getUserId(), 
					Context.MODE_MULTI_PROCESS);
		}else{
			return getSharedPreferences(XLDeviceConfigure.class.getName() + "_Normal", Context.MODE_MULTI_PROCESS);
		}		
	}
	
	// 不与用户关联的
	private SharedPreferences getCommonSharedPreferences() {
		return getSharedPreferences(XLDeviceConfigure.class.getName() + "_Normal", Context.MODE_MULTI_PROCESS);
	}
	
	private SharedPreferences getSharedPreferences(String fileName,int mode){
		return mContext.getSharedPreferences(fileName,mode);
	}

	public void setData(String key, String value){
		// commit writes synchronously and blocks until the file is saved. The methods that use
		// apply instead return at once and write in the background.
		getSharedPreferences().edit().putString(key, value).commit();
	}
	
	public void setData(String key, long value){
		getSharedPreferences().edit().putLong(key, value).commit();
	}
	
	public void setData(String key, int value){
		getSharedPreferences().edit().putInt(key, value).commit();
	}
	
	
	public String getData(String key, String defaultvalue){
		String result = getSharedPreferences().getString(key, defaultvalue);
		return result;
	}
	
	
	public long getData(String key, long defaultvalue){
		return getSharedPreferences().getLong(key, defaultvalue);
	}
	
	
	public int getData(String key, int defaultvalue){
		return getSharedPreferences().getInt(key, defaultvalue);
	}
	
	
	public boolean getData(String key, boolean defaultvalue){
		return getSharedPreferences().getBoolean(key, defaultvalue);
	}
	
	public void setData(String key, boolean value){
		getSharedPreferences().edit().putBoolean(key, value).commit();
	}
	
	public void setFirstStart(boolean isfirst){
		getCommonSharedPreferences().edit().putBoolean("firststart", isfirst).commit();
	}
	
	public boolean isFirstStart(){
		return getCommonSharedPreferences().getBoolean("firststart", true);
	}
	
	/** 设置日志上传域名 */
	public void setLogFileUploadHost(String ip) {
		getCommonSharedPreferences().edit().putString("LogFileUploadHost", ip).apply();
	}
	
	/** 获取日志上传域名 */
	public String getLogFileUploadHost(String defaultHost) {
		return getCommonSharedPreferences().getString("LogFileUploadHost", defaultHost);
	}
	
	/** 保存最经使用绑定的设备 */
	public void setLastDevice(String id){
		getSharedPreferences().edit().putString("lastdevice", id).commit();
	}
	
	public String getLastDevice(){
		// Returns the empty string when nothing has been saved for the current user.
		return getSharedPreferences().getString("lastdevice", "");
	}
	/**
	 * 设置手机唯一id
	 */
	public void setMobileUniqueId(String id){
		getCommonSharedPreferences().edit().putString("deviceuniqueid", id).commit();
		// Also written to uuid.txt in the app data path, so the id can be recovered when the
		// preference value is missing.
		FileUtil.writeTextToPath(id, TimeAlbumApplication.appDataPath + "/uuid.txt");
	}
	
	/**
	 * 获取手机唯一id
	 */
	public String getMobileUniqueId(){
		String id = getCommonSharedPreferences().getString("deviceuniqueid", "");
		// When the preference is empty, the file copy is read; if it is present, it is saved back
		// through setMobileUniqueId, which rewrites both copies. With neither present, the empty
		// string is returned.
		if(TextUtils.isEmpty(id)){
			id = FileUtil.readTextFile(TimeAlbumApplication.appDataPath + "/uuid.txt");
			if(!TextUtils.isEmpty(id)){
				setMobileUniqueId(id);
			}else{
				id = "";
			}
		}
		
		return id;
	}
	
	/** 设置最近绑定的设备id */
	public void setLastBoundDeviceId(String guid){
		getCommonSharedPreferences().edit().putString("lastbounddeviceid", guid).commit();
	}
	/** 获取最近绑定的设备id */
	public String getLastBoundDeviceId(){
		return getCommonSharedPreferences().getString("lastbounddeviceid", "");
	}
	
	/** 设置最近登录的userid */
	public void setLastLoginUserId(String guid){
		getCommonSharedPreferences().edit().putString("lastloginuserid", guid).commit();
	}
	/** 获取最近登录的userid */
	public String getLastLoginUserId(){
		return getCommonSharedPreferences().getString("lastloginuserid", "");
	}
	 
	/**
	 * 返回远程下载是否私有化
	 */
	public boolean isRemoteDownloadPrivate(String guid){		
		// A per-device flag in the per-user file; it is false when never set.
		return getData("RemoteDownloadPrivate_"+guid, false);		
	}
	
	/**
	 * 设置远程下载是否私有化
	 * @param guid
	 * @param isPrivate
	 */
	public void setRemoteDownloadPrivate(String guid,boolean isPrivate){		
		setData("RemoteDownloadPrivate_" + guid, isPrivate);		
	}
	
	/**
	 * 保存远程下载的盘符
	 * @param guid
	 * @param letter
	 */
	public void setLocalRemoteDownloadLetter(String guid,String letter){		
		setData("RemoteDownloadPrivateLetter_"+guid, letter);		
	}
	
	
	public String getLocalRemoteDownloadLetter(String guid){		
		// Defaults to "C:/" when no letter has been saved for this device.
		return getData("RemoteDownloadPrivateLetter_"+guid, "C:/");		
	}
	
	/** 设置时间轴显示模式 */
	public void setTimelineMode(int mode){
		setData("timeline_mode_default", mode);
	}
	
	public int getTimelineMode(int defaultMode){
		return getData("timeline_mode_default", defaultMode);
	}
	
	/** 储存中转服务器的ip */
	public void setTransitIp(String ip) {
		getCommonSharedPreferences().edit().putString("transitip", ip).commit();
	}
	
	/** 获得中转服务器的ip */
	public String getTransitIp() {
		return getCommonSharedPreferences().getString("transitip","");
	}
	
    /** 获取快速访问的路径列表
     * @param deviceId 与当前设备对应
     * */
	public ArrayList<String> getQuickAccessDirs(String deviceId){
    	String key = "QuickAccessDir_" + deviceId;
    	
    	ArrayList<String> dirs = new ArrayList<String>();
		// A missing key yields an empty list. On malformed JSON the error is printed, and any
		// entries parsed before the failure are returned.
		String json = getSharedPreferences().getString(key, null);
		if(json != null){
			try {
				JSONObject result = new JSONObject(json);
				JSONArray jsonValue = result.getJSONArray("dirs");
				for(int i=0; i<jsonValue.length(); i++){
					dirs.add(jsonValue.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	 
		return dirs;
	}
    
    /**
     * 添加快速访问目录
     * @param dir
     */
    public void addQuickAccessDir(String deviceId,String dir){
    	String key = "QuickAccessDir_" + deviceId;
    	
    	// Works on a fresh copy parsed from storage, and nothing is written when the directory is
    	// already listed.
    	ArrayList<String> dirs = getQuickAccessDirs(deviceId);
    	
    	boolean exist = false;
    	for(String d : dirs){
    		if(d.equals(dir)){
    			exist = true;
    		}
    	}
    	
    	if(!exist){
    		dirs.add(dir);
    		saveQuickAccessDirs(key, dirs);
    	}
    }
    
    /**
     * 保存快速访问路径到本地
     */
    private void saveQuickAccessDirs(String key, ArrayList<String> dirs) {
		 
    	JSONObject result = new JSONObject();
    	JSONArray array = new JSONArray();
    	for(String dir : dirs){
    		array.put(dir);
    	}
    	
    	try {
    		result.put("dirs", array);
			getSharedPreferences().edit().putString(key, result.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 删快速访问目录
     * @param dir
     */
    public void removeQuickAccessDir(String deviceId,String dir){
    	String key = "QuickAccessDir_" + deviceId;
    	
    	ArrayList<String> dirs = getQuickAccessDirs(deviceId);
    	
    	for(String d : dirs){
    		if(d.equals(dir)){
    			// The break right after removal ends the for-each before its iterator can throw
    			// ConcurrentModificationException, so only the first equal entry goes. The list is
    			// saved again even when nothing matched.
    			dirs.remove(d);
    			break;
    		}
    	}
    	
		saveQuickAccessDirs(key, dirs);
    }
    
    /**
     * 指定目录是否已经添加到快速访问列表中
     * @param dir
     * @return
     */
	public boolean isDirInQuickAccessDirs(String deviceId, String dir){
    	ArrayList<String> dirs = getQuickAccessDirs(deviceId);
    	
    	for(String d : dirs){
    		if(d.equals(dir)){
    			return true;
    		}
    	}
		return false;
	}
	
    /**
     * 获取添加到快速访问列表的目录数量
     * @return
     */
    public int getQuickAccessDirCount(String deviceId){
    	ArrayList<String> dirs = getQuickAccessDirs(deviceId);
    	return dirs.size();
    }
	
    public void removeQuickAccessDirs(String deviceId,String[] dirs){
    	String key = "QuickAccessDir_" + deviceId;
    	
    	ArrayList<String> quickAccessDirs = getQuickAccessDirs(deviceId);
    	int len = quickAccessDirs.size();
    	// Iterates from the end, so removing index i does not shift the entries still to be
    	// visited.
    	for(int i=len-1; i>=0; i--){
    		String dir = quickAccessDirs.get(i);
    		for(int j=0; j<dirs.length;j++){
    			if(dir.equals(dirs[j])){
    				quickAccessDirs.remove(i);
    				break;
    			}
    		}
    	}
    	
    	saveQuickAccessDirs(key, quickAccessDirs);
    }
    
    public void addQuickAccessDirs(String deviceId,String[] dirs) {
    	String key = "QuickAccessDir_" + deviceId;
    	
    	
    	ArrayList<String> quickAccessDirs = getQuickAccessDirs(deviceId);
    	
    	ArrayList<String> newDirs = new ArrayList<String>();
    	// Given paths are compared only with stored ones; with nothing stored, every given path is
    	// taken as is. Stored order is kept, and new paths are appended in the order given.
    	if(quickAccessDirs.size() > 0){
	    	for(String dir : dirs){
	    		boolean exist = false;
	    		for(String d : quickAccessDirs){
	    			if(d.equals(dir)){
	    				exist = true;
	    			}
	    		}

	    		if(!exist){
	    			newDirs.add(dir);
	    		}
	    	}
    	}else{
    		Collections.addAll(newDirs, dirs);
    	}
    	
    	if(newDirs.size() > 0){
    		quickAccessDirs.addAll(newDirs);
    	}
    	
    	saveQuickAccessDirs(key, quickAccessDirs);
    }
    
    /**
     * 删除对应设备的快速访问目录
     * @param deviceId
     */
    public void removeQuickAccessDirsOfDevice(String deviceId){
    	ArrayList<String> quickAccessDirs = getQuickAccessDirs(deviceId);
    	
    	// Nothing is written when the device has no stored directories. Otherwise an empty list is
    	// saved rather than the key being removed.
    	if(quickAccessDirs.size() <= 0) return;
    	
    	String key = "QuickAccessDir_" + deviceId;
    	saveQuickAccessDirs(key, new ArrayList<String>());
    }
    
    /**
     * 删除匿名用户下对应设备的快速访问目录
     * @param deviceId
     */
    public void removeAnonymousDeviceDirs(String deviceId){
    	// Uses the common file, the one used while logged out, and replaces any stored value for
    	// the device with an empty list. A device with no stored key is left untouched.
    	SharedPreferences preferences = getCommonSharedPreferences();
    	String key = "QuickAccessDir_" + deviceId;
    	
    	ArrayList<String> dirs = new ArrayList<String>();
		String json = preferences.getString(key, null);
    	if(json != null){
    		JSONObject result = new JSONObject();
        	JSONArray array = new JSONArray();
        	try {
        		result.put("dirs", array);
    			preferences.edit().putString(key, result.toString()).commit();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    
    /**
     * 移除对应设备的目录包含其子目录
     * @param deviceId
     * @param dirs
     */
    public void removeQuickAccessDirsWithChild(String deviceId,String[] dirs){
    	String key = "QuickAccessDir_" + deviceId;
    	
    	ArrayList<String> quickAccessDirs = getQuickAccessDirs(deviceId);
    	int len = quickAccessDirs.size();
    	// Walks backwards for the same reason as removeQuickAccessDirs, but it matches descendants
    	// as well as equal paths.
    	for(int i=len-1; i>=0; i--){
    		String dir = quickAccessDirs.get(i);
    		for(int j=0; j<dirs.length;j++){
    			// A stored path is removed when it equals a given path or lies under it. With
    			// "/movie", the entries "/movie" and "/movie/x" go, while "/movies" and "/a/movie"
    			// stay.
    			if(dir.equals(dirs[j]) || dir.startsWith(dirs[j].endsWith("/") ? dirs[j] : dirs[j] + "/")){
    				quickAccessDirs.remove(i);
    				break;
    			}
    		}
    	}

    	saveQuickAccessDirs(key, quickAccessDirs);
    }
    
    public void setLastClipboardContent(String json) {
    	getCommonSharedPreferences().edit().putString("lastclipboardcontent", json).commit();
    }
    
    public String getLastClipboardContent() {
    	return getCommonSharedPreferences().getString("lastclipboardcontent", "");
    }
    
    public void setDiskProtectedShowed(String deviceId, boolean diskProtectedShowed) {
    	getCommonSharedPreferences().edit().putBoolean("diskProtectedShowed_" + deviceId, diskProtectedShowed).commit();
    }
    
    public boolean getDiskProtectedShowed(String deviceId) {
		return getCommonSharedPreferences().getBoolean("diskProtectedShowed_" + deviceId, false);
	}
    
    /**
     * 保存下载目录的排序方式，升序降序
     * @param deviceId
     * @param sortType
     */
    public void setDownloadedSortType(String deviceId, int sortType) {
    	getCommonSharedPreferences().edit().putInt("downloadSortType_" + deviceId, sortType).commit();
    }
    
    public int getDownloadSortType(String deviceId) {
    	// Defaults to 1 when no sort type has been saved for the device.
    	return getCommonSharedPreferences().getInt("downloadSortType_" + deviceId, 1);
    }
    
    /** 保存目前打开日志的设备id */
    public void setOpenLogDeviceIds(String guids){
    	getCommonSharedPreferences().edit().putString("OpenLogDeviceIds", guids).apply();
    }
    /** 获取目前打开日志的设备id */
    public String getOpenLogDeviceIds(String guids){
    	// The argument is only the default, returned when nothing is stored.
    	return getCommonSharedPreferences().getString("OpenLogDeviceIds", guids);
    }

	public long getYingbaGuideTime() {
		// 0 means no time has been saved.
		return getCommonSharedPreferences().getLong(SHOW_YINGBA_GUIDE_DIALOG, 0l);
	}
	
	public void setYingbaGuideTime(long time) {
		 getCommonSharedPreferences().edit().putLong(SHOW_YINGBA_GUIDE_DIALOG, time).commit();
	}
	
}

/*
 * Carries out device operations for a router by turning each call into a request object. Most
 * operations build the matching XLRouterDevRequest subclass with this device as its target, store
 * the arguments, attach the caller's listener, and commit the request through the one
 * XLRouterDevReqHandler created with the device. The int from commitRequest is returned unchanged.
 * Results reach the listener later, through that handler's message queue. The device also caches
 * the latest update info and the new-version flag derived from it.
 */
package com.cyvolio.timealbum.dev.router;

import com.cyvolio.timealbum.dev.XLDevHandle;
import com.cyvolio.timealbum.dev.XLDevUpdateInfo;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.request.XLRouterAdjustImageOrder;
import com.cyvolio.timealbum.dev.router.request.XLRouterCleanSdCard;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevCheckDevUpdateReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevCreateFolder;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevCreateTagReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevDeleteFileReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevDeleteTagReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevExistFile;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevGetUSBInfoReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevObtainDateListReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevObtainDiskInfoReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevObtainFileListByDateSgmReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevObtainFileListByTimeSgmReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevObtainFileListReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevObtainMobileDevListReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevPingReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevQueryDirReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevQueryTagListReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevQueryTagListWithFileReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevRegisterMobileDevReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevSetFileAttrReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevSetFileTagReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevUpdateDevLocalReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevUpdateMobileDevReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevUpdateMobileDevSyncReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevUpdateRemoteReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterDevUpdateTagReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterObtainConfig;
import com.cyvolio.timealbum.dev.router.request.XLRouterQuerySDCardStatus;
import com.cyvolio.timealbum.dev.router.request.XLRouterRealVideosReq;
import com.cyvolio.timealbum.dev.router.request.XLRouterSearchContent;

/**
 * 路由器设备
 */
public class XLRouterDevice extends XLDevice {
	/**
	 * Shared by every request from this device. In fireListener, requests reach its message
	 * handler through getReqHandler.
	 */
	private XLRouterDevReqHandler mReqHandle = new XLRouterDevReqHandler();
	/**
	 * Set only by setDevUpdateInfo.
	 */
	private boolean hasDevNewVersion = false;
	/**
	 * The last non-null info passed to setDevUpdateInfo, or null before any such call.
	 */
	private XLDevUpdateInfo devUpdateInfo = null;

	public XLRouterDevice(XLDevHandle handle) {
		super(handle);
	}

	@Override
	public int obtainDeviceStatus(XLDeviceListener deviceListener) {
		// Status is checked with a ping request. checkCurStatus submits the same kind of request.
		XLRouterDevPingReq devRealRequest = new XLRouterDevPingReq(this);
		// A null listener is not attached, because attachListener returns false, but the request
		// is still committed. The same holds for the other operations here.
		devRealRequest.attachListener(deviceListener);
		return mReqHandle.commitRequest(devRealRequest);
	}

	@Override
	public boolean hasDevNewVersion() {
		return hasDevNewVersion;
	}

	@Override
	public void setDevUpdateInfo(XLDevUpdateInfo updateinfo) {
		// A null argument leaves both the cached info and the version flag unchanged.
		if (updateinfo != null) {
			devUpdateInfo = updateinfo;
			// The flag follows hasNewVersion(), so it clears once the box is up to date.
			hasDevNewVersion = devUpdateInfo.hasNewVersion();
		}
	}

	@Override
	public XLDevUpdateInfo getDevUpdateInfo() {
		return devUpdateInfo;
	}

	@Override
	public int getUSBInfo(XLDeviceListener deviceListener) {
		// Needs no arguments beyond the device, so only the listener is attached before commit.
		XLRouterDevGetUSBInfoReq usbRealRequest = new XLRouterDevGetUSBInfoReq(
				this);
		usbRealRequest.attachListener(deviceListener);
		return mReqHandle.commitRequest(usbRealRequest);
	}

	@Override
	public int createTag(String name, long createtime, int parentType,
			XLDeviceListener deviceListener) {
		XLRouterDevCreateTagReq createTagRequest = new XLRouterDevCreateTagReq(
				this);

		// Data is set before commitRequest, so the request is complete when it is handed to the
		// handler.
		createTagRequest.setData(name, createtime, parentType);
		createTagRequest.attachListener(deviceListener);
		return mReqHandle.commitRequest(createTagRequest);
	}

	@Override
	public int deleteTag(int[] tagList, XLDeviceListener deviceListener) {
		XLRouterDevDeleteTagReq deleteTagRequest = new XLRouterDevDeleteTagReq(
				this);
		// The tag id array is handed to setData as received.
		deleteTagRequest.setData(tagList);
		deleteTagRequest.attachListener(deviceListener);
		return mReqHandle.commitRequest(deleteTagRequest);
	}

	@Override
	public int queryTagList(long userid, int exfileType, int startsql,
			int count, int tagType, int seriseType,
			XLDeviceListener deviceListener) {
		XLRouterDevQueryTagListReq queryTagListReq = new XLRouterDevQueryTagListReq(
				this);
		// The six query arguments are forwarded in the same order as this method's parameters.
		queryTagListReq.setData(userid, exfileType, startsql, count, tagType,
				seriseType);
		queryTagListReq.attachListener(deviceListener);
		return mReqHandle.commitRequest(queryTagListReq);
	}

	@Override
	public int queryTagListWithFile(long userid, int bustype, int exfiletye,
			int index, int count, int startsql, int tagType,
			XLDeviceListener deviceListener) {
		XLRouterDevQueryTagListWithFileReq queryTagListWithFileReq = new XLRouterDevQueryTagListWithFileReq(
				this);
		// The seven arguments are forwarded in signature order. Both index and startsql are passed
		// through without any check.
		queryTagListWithFileReq.setData(userid, bustype, exfiletye, index,
				count, startsql, tagType);
		queryTagListWithFileReq.attachListener(deviceListener);
		return mReqHandle.commitRequest(queryTagListWithFileReq);
	}

	@Override
	public int updateTag(int tagid, String name, XLDeviceListener deviceListener) {
		XLRouterDevUpdateTagReq updateTagReq = new XLRouterDevUpdateTagReq(this);
		// setData takes the tag id first and then the new name, matching the parameter order.
		updateTagReq.setData(tagid, name);
		updateTagReq.attachListener(deviceListener);
		return mReqHandle.commitRequest(updateTagReq);
	}

	@Override
	public int setFileTag(int tagId, int flag, long[] fileList,
			XLDeviceListener deviceListener) {
		XLRouterDevSetFileTagReq setFileTagReq = new XLRouterDevSetFileTagReq(
				this);
		// The tag id, flag and file id array are forwarded in signature order.
		setFileTagReq.setData(tagId, flag, fileList);
		setFileTagReq.attachListener(deviceListener);
		return mReqHandle.commitRequest(setFileTagReq);
	}

	@Override
	public int obtainDateList(int bustype, int flag, long fileType,
			XLDeviceListener deviceListener) {
		XLRouterDevObtainDateListReq obtainDateListReq = new XLRouterDevObtainDateListReq(
				this);
		// Business type, flag and file type are forwarded in signature order.
		obtainDateListReq.setData(bustype, flag, fileType);
		obtainDateListReq.attachListener(deviceListener);
		return mReqHandle.commitRequest(obtainDateListReq);
	}

	@Override
	public int obtainFileListByTimeSgm(long starttime, long endtime,
			int bussiness, int exfiletype, int startsql, boolean sortboolean,
			int sortBy, long count, XLDeviceListener deviceListener) {
		XLRouterDevObtainFileListByTimeSgmReq obtainFileListByTimeSgmReq = new XLRouterDevObtainFileListByTimeSgmReq(
				this);
		// All eight arguments, including the sort flag, sort field and count, are forwarded in
		// signature order.
		obtainFileListByTimeSgmReq.setData(starttime, endtime, bussiness,
				exfiletype, startsql, sortboolean, sortBy, count);
		obtainFileListByTimeSgmReq.attachListener(deviceListener);
		return mReqHandle.commitRequest(obtainFileListByTimeSgmReq);
	}

	@Override
	public int deleteFile(long[] longFileList, XLDeviceListener deviceListener) {
		XLRouterDevDeleteFileReq deleteFileReq = new XLRouterDevDeleteFileReq(
				this);
        // The file id array goes to setData before the listener is attached. Both steps precede
        // commit.
        deleteFileReq.setData(longFileList);
        deleteFileReq.attachListener(deviceListener);
		return mReqHandle.commitRequest(deleteFileReq);
	}

	public int obtainDiskInfo(XLDeviceListener deviceListener) {
		// Not marked as an override. Like the ping request, it carries no data besides the device.
		XLRouterDevObtainDiskInfoReq obtainDiskInfoReq = new XLRouterDevObtainDiskInfoReq(
				this);
		obtainDiskInfoReq.attachListener(deviceListener);
		return mReqHandle.commitRequest(obtainDiskInfoReq);
	}

	public int checkCurStatus(XLDeviceListener deviceListener) {
		// Submits the same ping request as obtainDeviceStatus, so both report through the listener
		// in the same way.
		XLRouterDevPingReq devRealRequest = new XLRouterDevPingReq(this);
		devRealRequest.attachListener(deviceListener);
		return mReqHandle.commitRequest(devRealRequest);
	}

	public XLRouterDevReqHandler getReqHandler() {
		// Returns the handler created with this device, never a new instance.
		return mReqHandle;
	}

	@Override
	public int obtainFileList(int bustype, int startid, int startSql,
			boolean forward, long filetype, int maxcount, int sortby,
			boolean descending, int tagid,
			XLDeviceListener deviceListener) {
		XLRouterDevObtainFileListReq obtainFileListReq = new XLRouterDevObtainFileListReq(
				this);
		obtainFileListReq.attachListener(deviceListener);
		// setSearchParams takes maxcount before filetype, the reverse of this method's parameter
		// order. Passing the two by position without checking this would swap them.
		obtainFileListReq.setSearchParams(bustype, startid, startSql, forward,
				maxcount, filetype, sortby, descending, tagid);
		return mReqHandle.commitRequest(obtainFileListReq);
	}

	@Override
	public int obtainMobileDevList(int startsql, int count,
			int sortBy, int sortType, XLDeviceListener deviceListener) {
		XLRouterDevObtainMobileDevListReq devRealRequest = new XLRouterDevObtainMobileDevListReq(
				this);
		devRealRequest.attachListener(deviceListener);
		// The paging and sort values are forwarded in signature order, after the listener is
		// attached.
		devRealRequest.setData(startsql, count, sortBy, sortType);
		return mReqHandle.commitRequest(devRealRequest);
	}

	@Override
	public int registerMobileDev(String mobilemac, String mobileName,
			String mobileBrand, String mobileModel, int mobiletype,
			long regtime, XLDeviceListener deviceListener) {
		XLRouterDevRegisterMobileDevReq devRealRequest = new XLRouterDevRegisterMobileDevReq(
				this);
		devRealRequest.attachListener(deviceListener);
		// All six registration fields are forwarded in signature order.
		devRealRequest.setData(mobilemac, mobileName, mobileBrand, mobileModel,
				mobiletype, regtime);
		return mReqHandle.commitRequest(devRealRequest);
	}

	@Override
	public int updateMobileDevName(String nickname, int mobileid,
			XLDeviceListener deviceListener) {
		XLRouterDevUpdateMobileDevReq devRealRequest = new XLRouterDevUpdateMobileDevReq(
				this);
		devRealRequest.attachListener(deviceListener);
		// setData takes the mobile id first and the nickname second, the reverse of this method's
		// parameters.
		devRealRequest.setData(mobileid, nickname);
		return mReqHandle.commitRequest(devRealRequest);
	}

	@Override
	public int updateMobileDevSyncTime(long synctime, int mobileid,
			XLDeviceListener deviceListener) {
		XLRouterDevUpdateMobileDevSyncReq devRealRequest = new XLRouterDevUpdateMobileDevSyncReq(
				this);
		devRealRequest.attachListener(deviceListener);
		// setData takes the mobile id first and the sync time second, again the reverse of this
		// method's parameter order.
		devRealRequest.setData(mobileid, synctime);
		return mReqHandle.commitRequest(devRealRequest);
	}

	@Override
	public int createFolder(String folderpath,
			XLDeviceListener deviceListener) {
		XLRouterDevCreateFolder devCreateFolder = new XLRouterDevCreateFolder(
				this);
		devCreateFolder.attachListener(deviceListener);
		// Only the folder path is stored. The listener is attached before it, and both steps
		// happen before commit.
		devCreateFolder.setFolderPath(folderpath);
		return mReqHandle.commitRequest(devCreateFolder);
	}

	@Override
	public int fileExist(String filepath, long filesize,
			XLDeviceListener deviceListener) {

		XLRouterDevExistFile devExistFile = new XLRouterDevExistFile(this);
		devExistFile.attachListener(deviceListener);
		// The path and expected size are stored together, so the request can match on both.
		devExistFile.setPath(filepath, filesize);
		return mReqHandle.commitRequest(devExistFile);
	}

	@Override
	public int checkDevUpdate(XLDeviceListener deviceListener) {

		XLRouterDevCheckDevUpdateReq devCheckDevUpdate = new XLRouterDevCheckDevUpdateReq(this);
		// Carries no arguments. This method does not itself call setDevUpdateInfo; that happens
		// only if other code does it with a result.
		devCheckDevUpdate.attachListener(deviceListener);

		return mReqHandle.commitRequest(devCheckDevUpdate);
	}

	@Override
	public int updateDevLocal(XLDeviceListener deviceListener) {
		// Like checkDevUpdate, this request takes only the device and the listener.
		XLRouterDevUpdateDevLocalReq devUpdateLocal = new XLRouterDevUpdateDevLocalReq(this);
		devUpdateLocal.attachListener(deviceListener);

		return mReqHandle.commitRequest(devUpdateLocal);
	}

	@Override
	public int updateDevRemote(boolean ischeck,
			XLDeviceListener deviceListener) {
		XLRouterDevUpdateRemoteReq devUpdateRemote = new XLRouterDevUpdateRemoteReq(
				this);
		// The single boolean is stored before the listener is attached.
		devUpdateRemote.setData(ischeck);
		devUpdateRemote.attachListener(deviceListener);

		return mReqHandle.commitRequest(devUpdateRemote);
	}

	@Override
	public int obtainFileListByDateSgm(long starttime, long endtime,
			int startsql, int count, int sortBy, int sortType,
			int tagid, long fileType, XLDeviceListener deviceListener) {
		
		XLRouterDevObtainFileListByDateSgmReq getDateSgmFileList = new XLRouterDevObtainFileListByDateSgmReq(this);
		// All eight range, paging, sort, tag and type arguments are forwarded in signature order.
		getDateSgmFileList.setData(starttime, endtime, startsql, count, sortBy, sortType, tagid, fileType);
		getDateSgmFileList.attachListener(deviceListener);
		
		return mReqHandle.commitRequest(getDateSgmFileList);
	}

	@Override
	public int adjustMakeImageOrder(long[] images, int eTagId,
			XLDeviceListener deviceListener) {
		XLRouterAdjustImageOrder adjustOrderReq = new XLRouterAdjustImageOrder(this);
		// The image id array and tag id are stored together before commit.
		adjustOrderReq.setImages(images, eTagId);
		adjustOrderReq.attachListener(deviceListener);
		return mReqHandle.commitRequest(adjustOrderReq);
	}

	@Override
	public int querySdCardStatus(XLDeviceListener deviceLitener) {
		// SD card status needs no arguments beyond the device.
		XLRouterQuerySDCardStatus routerQueryDdSdcardSt = new XLRouterQuerySDCardStatus(this);
		routerQueryDdSdcardSt.attachListener(deviceLitener);
		return mReqHandle.commitRequest(routerQueryDdSdcardSt);
	}

	@Override
	public int cleanSdCard(XLDeviceListener deviceLitener) {
		// Also argument-free. The clean request is committed as soon as the listener is attached.
		XLRouterCleanSdCard cleanSdcard = new XLRouterCleanSdCard(this);
		cleanSdcard.attachListener(deviceLitener);
		return mReqHandle.commitRequest(cleanSdcard);
	}

	@Override
	public int obtainRealVideos(int bussiness_type, int exfile_type,
			int start, int sortsql, long sortfield, long limitnum, XLDeviceListener deviceLitener) {
		XLRouterRealVideosReq realVideosReq = new XLRouterRealVideosReq(this);
		// The six paging and sort values are forwarded to setParams in signature order.
		realVideosReq.setParams(bussiness_type, exfile_type, start, sortsql, sortfield, limitnum);
		realVideosReq.attachListener(deviceLitener);
		return mReqHandle.commitRequest(realVideosReq);
	}
	
	@Override
	public int setFileAttr(int isHide, int isPrivate, long[] fileIds,
			XLDeviceListener listener) {
		XLRouterDevSetFileAttrReq realVideosReq = new XLRouterDevSetFileAttrReq(this);
		// The hide and private flags and the file id array are forwarded in signature order.
		realVideosReq.setData(isHide, isPrivate, fileIds);
		realVideosReq.attachListener(listener);
		return mReqHandle.commitRequest(realVideosReq);
	}

	@Override
	public int obtainRemoteDownloaderInfo(XLDeviceListener listener) {
		// Sends no request and returns 0, so the listener is never called.
		return 0;
	}
	@Override
	public int obtainDeviceConfig(XLDeviceListener listener) {
		// The config request carries no data. Only the listener is attached before commit.
		XLRouterObtainConfig obtainConfigRequest = new XLRouterObtainConfig(this);
		obtainConfigRequest.attachListener(listener);
		return mReqHandle.commitRequest(obtainConfigRequest);
	}
	
	@Override
	public int queryDir(String path, long userid, int bussiness, XLDeviceListener deviceListener){
		XLRouterDevQueryDirReq queryDirReq = new XLRouterDevQueryDirReq(this);
		// Path, user id and business type are stored before the listener is attached.
		queryDirReq.setData(path, userid, bussiness);
		queryDirReq.attachListener(deviceListener);
		
		return mReqHandle.commitRequest(queryDirReq);
	}
	
	@Override
	public int searchContent(String content, long filetype, XLDeviceListener listener){
		XLRouterSearchContent queryDirReq = new XLRouterSearchContent(this);
		// The keyword and file type are stored together, then the request is committed like the
		// others.
		queryDirReq.setSearchKeyword(content, filetype);
		queryDirReq.attachListener(listener);
		
		return mReqHandle.commitRequest(queryDirReq);
	}
}

/*
 * Runs the file manager's device operations against XZBDeviceManager's current device, looked up
 * again on each call. Each request carries a callback holding this instance, and the callback
 * reports through its presenter. For USB info and directory loads, the callback compares the
 * response tag with requestId so only the latest of those requests is shown. Without a current
 * device, or when the device reports hasFlagA, a not-connected message replaces the request.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.Context;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.xl_file.DocumentFile;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import java.util.ArrayList;
import java.util.List;

public class DirOperationImpl implements DirOperation
{
	/**
	 * Package-private so the callback classes in this package can report through it.
	 */
	FileManagerPresenter presenter;

	private XLDevice device;

	/**
	 * Id of the latest requestUsbInfo or requestQueryDir request. DirLoadCallback and UsbInfoCallback
	 * drop responses whose tag differs. Delete, attr and count requests never set it.
	 */
	long requestId = 0;

	public DirOperationImpl(FileManagerPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void loadUsbInfo()
	{
		device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device != null && !device.hasFlagA())
		{
			// Storing the returned id makes any earlier USB info or directory response stale.
			requestId = device.requestUsbInfo(new UsbInfoCallback(this));
		}
		else
		{
			presenter.showMessage("当前手机未连接设备");
		}

	}

	@Override
	public void addDownloadTasks(Context context, List<XLDirChildren.DirTreeNode> selectedDownloads)
	{
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

		List<XLFileBase> listDownloadFiles = new ArrayList<XLFileBase>();
		for (XLDirChildren.DirTreeNode selectedDownload : selectedDownloads)
		{
			XLFileBase downloadFile = null;
			// Type 2 becomes a VideoFile and type 5 an IndexedImageFile; other entries become
			// DocumentFiles, unless the node type is 1, which is skipped with a message.
			int type = FileTypeUtil.getFileType(selectedDownload.getEncodedName());
			if (type == 2)
			{
				downloadFile = new VideoFile(device, 0L);

			}
			else if (type == 5)
			{
				downloadFile = new IndexedImageFile(device, 0L);
			}
			else if (selectedDownload.getType() == 1)
			{
				presenter.showPath("暂不支持文件夹缓存");
				continue;
			}
			else
			{
				DocumentFile dFile = new DocumentFile(device, 0L);
				downloadFile = dFile;
				dFile.setPath(selectedDownload.getLabel());

				dFile.setFileName(selectedDownload.getEncodedName());
				dFile.setLocalPath(selectedDownload.getLabel());
			}
			// Shared by all three kinds: the label becomes the path and the node's size is passed
			// to setMediaId.
			downloadFile.setPath(selectedDownload.getLabel());
			downloadFile.setMediaId(selectedDownload.getSize());
			listDownloadFiles.add(downloadFile);
		}

		// Tasks are created only when the device reports isRemoteAndFlagSet; with an empty list
		// nothing is created and the loading state is left as is.
		if (device != null && device.isRemoteAndFlagSet())
		{
			if (listDownloadFiles.size() > 0)
			{
				XLDownloadManager.getInstance().createDownloadTasks(listDownloadFiles);

				presenter.dismissLoading();
				StatHelperConst.buffer_statistic_3.onEvent();
			}
		}
		else
		{
			presenter.showPath(context.getString(R.string.no_connect_device));
		}

	}

	@Override
	public void loadDir(String path, String name)
	{
		device = XZBDeviceManager.getInstance().getCurrentDevice();

		if (device != null && !device.hasFlagA())
		{
			// The name and path travel in the callback so the presenter gets them back along with
			// the children.
			requestId = device.requestQueryDir(path, 0L, 0, new DirLoadCallback(this, name, path));
		}
		else
		{
			presenter.showMessage("当前手机未连接设备");
		}

	}

	@Override
	public void deleteFiles(List<String> deletePaths)
	{

		device = XZBDeviceManager.getInstance().getCurrentDevice();

		if (device != null && !device.hasFlagA())
		{
			// An empty list skips the device and shows an empty result, the same call a successful
			// delete makes.
			if (deletePaths.size() == 0)
				presenter.showFiles(new XLFileRtnResult[]
				{});
			else
			{
				String[] filePaths = new String[deletePaths.size()];
				for (int i = 0; i < deletePaths.size(); i++)
					filePaths[i] = deletePaths.get(i);

				device.deleteSeriesFile(filePaths, new DeleteFilesCallback(this));
			}
		}
		else
		{
			presenter.showMessage("当前手机未连接设备");
			// Of these operations, only delete logs the not-connected failure as a stat event.
			StatEvents.fileManageDeleteEvent("失败:当前手机未连接设备").onEvent();
		}

	}

	@Override
	public void setFileAttrs(List<String> paths, int attr)
	{

		device = XZBDeviceManager.getInstance().getCurrentDevice();

		if (device != null && !device.hasFlagA())
		{
			// An empty list appends an empty result instead of calling the device, matching
			// SetAttrCallback's success path.
			if (paths.size() == 0)
				presenter.appendFiles(new XLFileRtnResult[]
				{});
			else
			{
				String[] filePaths = new String[paths.size()];
				for (int i = 0; i < paths.size(); i++)
					filePaths[i] = paths.get(i);

				device.setSeriesFileAttrEx(filePaths, attr, new SetAttrCallback(this));
			}
		}
		else
		{
			presenter.showMessage("当前手机未连接设备");
		}
	}

	@Override
	public void countFiles(List<String> paths)
	{

		device = XZBDeviceManager.getInstance().getCurrentDevice();

		if (device != null && !device.hasFlagA())
		{
			// Unlike delete and attribute setting, an empty list here is reported as a message,
			// not an empty result.
			if (paths.size() == 0)
				presenter.showMessage("未选择任何文件夹或文件");
			else
			{
				String[] filePaths = new String[paths.size()];
				for (int i = 0; i < paths.size(); i++)
					filePaths[i] = paths.get(i);

				device.requestFileCount(filePaths, new CountFilesCallback(this));
			}
		}
		else
		{
			presenter.showMessage("当前手机未连接设备");
		}
	}

}

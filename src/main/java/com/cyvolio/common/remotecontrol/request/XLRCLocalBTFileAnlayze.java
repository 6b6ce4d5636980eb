/*
 * Loads a local torrent file and reports its contents through the request's listener. Both setters
 * must be called before execute. execute reads the file from the stored path with Torrent.load and
 * copies the torrent's name, size, hex info hash and sub-files into an XLRC_BTINFO. It then fires
 * the listener with code 0, the hash and the device found by the stored id. Unlike the HTTP
 * requests, the work runs on the calling thread, and execute returns whether loading succeeded.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.btorrent.Torrent;
import com.cyvolio.common.remotecontrol.XLRC_BTINFO;
import com.cyvolio.common.remotecontrol.XLRC_BTSUBLIST;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;

import java.io.File;
import java.io.IOException;

public class XLRCLocalBTFileAnlayze extends XLRemoteControlRequestBase
{
	private String m_btFilePath = "";
	private String m_deviceId = "";

	public XLRCLocalBTFileAnlayze()
	{

	}

	public void setBtFilePath(String btFilePath)
	{
		// A null path is stored as "" so that new File below is never handed null, which would
		// throw NullPointerException.
		m_btFilePath = btFilePath == null ? "" : btFilePath;
	}

	public void setDeviceId(String devId)
	{
		m_deviceId = devId;
	}

	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args)
	{
		// Argument order is code, description, request id, info hash, BT info, device, user data;
		// it must match the fireListener call in localAnalyzeBTorrentFile.
		return listener.xlrdev_OnBtFileResolve((Integer) args[0], (String) args[1], (Integer) args[2], (String) args[3], (XLRC_BTINFO) args[4], (XLRemoteDevice) args[5], args[6]);
	}

	private boolean localAnalyzeBTorrentFile()
	{
		boolean relt = false;
		try
		{
			File myFile = new File(m_btFilePath);
			Torrent torrent = Torrent.load(myFile);

			Torrent.BtSubFile[] subList = torrent.getSubFiles();
			XLRC_BTINFO task = null;

			// A torrent with no sub-files leaves task null, yet the listener is still fired with
			// success code 0 and a null BT info.
			if (subList != null && subList.length > 0)
			{
				task = new XLRC_BTINFO();
				task.name = torrent.getName();
				task.url = "";
				task.filesize = torrent.getSize();
				task.info_hash = torrent.getHexInfoHash();
				task.gcid = "";
				task.cid = "";
				task.subList = new XLRC_BTSUBLIST[subList.length];
				for (int i = 0; i < subList.length; ++i)
				{
					task.subList[i] = new XLRC_BTSUBLIST();
					task.subList[i].id = subList[i].fileId;
					task.subList[i].name = subList[i].fileName;
					task.subList[i].size = subList[i].fileSize;
					// Status, progress, selection and fail code start at zero because these
					// entries describe the file contents, not a running download.
					task.subList[i].status = 0;
					task.subList[i].progress = 0;
					task.subList[i].selected = 0;
					task.subList[i].failCode = 0;
				}
			}

			XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
			fireListener(0, XLRC_ERRORCODE.getErrorDesc(0), getId(), torrent.getHexInfoHash(), task, dev, getUserData());
			relt = true;
		} catch (IOException e)
		{
			e.printStackTrace();
			relt = false;
		}
		return relt;
	}

	@Override
	public boolean execute()
	{
		return localAnalyzeBTorrentFile();
	}
}

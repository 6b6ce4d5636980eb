/*
 * Wraps an album entry from a device as an XLFileBase whose only persisted state is a second path
 * string, path2. fromAlbum copies the album's fields into the base class. getRawBytes serialises
 * path2 with DataOutputStream.writeUTF, and fillBuffer reads it back from a byte range, so the two
 * formats must stay in step. getUrl turns path2 into a URL through the owning device's
 * transformString.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AlbumFileItem extends XLFileBase {
	private String path2 = "";

	public AlbumFileItem(XLDevice device, long id) {
		super(device, id, XLFileBase.FileType.XLFT_OTHER);
	}

	/**
	 * The size argument is kept through setMediaId, the same slot fromAlbum uses for album.size.
	 */
	public AlbumFileItem(XLDevice device, String path, long size) {
		super(device, 0, XLFileBase.FileType.XLFT_OTHER);
		this.setPath(path);
		this.setMediaId(size);
	}

	public static AlbumFileItem fromAlbum(XLDevice device, Album album) {
		AlbumFileItem item = new AlbumFileItem(device, album.id);
		item.setMediaId(album.size);
		item.setPath(Uri.decode(album.path));
		item.setAttributes(album.time);
		item.setFlags(album.type);
		return item;
	}

	@Override
	public String getUrl(int type) {
		if (!TextUtils.isEmpty(this.getPath2())) {
			return this.getDevice().transformString(this.getPath2());
		}
		return null;
	}

	@Override
	public int getKind() {
		return 0;
	}

	@Override
	public byte[] getRawBytes() {
		byte[] data = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// writeUTF prefixes a two-byte length. A string over 65535 encoded bytes raises an
			// IOException, which leaves data null.
			dos.writeUTF(getPath2());

			dos.flush();
			dos.close();

			data = bos.toByteArray();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public boolean fillBuffer(byte[] buffer, int off, int len) {
		boolean result = false;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(buffer, off, len);
			DataInputStream dis = new DataInputStream(bis);

			String stored = dis.readUTF();
			// An empty stored string goes through setPath2, which substitutes the thumbnail path.
			// A non-empty one is assigned directly, skipping the Uri.decode that setPath2 would
			// apply.
			if (TextUtils.isEmpty(stored)) {
				setPath2(stored);
			} else {
				this.path2 = stored;
			}

			dis.close();
			bis.close();

			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getPath2() {
		return path2;
	}

	public void setPath2(String path2) {
		if (TextUtils.isEmpty(path2)) {
			// getKind always returns 0 here, so the thumbnail path is always requested with true.
			this.path2 = getThumbnailPath(getKind() == 0);
		} else {
			this.path2 = Uri.decode(path2);
		}

	}

}

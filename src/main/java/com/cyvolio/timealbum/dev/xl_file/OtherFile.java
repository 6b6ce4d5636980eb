package com.cyvolio.timealbum.dev.xl_file;

import android.net.Uri;

import com.cyvolio.timealbum.dev.XLDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An entry of the other file type whose only serialized state is the relative path in relativePath.
 */
public class OtherFile extends XLFileBase {
    //相对路径
    private String relativePath = "";

    public OtherFile(XLDevice device) {
        super(device, 0L, FileType.XLFT_OTHER);
    }

    @Override
    public String getUrl(int w) {
        // The width argument is ignored; the URL depends only on the stored path.
        return getDevice().transformString(getRelativePath());
    }


    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public byte[] getRawBytes() {
        DataOutputStream dos;
        ByteArrayOutputStream bos;
        byte[] ret = null;
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            // writeUTF adds a two-byte length prefix, so a path longer than 65535 encoded bytes
            // throws and this returns null.
            dos.writeUTF(getRelativePath());
            dos.flush();
            dos.close();
            ret = bos.toByteArray();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean fillBuffer(byte[] buff, int offset, int len) {
        boolean ret = false;
        DataInputStream dis;
        ByteArrayInputStream bis;
        try {
            bis = new ByteArrayInputStream(buff, offset, len);
            dis = new DataInputStream(bis);
            // Expects the writeUTF layout; a short buffer throws, leaving relativePath unchanged and
            // returning false.
            this.relativePath = dis.readUTF();
            dis.close();
            bis.close();
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String path) {
        // Stored decoded; fillBuffer assigns the already decoded text directly, without decoding
        // it again.
        this.relativePath = Uri.decode(path);
    }

    @Override
    public String getDownloadUrl() {
        return this.getUrl(0);
    }
}

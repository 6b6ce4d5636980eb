package com.cyvolio.common.lixian.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the offline-space wire format: little-endian integers, and a string as an int32 byte
 * count followed by its UTF-8 bytes.
 */
public class XLOutputStream extends OutputStream {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    public void writeByte(byte v) throws IOException {
        out.write(v);
    }

    public void writeInt16(short v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    public void writeInt32(int v) throws IOException {
        writeInt16((short) v);
        writeInt16((short) (v >> 16));
    }

    public void writeInt64(long v) throws IOException {
        writeInt32((int) v);
        writeInt32((int) (v >> 32));
    }

    public void writeBytes(byte[] b) throws IOException {
        writeInt32(b.length);
        out.write(b, 0, b.length);
    }

    /** A null string is written as an empty one. */
    public void writeString(String s) throws IOException {
        writeBytes(s == null ? new byte[0] : s.getBytes("UTF-8"));
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}

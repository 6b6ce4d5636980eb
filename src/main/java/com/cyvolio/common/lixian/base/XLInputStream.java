package com.cyvolio.common.lixian.base;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the offline-space wire format written by {@link XLOutputStream}; a list is an int32 count
 * followed by each item as an int32 byte count and its bytes. Reading past the end throws
 * EOFException.
 */
public class XLInputStream extends InputStream {

    private final byte[] buf;
    private int pos;

    public XLInputStream(byte[] b) {
        buf = b == null ? new byte[0] : b;
    }

    @Override
    public int read() {
        return pos < buf.length ? buf[pos++] & 0xff : -1;
    }

    private int next() throws IOException {
        if (pos >= buf.length) {
            throw new EOFException();
        }
        return buf[pos++] & 0xff;
    }

    public byte readByte() throws IOException {
        return (byte) next();
    }

    public short readInt16() throws IOException {
        return (short) (next() | next() << 8);
    }

    public int readInt32() throws IOException {
        return (readInt16() & 0xffff) | readInt16() << 16;
    }

    public long readInt64() throws IOException {
        return (readInt32() & 0xffffffffL) | (long) readInt32() << 32;
    }

    public byte[] readBytes() throws IOException {
        int n = readInt32();
        if (n < 0 || n > buf.length - pos) {
            throw new EOFException("length " + n + " past the end");
        }
        byte[] b = new byte[n];
        System.arraycopy(buf, pos, b, 0, n);
        pos += n;
        return b;
    }

    public String readString() throws IOException {
        return new String(readBytes(), "UTF-8");
    }

    public List<XLInputStream> readList() throws IOException {
        int n = readInt32();
        if (n < 0 || n > buf.length - pos) {
            throw new EOFException("count " + n + " past the end");
        }
        List<XLInputStream> list = new ArrayList<XLInputStream>(n);
        for (int i = 0; i < n; i++) {
            list.add(new XLInputStream(readBytes()));
        }
        return list;
    }

    /** The bytes not read yet. */
    public byte[] readRemaining() {
        byte[] b = new byte[buf.length - pos];
        System.arraycopy(buf, pos, b, 0, b.length);
        pos = buf.length;
        return b;
    }

    /** All the bytes this stream reads, whatever has been read. */
    public byte[] toByteArray() {
        return buf.clone();
    }
}

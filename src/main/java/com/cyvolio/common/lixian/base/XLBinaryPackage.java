package com.cyvolio.common.lixian.base;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One offline-space package: int32 version (1), int32 sequence, int32 length of what follows,
 * int16 command id, then the body; little-endian. A reply carries the request's sequence and
 * its own command id.
 */
public class XLBinaryPackage {

    private static final int VERSION = 1;
    private static final int HEADER_SIZE = 14;
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /** The header fields by name: header_version, header_seq, header_cmdid. */
    public static class Header {
        private final Map<String, Object> fields = new HashMap<String, Object>();

        public Object getHeader(String name) {
            return fields.get(name);
        }

        void put(String name, Object value) {
            fields.put(name, value);
        }
    }

    private final Header header = new Header();
    private byte[] body = new byte[0];

    /** A package to decode a reply into. */
    public XLBinaryPackage() {
    }

    /** A request with the given command id and the next sequence number. */
    public XLBinaryPackage(short cmdid) {
        header.put("header_version", VERSION);
        header.put("header_seq", SEQUENCE.incrementAndGet());
        header.put("header_cmdid", cmdid);
    }

    public Header getHeader() {
        return header;
    }

    public void putBody(byte[] body) {
        this.body = body == null ? new byte[0] : body;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] encodeToBytes() {
        XLOutputStream os = new XLOutputStream();
        try {
            os.writeInt32(VERSION);
            os.writeInt32((Integer) header.getHeader("header_seq"));
            os.writeInt32(2 + body.length);
            os.writeInt16((Short) header.getHeader("header_cmdid"));
            os.write(body);
        } catch (IOException e) {
            // writes to memory only
        }
        return os.toByteArray();
    }

    /** False when b is not a whole package. */
    public boolean decodeFromBytes(byte[] b) {
        if (b == null || b.length < HEADER_SIZE) {
            return false;
        }
        XLInputStream is = new XLInputStream(b);
        try {
            int version = is.readInt32();
            int seq = is.readInt32();
            int length = is.readInt32();
            if (length < 2 || length != b.length - 12) {
                return false;
            }
            short cmdid = is.readInt16();
            header.put("header_version", version);
            header.put("header_seq", seq);
            header.put("header_cmdid", cmdid);
            body = is.readRemaining();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

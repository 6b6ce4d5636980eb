/*
 * Builds a download URL from a file name, two 40-hex-character hashes and a file length. The
 * hashes become 20 bytes each and are packed with the length into a 48-byte id that is
 * Base64-encoded. A separate 16-byte block, made from fixed bytes and the length, is MD5-hashed
 * into hex. Both values go into the query string. Invalid input gives an empty string, and a
 * missing MD5 gives null.
 */
package com.cyvolio.timealbum.tools;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GcidCidToDownUrl {

    // 方法一，将16进制的字符串转换为字节码
    private static byte[] hexStringToByte(String hex) {
        // Two characters make one byte, so a 40-character hash yields 20 bytes and an odd final
        // character is ignored.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // The first character is the high nibble, so "1F" becomes 1<<4 | 15 = 0x1F.
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    private static final String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF reads the byte as unsigned, so (byte)-1 gives "ff" and not a
            // negative value, and a single digit such as "5" is padded to "05".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    private static byte toByte(char c) {
        // Returns the character's position in the uppercase digit string, so 'C' gives 12.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    static boolean isStrEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    public static byte[] to8ByteArray(long l) {// 转换成8byte
        byte[] unit = new byte[8];
        // Fills from the last index with the lowest byte, giving big-endian order, so 0x0102 gives
        // 00 00 00 00 00 00 01 02.
        for (int i = unit.length - 1; i > -1; i--) {
            unit[i] = new Long(l & 0xFF).byteValue();// 最低位
            l >>= 8;
        }
        return unit;
    }

    public static byte[] to4ByteArray(int l) {// 转换成4byte
        byte[] unit = new byte[4];
        for (int i = unit.length - 1; i > -1; i--) {
            unit[i] = new Integer(l & 0xFF).byteValue();// 最低位
            l >>= 8;
        }
        return unit;
    }

    /**
     * * 公开资源地址， szGCID(40) ４Ｔ文件Gcid szCID(40) ４Ｔ文件Cid long lFileLen 文件长度
     * */
    public static String puburl_encode(String szFileName,     // 文件名
            String szGCID,         // ４Ｔ文件Gcid  
            long lFileLen,          // 文件长度
            String szCID       // ４Ｔ文件Cid
    ) {
        String strOutUrl = "";

        // Checks lengths only after the empty checks, so null hashes never reach length(). A zero
        // length also returns the empty string.
        if ( isStrEmpty(szFileName) || isStrEmpty(szGCID) || isStrEmpty(szCID)
                || (szGCID.length() != 40) || (lFileLen == 0) || (szCID.length() != 40)) {
            return strOutUrl;
        }

        // Layout: bytes 0-19 GCID, bytes 20-27 the length, bytes 28-47 CID.
        byte[] fid = new byte[20 + 8 + 20];
        byte hexBufGcid[] = hexStringToByte(szGCID);
        byte hexBufCid[] = hexStringToByte(szCID);

        System.arraycopy(hexBufGcid, 0, fid, 0, 20);

        byte b8_tmp[] = to8ByteArray(lFileLen);
        // reverseBytes works in place, so b8_tmp and b8_tmp1 are the same array, now
        // little-endian: 0x0102 becomes 02 01 00 00 00 00 00 00.
        byte b8_tmp1[] = reverseBytes(b8_tmp);
        System.arraycopy(b8_tmp1, 0, fid, 20, 8);

        System.arraycopy(hexBufCid, 0, fid, 28, 20);

        // NO_WRAP keeps the encoding on a single line with no line breaks.
        String base64fid = Base64.encodeToString(fid, Base64.NO_WRAP);

        byte[] buf = new byte[8];
        System.arraycopy(b8_tmp1, 0, buf, 0, 8);
        testPrintArray(reverseBytes(to8ByteArray(lFileLen)));

        // MD5 input: bytes 0-3 the constant in little-endian, bytes 4-7 the low 32 bits of the
        // length in little-endian, bytes 8-15 fixed.
        byte[] uuid_tmp = new byte[16];

        // reverseBytes 原地反转
        byte[] szFileLen2 = to4ByteArray(-151);
        reverseBytes(szFileLen2);
        System.arraycopy(szFileLen2, 0, uuid_tmp, 0, 4);

        // The cast keeps only the low 32 bits of the length.
        byte[] szoffset2 = to4ByteArray((int) lFileLen);
        reverseBytes(szoffset2);
        System.arraycopy(szoffset2, 0, uuid_tmp, 4, 4);

        uuid_tmp[8] = 0x2f;
        uuid_tmp[9] = 0x0d;
        uuid_tmp[10] = 0x5e;
        uuid_tmp[11] = 0x76;
        uuid_tmp[12] = 0x27;
        uuid_tmp[13] = 0x47;
        uuid_tmp[14] = (byte) 0x9c;
        uuid_tmp[15] = 0x3b;
        testPrintArray(uuid_tmp);

        MessageDigest delegate = null;
        try {
            delegate = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // This path returns null and not the empty string of the validation path, so callers
            // must handle both.
            return null;
        }
        delegate.update(uuid_tmp);
        byte[] digest = delegate.digest();
        // A 16-byte digest becomes 32 uppercase hex characters.
        String strmd5 = bytesToHexString(digest);

        strOutUrl = "http://" + "mirror1" + ".download.example/" + szFileName // 文件名
                + "?fid=" + base64fid + "&mid=" + "666"
                + "&threshold=" + 150 + "&tid=" + strmd5 + "&srcid=" + "9" + "&verno=" + "1";

        System.out.println(strOutUrl);

        return strOutUrl;
    }

    /**
     * Swaps ends toward the middle in place and returns the same array so the call can be chained.
     */
    private static byte[] reverseBytes(byte[] array) {
        for (int i = 0; i < array.length / 2; i++) {
            byte temp = array[i];
            array[i] = array[array.length - 1 - i];
            array[array.length - 1 - i] = temp;
        }
        return array;
    }

    private static void testPrintArray(byte[] values) {
        for (int i = 0; i < values.length; i++) {
        }
    }

}

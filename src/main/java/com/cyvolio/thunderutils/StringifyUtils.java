package com.cyvolio.thunderutils;

/**
 * Static helpers delegating to Hex; hex output is always lowercase, while parsing accepts either
 * case.
 */
public final class StringifyUtils {

    private StringifyUtils() {
    }
    
    /**
     * 字节转十六进制字符串
     * @param bytes 待转换的bytes
     * @return 转换成的16进制字符串,小写
     */
    public static String bytes2HexString(byte[] bytes) {
        // Throws IllegalArgumentException for null and also for an empty array, because the range
        // check rejects offset 0 when the array length is 0.
        return new String(Hex.bytes2HexCharArray(bytes));
    }
    
    /**
     * 字节转十六进制字符串
     * @param bytes 待转换的bytes
     * @param offset bytes数组的偏移位置
     * @param length 要转换的字节长度
     * @return 转换成的16进制字符，小写
     */
    public static String bytes2HexString(byte[] bytes, int offset, int length) {
        // Only offset is checked up front; offset + length past the end fails inside the loop with
        // ArrayIndexOutOfBoundsException.
        return new String(Hex.bytes2HexCharArray(bytes, offset, length));
    }
    
    /**
     * 16进制数据转二进制数据
     * @param hexData 16进制数据
     */
    public static byte[] hex2Bytes(byte[] hexData) {
        // A null array fails here with NullPointerException before Hex checks its arguments.
        return Hex.hex2Bytes(hexData, 0, hexData.length);
    }
    
    /**
     * 16进制数据转二进制数据
     * @param hexData 16进制数据
     * @param offset hexData的偏移
     * @param length 要转换的长度
     */
    public static byte[] hex2Bytes(byte[] hexData, int offset, int length) {
        return Hex.hex2Bytes(hexData, offset, length);
    }
    
    /**
     * 16进制字符串转二进制数据
     * @param hexData 16进制字符串
     */
    public static byte[] hex2Bytes(char[] hexData) {
        return Hex.hex2Bytes(hexData, 0, hexData.length);
    }
    
    /**
     * 16进制字符串转二进制数据
     * @param hexData 16进制字符串
     * @param offset hexData的偏移
     * @param length 要转换的长度
     */
    public static byte[] hex2Bytes(char[] hexData, int offset, int length) {
        return Hex.hex2Bytes(hexData, offset, length);
    }
    
    /**
     * Hex字节和Hex字符转换工具
     */
    public final static class Hex {
        
        //以下函数用于将被加密的数据转换成16进制的字符串，方便查看
        //byte/char[]的显示不好看
        /**
         * 16进制字符数组，用于表示0-9a-f
         */
        protected final static byte[] sHexDigitsLowercase =
                {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        //将一个byte的一半用一位16进制字符表示出来，即0~15最多只占0-F中的一位存储（因为4bit表示最大的15）
        protected final static byte[] sHexDigitsUppercase =
                {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        /**
         * 将指定byte数组转换为小写的16进制byte数组
         * @param b 需要转换的byte数组
         * @return 转换后的byte数组
         */
        public static byte[] bytes2HexByteArray(final byte[] b) {
            if (null == b) {
                throw new IllegalArgumentException();
            } else {
                return bytes2HexByteArray(b, 0, b.length, false);
            }
        }

        /**
         * 将指定byte数组转换为小写的16进制byte数组
         * @param b 需要转换的byte数组
         * @param offset 需要转换的起始偏移
         * @param length 需要转换的长度
         * @return 转换后的byte数组
         */
        public static byte[] bytes2HexByteArray(final byte[] b, final int offset, final int length) {
            return bytes2HexByteArray(b, offset, length, false);
        }

        /**
         * 将指定byte数组转换为16进制byte数组
         * @param b 需要转换的byte数组
         * @param offset 需要转换的起始偏移
         * @param length 需要转换的长度
         * @param upperCase true转换为大写，false 小写
         * @return 转换后的16进制byte数组
         */
        public static byte[] bytes2HexByteArray(final byte[] b, final int offset, final int length,
                final boolean upperCase) {
            return bytes2HexByteArray(b, offset, length, upperCase ? sHexDigitsUppercase
                    : sHexDigitsLowercase);
        }

        /**
         * 将指定byte数组转换为16进制byte数组
         * @param b 需要转换的byte数组
         * @param offset 需要转换的起始偏移
         * @param length 需要转换的长度
         * @param toDigits 转换成的字符表
         * @return 转换后的16进制byte数组
         */
        protected static byte[] bytes2HexByteArray(final byte[] b, final int offset,
                final int length, byte[] toDigits) {
            // An empty input throws here too, since offset 0 is not below a length of 0.
            if (b == null || offset < 0 || length < 0 || offset >= b.length) {
                throw new IllegalArgumentException();
            }

            int o = 0;
            // Two output digits per input byte, high nibble first: 0xAB gives 'a','b'.
            byte[] out = new byte[length * 2];
            // The shift sign-extends negative bytes, so the mask is required: (byte)0xAB >> 4 is
            // -6, and -6 & 0x0F is 10.
            for (int i = offset; i < offset + length; i++) {
                // look up high nibble char
                out[o++] = toDigits[(b[i] >> 4) & 0x0F];  // fill left most 4 bits

                // look up low nibble char
                out[o++] = toDigits[b[i] & 0x0F];         // fill right most 4 bits
            }
            return out;
        }

        /**
         * 将指定byte数组转换为16进制byte数组
         * @param b 需要转换的byte数组
         * @param upperCase true转换为大写，false 小写
         * @return 转换后的16进制byte数组
         */
        public static byte[] bytes2HexByteArray(final byte[] b, final boolean upperCase) {
            if (null == b) {
                throw new IllegalArgumentException();
            } else {
                return bytes2HexByteArray(b, 0, b.length, upperCase);
            }
        }
        
        /**
         * 将指定byte数组转换为小写的16进制字符串
         * @param b 需要转换的byte数组
         * @return 转换后的16进制字符串
         */
        public static char[] bytes2HexCharArray(final byte[] b) {
            if (null == b) {
                throw new IllegalArgumentException();
            } else {
                return bytes2HexCharArray(b, 0, b.length, false);
            }
        }

        /**
         * 将指定byte数组转换为小写的16进制字符串
         * @param b 需要转换的byte数组
         * @param offset 需要转换的起始偏移
         * @param length 需要转换的长度
         * @return 转换后的16进制字符串
         */
        public static char[] bytes2HexCharArray(final byte[] b, final int offset, final int length) {
            return bytes2HexCharArray(b, offset, length, false);
        }

        /**
         * 将指定byte数组转换为16进制字符串
         * @param b 需要转换的byte数组
         * @param offset 需要转换的起始偏移
         * @param length 需要转换的长度
         * @param upperCase true转换为大写，false 小写
         * @return 转换后的16进制字符串
         */
        public static char[] bytes2HexCharArray(final byte[] b, final int offset, final int length,
                final boolean upperCase) {
            return bytes2HexCharArray(b, offset, length, upperCase ? sHexDigitsUppercase
                    : sHexDigitsLowercase);
        }

        /**
         * 将指定byte数组转换为16进制字符串
         * @param b 需要转换的byte数组
         * @param offset 需要转换的起始偏移
         * @param length 需要转换的长度
         * @param toDigits 转换成的字符表
         * @return 转换后的字符串
         */
        protected static char[] bytes2HexCharArray(final byte[] b, final int offset,
                final int length, byte[] toDigits) {
            if (b == null || offset < 0 || length < 0 || offset >= b.length) {
                throw new IllegalArgumentException();
            }

            int o = 0;
            // Each char is a widened table byte; the tables hold only ASCII digits and letters, so
            // the cast keeps the character.
            char[] out = new char[length * 2];
            for (int i = offset; i < offset + length; i++) {
                // look up high nibble char
                out[o++] = (char) toDigits[(b[i] >> 4) & 0x0F];  // fill left most 4 bits

                // look up low nibble char
                out[o++] = (char) toDigits[b[i] & 0x0F];         // fill right most 4 bits
            }
            return out;
        }

        /**
         * 将指定byte数组转换为16进制字符串
         * @param b 需要转换的byte数组
         * @param upperCase true转换为大写，false 小写
         * @return 转换后的16进制字符串
         */
        public static char[] bytes2HexCharArray(final byte[] b, final boolean upperCase) {
            if (null == b) {
                throw new IllegalArgumentException();
            } else {
                return bytes2HexCharArray(b, 0, b.length, upperCase);
            }
        }
        
        /**
         * 返回16进制对应的值
         * @param c 16进制字符
         * @return 对应的值，非16进制字符返回-1
         */
        protected static int getValueOfDigit(char c) {
            // Example: 'c' gives 'c' + 10 - 'a' = 12; any other character gives -1.
            int retValue = -1;

            if (('0' <= c) && (c <= '9')) {
                retValue = c - '0';
            } else if (('a' <= c) && (c <= 'f')) {
                retValue = c + 0xa - 'a';
            } else if (('A' <= c) && (c <= 'F')) {
                retValue = c + 0xA - 'A';
            }

            return retValue;
        }
        
        /**
         * 将Hex的字节转换为bytes
         * @param hexbytes 16进制字符内容
         * @param offset hexbytes的偏移位置
         * @param length hexbytes的长度
         */
        public static byte[] hex2Bytes(byte[] hexbytes, int offset, int length) {
            if (hexbytes == null || offset < 0 || length < 0 || offset >= hexbytes.length) {
                throw new IllegalArgumentException();
            }
            // Sized from length, so the result holds exactly the pairs read from the range.
            byte[] bytes = new byte[length / 2]; // 长度为16进制字符一半的长度
            int i = offset, j = 0;
            // Pairs are read while both characters fit in the range, so an odd length leaves the
            // last character unread.
            while (i < offset + length - 1) {
                int iHigh = getValueOfDigit((char) hexbytes[i]);
                int iLow = getValueOfDigit((char) hexbytes[i + 1]);
                // Non-hex characters count as 0 instead of failing: "g1" decodes to 0x01.
                iHigh = (iHigh < 0) ? 0 : iHigh;
                iLow = (iLow < 0) ? 0 : iLow;
                // Example: '7','f' gives (7 << 4) | 15 = 0x7F.
                bytes[j++] = (byte) ((((iHigh << 4) & 0xf0) | (iLow & 0x0f)));
                i += 2;
            }
            return bytes;
        }

        /**
         * 将Hex的字符串转换为bytes
         * @param hexchars 16进制字符内容
         * @param offset hexchars的偏移位置
         * @param length hexchars的长度
         */
        public static byte[] hex2Bytes(char[] hexchars, int offset, int length) {
            if (hexchars == null || offset < 0 || length < 0 || offset >= hexchars.length) {
                throw new IllegalArgumentException();
            }
            // Same rules as the byte overload: sized from length, an odd trailing
            // character skipped, non-hex characters read as 0.
            byte[] retbytes = new byte[length / 2]; // 长度为16进制字符一半的长度
            int i = offset, j = 0;
            while (i < offset + length - 1) {
                int iHigh = getValueOfDigit(hexchars[i]);
                int iLow = getValueOfDigit(hexchars[i + 1]);
                iHigh = (iHigh < 0) ? 0 : iHigh;
                iLow = (iLow < 0) ? 0 : iLow;
                retbytes[j++] = (byte) ((((iHigh << 4) & 0xf0) | (iLow & 0x0f)));
                i += 2;
            }
            return retbytes;
        }
    }
}

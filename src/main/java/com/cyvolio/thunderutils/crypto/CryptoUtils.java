/*
 * Computes MD5 digests with the platform MessageDigest, either as the raw digest bytes or as a
 * lowercase hex string built by StringifyUtils; on failure each method prints the stack trace and
 * returns its initial empty value instead of throwing.
 */
package com.cyvolio.thunderutils.crypto;

import com.cyvolio.thunderutils.StringifyUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CryptoUtils {
    
    private CryptoUtils() {
    }
    
    /**
     * md5计算
     * @param data 需要计算的数据
     * @return data的摘要
     */
    public static byte[] md5(byte[] data) {
        // Returned unchanged if the MD5 algorithm cannot be found.
        byte[] retBytes = new byte[0];
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(data);
            retBytes = algorithm.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return retBytes;
    }
    
    /**
     * MD5计算，返回的结果是小写的hex字符串
     * @param data 需要计算的数据
     * @return data的MD5结果字符串
     */
    public static String md5String(byte[] data) {
        // Any exception caught below leaves this initial value as the result.
        String digestResult = "";
        try {
            digestResult = 
                    StringifyUtils.bytes2HexString(
                            MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return digestResult;
    }
}

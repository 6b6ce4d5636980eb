/*
 * RxJava Func1 step that maps a log file path to whether that file reached the server. It reads
 * the whole file into memory and compresses it with FileSizeFormat. It then decompresses the
 * result to check it. If that round trip fails or changes the length, it sends the raw bytes under
 * the original name. Otherwise it sends the compressed bytes under a .gz name. A failed read, a
 * failed compression or a non-zero return from HttpUtility.uploadBytes all yield false.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.FileSizeFormat;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.HttpUtility;

import java.io.File;

import rx.functions.Func1;

class LogFileUploader implements Func1<String, Boolean> {

    final XLLogHelper logHelper;

    LogFileUploader(XLLogHelper logHelper) {
        this.logHelper = logHelper;
    }

    @Override
    public Boolean call(String filePath) {
        return uploadLogFile(filePath);
    }

    /**
     * Each failure branch logs the path and returns false rather than throwing, so the Rx chain
     * keeps going with a false value.
     */
    public Boolean uploadLogFile(String filePath) {
        Boolean result;
        byte[] fileReaderOriginData = FileUtil.readFileBytes(filePath);
        if (fileReaderOriginData == null) {
            XLLog.error(XLLogHelper.TAG, "read logfile content error filePath:" + filePath);
            result = Boolean.valueOf(false);
        } else {
            byte[] compressData = FileSizeFormat.compress(fileReaderOriginData);
            if (compressData == null) {
                XLLog.error(XLLogHelper.TAG, "gzip logfile content error filePath:" + filePath);
                result = Boolean.valueOf(false);
            } else {
                // 解压后长度一致才上传压缩数据，否则上传源文件
                byte[] deCompressData = FileSizeFormat.decompress(compressData);
                // Trimming drops surrounding whitespace before the bare file name is taken; that
                // name becomes the upload name.
                File fTemp = new File(filePath.trim());
                String fileName = fTemp.getName();
                // Only lengths are compared, not contents. For example, a 4096-byte log whose
                // round trip gives 4096 bytes is sent compressed, and its name becomes the result
                // of getFileNameWithoutExtension plus .gz.
                if (deCompressData == null || fileReaderOriginData.length != deCompressData.length) {
                    XLLog.d(XLLogHelper.TAG, "压缩出错了，直接上传源文件");
                    compressData = fileReaderOriginData;
                } else {
                    XLLog.d(XLLogHelper.TAG, "压缩正常，上传压缩后的文件");
                    fileName = FileUtil.getFileNameWithoutExtension(fileName) + ".gz";
                }
                // The target URL comes from the shared logHelper, and a return of 0 is the only
                // value treated as success.
                int nRet = HttpUtility.uploadBytes(logHelper.getAutoUploadUrl(), null, fileName, compressData);
                XLLog.info(XLLogHelper.TAG, "uploadFile nRet=" + nRet);
                if (nRet == 0) {
                    result = Boolean.valueOf(true);
                } else {
                    XLLog.error(XLLogHelper.TAG, "上传文件失败 filePath:" + filePath);
                    result = Boolean.valueOf(false);
                }
            }
        }
        return result;
    }

}

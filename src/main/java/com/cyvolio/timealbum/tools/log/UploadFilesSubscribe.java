/*
 * OnSubscribe behind manual log upload. For each file it reads the bytes, gzips them, checks that
 * decompressing gives back the original length, uploads either the compressed or the raw bytes to
 * the helper's manual upload URL, then deletes the file. A progress percentage is emitted after
 * each of three steps per file. A read, compress or upload failure stops the loop with onError, so
 * files already uploaded are gone and the rest stay on disk.
 */
package com.cyvolio.timealbum.tools.log;

import android.util.Log;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.FileSizeFormat;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.HttpUtility;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * 上传多个文件
 */
class UploadFilesSubscribe implements Observable.OnSubscribe {

    final XLLogHelper helper;
    final ArrayList files;

    UploadFilesSubscribe(XLLogHelper helper, ArrayList files) {
        this.helper = helper;
        this.files = files;
    }

    @Override
    public void call(Object o) {
        uploadFiles((Subscriber<? super Integer>) o);
    }

    public void uploadFiles(final Subscriber<? super Integer> subscriber) {
        try {
            int number = files.size();
            // Three progress steps per file: read, compress, upload.
            int step = 3;
            int process = 0;
            for (int i = 0; i < files.size(); i++) {
                File file = (File) files.get(i);
                String filePath = file.getPath();
                Log.i(XLLogHelper.TAG, "待上传日志文件内容：" + FileUtil.readTextFile(filePath));
                byte[] srcBytes = FileUtil.readFileBytes(filePath);
                if(null == srcBytes){
                    subscriber.onError(new Throwable("read file error filePath:" + filePath));
                    return;
                }
                process++;
                // Example: with 2 files the divisor is 6, so the values emitted are 16, 33, 50,
                // 66, 83 and 100 after truncation to int.
                subscriber.onNext((int) (((float) process / (number * step)) * 100));
                byte[] ziped = FileSizeFormat.compress(srcBytes);
                if(null == ziped){
                    subscriber.onError(new Throwable("zip file error filePath:" + filePath));
                    return;
                }

                // The round trip only checks the compression; the decompressed bytes are never
                // uploaded.
                byte[] unziped = FileSizeFormat.decompress(ziped);
                process++;
                subscriber.onNext((int)(((float) process / (number * step)) * 100));
                //上传
                String curFileName = new File(filePath.trim()).getName();
                byte[] tobeUploadBytes = ziped;
                // Only lengths are compared; on a mismatch or a failed decompress the raw bytes go
                // up under the original file name.
                if (null == unziped || srcBytes.length != unziped.length) {
                    XLLog.debug(XLLogHelper.TAG, "压缩出错了，直接上传源文件");
                    tobeUploadBytes = srcBytes;
                } else {
                    XLLog.debug(XLLogHelper.TAG, "压缩正常，上传压缩后的文件");
                    // The .gz name is used only when the compressed bytes are sent.
                    curFileName = FileUtil.getFileNameWithoutExtension(curFileName) + ".gz";
                }

                // Any non-zero return from uploadBytes counts as a failed upload.
                if (0 != HttpUtility.uploadBytes(helper.getManualUploadUrl(), null, curFileName, tobeUploadBytes)) {
                    subscriber.onError(new Throwable("upload file error filePath:" + filePath));
                    return;
                }
                process++;
                subscriber.onNext((int)(((float) process / (number * step)) * 100));
                //上传完成后删除文件
                FileUtil.deleteFileOrDirectoryPath(filePath);
            }

            // Also reached with an empty list, which reports success without any progress events.
            subscriber.onCompleted();
        } catch (Exception e) {
            // The original exception is kept as the cause of the wrapping Throwable.
            subscriber.onError(new Throwable(e));
        }
    }
}

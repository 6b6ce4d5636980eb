/*
 * A single shared manager that queues uploaders, runs them on a fixed thread pool, and passes
 * begin, progress and end events to registered listeners. init must run first, because it creates
 * the pool and a Handler on the main looper. commit appends to a FIFO list and posts a commit
 * message, and handling that message removes the head of the list and submits it. fireListener
 * posts events to the same Handler, so queue removal and all listener callbacks run on the main
 * thread. Only router devices get an uploader.
 */
package com.cyvolio.timealbum.dev;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.timealbum.dev.router.XLRouterDevice;
import com.cyvolio.timealbum.dev.router.XLRouterUploader;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传任务管理类
 * 该类负责上传任务的管理，以及回调结果的通知
 */
public class XLUploaderManager {

    /**
     * 上传过程各种状态通知类
     * 由于不是抽象类，因此使用时可以只重写自己需要的某个函数
     */
    public static class UploadListener {
        public void onUploadBegin(XLUploader uploader){}
        
        public void onUploadEnd(XLUploader uploader){}
        
        public void onUploadProcess(XLUploader uploader){}
    }
    private static XLUploaderManager mInstance = null;
    /**
     * Created on first use; mHandler and mThreadPool stay null until init is called.
     */
    public  static XLUploaderManager getInstance() {
        if (null == mInstance) {
            mInstance = new XLUploaderManager();
        }
        return mInstance;
    }
    
    /**
     * Uploaders waiting for their commit message, in commit order.
     */
    private List<XLUploader>      mUploaderList = new LinkedList<XLUploader>();
    private List<UploadListener>  mListenerList = new LinkedList<UploadListener>();
    private ExecutorService       mThreadPool = null;
    private Handler               mHandler = null;
    private Context               mContext = null;
    
    public  static final int MSG_UPLOADERCOMMIT  = 0xFD33;
    public  static final int MSG_UPLOADERBEGIN   = 0xFD34;
    public  static final int MSG_UPLOADEREND     = 0xFD35;
    public  static final int MSG_UPLOADERPROCESS = 0xFD36;
    
    /**
     * 注册以监听的方式登记监听事件
     * @param lsner 监听上传事件的对象
     */
    public void attachListener(UploadListener lsner) {
        // The contains check keeps out duplicates, so each listener gets each event once.
        if (!mListenerList.contains(lsner)) {
            mListenerList.add(lsner);
        }
    }
    
    /**
     * 注销登记者的监听
     * @param lsner 监听上传事件的对象
     */
    public void detachListener(UploadListener lsner) {
        mListenerList.remove(lsner);
    }
    
    public XLUploader createUploader(String srcFilename, XLDevice dev, String destPath) {
        XLUploader uploader = null;
        // Any other device type gives null, and createUploaderAndCommit then returns null without
        // queuing anything.
        if (dev instanceof XLRouterDevice) {
            uploader = new XLRouterUploader(mContext, (XLRouterDevice)dev, srcFilename, destPath);
        }
        return uploader;
    }
    
    public XLUploader createUploaderAndCommit(String srcFilename, XLDevice dev, String destPath) {
        XLUploader uploader = createUploader(srcFilename, dev, destPath);
        return (null == uploader) ? null : commit(uploader);
    }
    
    public void init(Context context, int iThreadCount) {
        mContext = context;
        // The thread count is how many uploads run at once; further submitted uploads wait in the
        // pool's own queue.
        mThreadPool = Executors.newFixedThreadPool(iThreadCount);
        // Tied to the main looper, so handleMessage, and every listener callback reached from it,
        // runs on the main thread.
        mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_UPLOADERCOMMIT) {
                        XLUploaderManager.this.handleCommitUploader((XLUploader)msg.obj);
                    } else if (msg.what == MSG_UPLOADERBEGIN) {
                        XLUploaderManager.this.handleUploadBegin((XLUploader)msg.obj);
                    } else if (msg.what == MSG_UPLOADERPROCESS) {
                        XLUploaderManager.this.handleUploadProcess((XLUploader)msg.obj);
                    } else if (msg.what == MSG_UPLOADEREND) {
                        XLUploaderManager.this.handleUploadEnd((XLUploader)msg.obj);
                    }
                }
            };
    }
    
    private void handleUploadBegin(XLUploader uploader) {
        // Iterates over a copy, so a listener that attaches or detaches during its callback does
        // not change the list being walked.
        List<UploadListener> templist = new LinkedList<UploadListener> ();
        templist.addAll(mListenerList);
        for (UploadListener lsn : templist) {
            lsn.onUploadBegin(uploader);
        }
    }
    
    private void handleUploadEnd(XLUploader uploader) {
        List<UploadListener> templist = new LinkedList<UploadListener> ();
        templist.addAll(mListenerList);
        for (UploadListener lsn : templist) {
            lsn.onUploadEnd(uploader);
        }
    }
    
    private void handleUploadProcess(XLUploader uploader) {
        List<UploadListener> templist = new LinkedList<UploadListener> ();
        templist.addAll(mListenerList);
        for (UploadListener lsn : templist) {
            lsn.onUploadProcess(uploader);
        }
    }
    
    private void handleCommitUploader(XLUploader uploader) {
        //取出队首的上传任务交给线程池执行
        if (mUploaderList.size() > 0) {
            mThreadPool.submit(mUploaderList.remove(0));
        }
    }
    
    public void uninit() {
        // Interrupts running uploads and drops those waiting in the pool. Uploaders still in
        // mUploaderList stay there, and init must run again before any further commit.
        mThreadPool.shutdownNow();
    }
    
    public XLUploader commit(XLUploader uploader) {
        // Added to the list before posting, so the entry is already there when the message is
        // handled.
        mUploaderList.add(uploader);
        mHandler.obtainMessage(MSG_UPLOADERCOMMIT, uploader).sendToTarget();
        return uploader;
    }
    
    public void fireListener(int what, XLUploader uploader) {
        // The what value should be MSG_UPLOADERBEGIN, MSG_UPLOADERPROCESS or MSG_UPLOADEREND.
        // MSG_UPLOADERCOMMIT would submit the next queued uploader, and other values are ignored.
        mHandler.obtainMessage(what, uploader).sendToTarget();
    }
}

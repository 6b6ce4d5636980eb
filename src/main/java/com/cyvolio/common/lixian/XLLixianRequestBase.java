package com.cyvolio.common.lixian;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.common.lixian.base.XLInputStream;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One offline-space request: execute() posts it, and its reply reaches the listener through
 * fireListener, on the main thread.
 */
public abstract class XLLixianRequestBase {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static Handler mainHandler;

    private final int id = NEXT_ID.incrementAndGet();
    private Object userData;
    private XLLixianListener listener;

    public int getId() {
        return id;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public void setListener(XLLixianListener listener) {
        this.listener = listener;
    }

    protected XLLX_INITDATA getInitData() {
        return XLLixianUtil.getInstance().getInitData();
    }

    /** Posts the request; false if it was not sent. */
    public abstract boolean execute();

    /** Calls the listener's method for this request with the values given to fireListener. */
    public abstract boolean fireEvent(XLLixianListener l, Object... param);

    protected void fireListener(final Object... param) {
        final XLLixianListener l = listener;
        if (l == null) {
            return;
        }
        synchronized (XLLixianRequestBase.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fireEvent(l, param);
            }
        });
    }

    /** A string of the reply, in UTF-8. */
    public static String readUTF8(XLInputStream is) throws IOException {
        return is.readString();
    }
}

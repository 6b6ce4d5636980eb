/*
 * Sends a reset request to a URL built by DeviceUrls with no extra query, and can turn an XML
 * reply into an integer errno. You can create it with listeners via the callback constructor or
 * bare, and getResetObservable wraps it in DevResetObservable and maps the result with
 * DevResetResultMapper to an Integer.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.util.Xml;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;

public class DevResetRequest extends DevCachedUrlRequest {
    static final String TAG = DevResetRequest.class.getSimpleName();

    private Observable<Integer> resetObservable = null;

    /**
     * Sets no listeners; results can be consumed through getResetObservable.
     */
    public DevResetRequest(XLDevice reqDev) {
        super(reqDev, null, null, null);
    }

    public DevResetRequest(XLDevice reqDev, DeviceCallback deviceCallback, int requestId) {
        super(reqDev, null, null, null);
        setListener(new DevResetResponseListener(this, deviceCallback, requestId));
        setErrorListener(new DevResetErrorListener(this, deviceCallback, requestId));
    }

    // Returns the device's errno, -3 if none was found, -4 on XML errors and -5 on I/O errors
    final int parseErrorCode(String xmlData) {
        // -3 is kept if the document contains no errno element.
        int errorCode = -3;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlData.getBytes());
        XmlPullParser xmlToBean = Xml.newPullParser();
        try {
            xmlToBean.setInput(inputStream, "utf-8");
            int eventType = xmlToBean.getEventType();
            // Scans every element; if errno appears more than once, the last value read wins.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Tag names are compared without regard to case, so ERRNO and Errno also
                        // match.
                        if (xmlToBean.getName().equalsIgnoreCase("errno")) {
                            // For example, "<r><errno>0</errno></r>" sets errorCode to 0.
                            errorCode = Integer.valueOf(xmlToBean.nextText());
                            XLLog.d(TAG, "onResponse errorCode = " + errorCode);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlToBean.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // If errno was already read before the parse error, that value is returned instead of
            // -4.
            if (errorCode == -3) {
                errorCode = -4;
            }
            XLLog.d(TAG, "onResponse XmlPullParserException");
        } catch (IOException e) {
            e.printStackTrace();
            // As above, a value already read takes priority over -5.
            if (errorCode == -3) {
                errorCode = -5;
            }
            XLLog.d(TAG, "onResponse IOException");
        }
        return errorCode;
    }

    @Override
    protected String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        // The URL is only the built base; no fname or opt is appended.
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 6, 0)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 6, 0));
        XLLog.d(TAG, "url = " + sb.toString());
        return sb.toString();
    }

    /**
     * The first call builds and caches the Observable, and later calls return that same instance.
     */
    public Observable<Integer> getResetObservable() {
        if (resetObservable != null) {
            return resetObservable;
        } else {
            resetObservable = Observable.create(new DevResetObservable(this))
                .map(new DevResetResultMapper(this));
            return resetObservable;
        }
    }

}

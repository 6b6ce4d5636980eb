/*
 * Sends a rename request for one file to the router device, with the old and new names URL-encoded
 * into the query string. When the reply has rtn 0, it records the rename through
 * RecentAddFileTask.addFileWithOldPath before reporting to XLDeviceListener.onRenameFile. Parse
 * failures report -2 and transport errors -1.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;

import org.json.JSONObject;

public class DevRenameFileRequest extends _DevBaseGetRequest {
    /**
     * Kept unencoded; initUrl encodes them only when it builds the query.
     */
    String o_name;
    String n_name;

    public DevRenameFileRequest(final XLDevice dev, String oname, String nname,
                                final XLDeviceListener listener, final int reqId) {
        super(dev, null, null, null);
        this.o_name = oname;
        this.n_name = nname;
        setListener(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // rtn starts at -2 so a failure before parsing still reports -2; optInt gives 0
                // when "rtn" is missing, which counts as success and records the rename.
                int rtn = -2;
                String msg = "error";
                String res = (String) response;
                XLLog.d(DevRenameFileRequest.class.getSimpleName(), res);
                try {
                    JSONObject job = new JSONObject(res);
                    rtn = job.optInt("rtn");
                    msg = job.optString("msg");
                    if (rtn == 0) {
                        RecentAddFileTask.addFileWithOldPath(null, null, o_name, n_name, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rtn = -2;
                    msg = e.getMessage();
                }
                // With a null listener the result is dropped after any rename has been recorded.
                if (listener != null) {
                    listener.onRenameFile(rtn, msg, reqId);
                }
            }
        });

        setErrorListener(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                XLLog.d(DevRenameFileRequest.class.getSimpleName(), error.getMessage());
                if (listener != null) {
                    listener.onRenameFile(-1, error.getMessage(), reqId);
                }
            }
        });
    }

    @Override
    public String initUrl() {
        StringBuilder url = new StringBuilder();
        if (isFirstTry()) {
            url.append(XLUrlRefrence.getActiveDomain(this.getReqDev(), 1, 2));
        } else {
            url.append(XLUrlRefrence.getBackupDomain(this.getReqDev(), 1, 2));
        }
        url.append("fname=dlna&opt=rename");
        url.append("&o_name=");
        // A null name leaves its parameter empty, as in "&o_name=&n_name=x", and Uri.encode turns
        // "a b/c" into "a%20b%2Fc".
        if (o_name != null)
            url.append(Uri.encode(o_name));
        url.append("&n_name=");
        if (n_name != null)
            url.append(Uri.encode(n_name));
        return url.toString();
    }


}

/*
 * Asks a device to delete files by id and reports to XLDeviceListener.onDeleteFile. On success it
 * passes the parsed rtn and the per-file results as an array. A parse failure gives -1 with the
 * exception message and a network error gives -2; both pass a null array.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevDeleteFileResponse;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class DevDeleteFileRequest extends _DevBaseGetRequest {
    private long[] mFileIdArray;
    private Map<String , String> mMapParams;

    public DevDeleteFileRequest(XLDevice device, final XLDeviceListener listener, final int reqId) {
        super(device,null,null, null);
        setListener(new Response.Listener<String>(){
            @Override public void onResponse(String response) {
                try{
                    DevDeleteFileResponse respO = GsonProvider.getInstance().getGson().fromJson(response, DevDeleteFileResponse.class);
                    // A null parse result or a missing delFileResultList throws here and ends up
                    // in the -1 branch.
                    listener.onDeleteFile(respO.rtn,"ok",reqId, respO.delFileResultList.toArray(new XLRtnResult[respO.delFileResultList.size()]));
                }catch (Exception e){
                    listener.onDeleteFile(-1,e.getMessage(),reqId,null);
                }
            }
        });
        setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onDeleteFile(-2, volleyError.getMessage(), reqId,  null);
            }
        });
    }

    @Override
    public String initUrl() {
        // Uses the active domain on the first try and the backup domain after that, then appends
        // the delete-file query.
        return new StringBuilder().append(isFirstTry()?XLUrlRefrence.getActiveDomain(getReqDev(), 1, 2):XLUrlRefrence.getBackupDomain(getReqDev(), 1, 2))
                .append("fname=dlna&opt=delfile").toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if(mMapParams == null){
            mMapParams = new HashMap<>();
            // The ids go to StringUtil.joinLongs with separator ",", prefix "[" and suffix "]".
            // The map is cached, so ids set after the first call are not sent.
            mMapParams.put("filelist", StringUtil.joinLongs(mFileIdArray,",","[","]"));
        }
        return mMapParams;
    }

    /**
     * Keeps a reference to the array; it is not copied.
     */
    public void setParams(@NonNull long[] fileIds){
        this.mFileIdArray = fileIds;
    }

}

/*
 * Parses a scan-directory reply into two filtered lists and reports them, together with rtn, to
 * the callback. result starts at -2 and any parse failure sets it back to -2. The lists are still
 * delivered, holding whatever was collected before the failure, so callers get non-null lists even
 * on error. The paths and types arrays are filtered separately, so their entries may no longer
 * line up by index.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ScanDirListener implements Response.Listener {
    final DevGetScanDirRequest request;
    final DeviceCallback callback;
    final int requestId;

    ScanDirListener(DevGetScanDirRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object responseStr) {
        String s = (String) responseStr;
        XLLog.d(DevGetScanDirRequest.class.getSimpleName(), s);

        int result = -2;
        ArrayList<String> validPaths = new ArrayList<>();
        ArrayList<Integer> validPositions = new ArrayList<>();

        try {

            JSONObject obj = new JSONObject(s);
            result = obj.optInt("rtn");
            // "paths" is read as a string and then parsed again. This works whether the device
            // sends a JSON array or a string holding one. A missing key gives "" and the JSONArray
            // constructor then throws.
            String pathsArray = obj.optString("paths");
            JSONArray paths = new JSONArray(pathsArray);
            for (int i = 0; i < paths.length(); i++) {
                String gotPath = paths.optString(i);
                if(!TextUtils.isEmpty(gotPath)){
                    // Empty entries are dropped and the rest are URI-decoded, so "%2Fmnt%2Fa"
                    // becomes "/mnt/a".
                    validPaths.add(Uri.decode(gotPath));
                }
            }
            String typesArray = obj.optString("types");
            JSONArray positions = new JSONArray(typesArray);
            for (int i = 0; i < positions.length(); i++) {
                // -1 is the default for entries that are not numbers, so those are skipped, along
                // with any literal -1 values.
                int position = positions.optInt(i, -1);
                if(position != -1){
                    validPositions.add(position);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = -2;
        }


        if (callback != null) {
            callback.onStringListsResult(result, validPaths, validPositions, requestId);
        }

    }
}

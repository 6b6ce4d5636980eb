/*
 * Asks a device for the processing state of each file under a queryid. initUrl appends the id to
 * the queryfilesopt URL. The success callback merges every object in resultlist into one map from
 * URI-decoded file name to integer state, then calls onQueryFilesOpt. Both callbacks skip the call
 * when the listener is null.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询各文件的处理状态
 * path: dlna
 * opt: queryfilesopt
 * 输入:
 * queryid    // queryfiles 返回的 queryid
 * 输出:
 * {
 * "rtn":0,
 * "errinfo":"xxxxxxx",
 * "queryid":"8wCYZIrTU.s\/ZdmXX75d5A==",
 * "resultlist":[
 * {
 * "不羁的岩羊.mp4":6,
 * "盛装的西藏野驴.mp4":6
 * }
 * ]
 * }
 * <p/>
 * rtn int
 * errinfo str
 * 请求结果异常的信息描述
 * resultlist [array]
 * 文件名与对应状态的列表
 */
public class DevQueryFilesOptRequest extends _DevBaseGetRequest {

    private int mQueryId;

    public DevQueryFilesOptRequest(XLDevice device, int queryId, final XLDeviceListener listener, final int reqId) {
        super(device,null,null,null);
        this.mQueryId = queryId;

        setListener(new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                String jsonStr = (String) response;
                XLLog.d(DevQueryFilesOptRequest.class.getSimpleName(), jsonStr);

                // -2 stays only if parsing fails; the network error path reports -1 instead.
                int rtn = -2;
                int queryid = -1;

                Map<String, Integer> resultMap = new HashMap<String, Integer>();

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // optInt gives 0 when "rtn" is absent.
                    int parsedRtn = jsonObj.optInt("rtn");
                    queryid = jsonObj.optInt("queryid");

                    JSONArray jsonArr = jsonObj.optJSONArray("resultlist");

                    // A missing resultlist leaves jsonArr null; the loop then throws and the catch
                    // below handles it as a parse failure.
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject childObj = jsonArr.optJSONObject(i);

                        if (childObj != null) {
                            Iterator<String> iter = childObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                // Keys are URI-decoded first. If two objects hold the same decoded
                                // name, the later value overwrites the earlier one.
                                resultMap.put(Uri.decode(key), childObj.optInt(key));
                            }
                        }
                    }

                    // 全部解析成功后才采用返回的 rtn
                    rtn = parsedRtn;
                } catch (Exception e) {
                    e.printStackTrace();
                    // resultMap can already hold entries added before the exception, and it is
                    // still passed on with rtn -2.
                    queryid = -2;
                }

                if (listener != null) {
                    listener.onQueryFilesOpt(rtn, queryid, resultMap, reqId);
                }
            }
        });

        setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                XLLog.d(DevQueryFilesOptRequest.class.getSimpleName(), error.getMessage());
                if (listener != null) {
                    // A network failure sends -1 for both rtn and queryid, and a null map.
                    listener.onQueryFilesOpt(-1, -1, null, reqId);
                }
            }
        });
    }

    @Override
    public String initUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 1, 2) : XLUrlRefrence
                .getBackupDomain(getReqDev(), 1, 2));
        builder.append("fname=dlna&opt=queryfilesopt");

        // The queryid goes into the URL as a plain decimal int.
        builder.append("&queryid=").append(mQueryId);

        return builder.toString();
    }

}

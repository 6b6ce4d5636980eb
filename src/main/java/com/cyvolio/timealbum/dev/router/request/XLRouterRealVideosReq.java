/*
 * Fetches one page of videos from the router with a dlna getrealvideo GET. Each entry of the JSON
 * videolist becomes either a single video or a video series, and rtn, the two totals and the list
 * are reported through onObtainRealVideos. setParams fixes the paging, sorting, series and type
 * filters before execute. The callback parses with Jackson's tree model and logs the request and
 * parse times in milliseconds.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.dev.XLRealVideo;
import com.cyvolio.timealbum.dev.XLSeriesVideo;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class XLRouterRealVideosReq extends XLRouterDevRequest {
    private static final String TAG = "XLRouterRealVideosReq";
    
    private int start = 0;
    private int count = 0;
    private int sortType = 0;
    private int sortBy = 0;
    private long seriesId = 0;
    private long type = 0;

    public XLRouterRealVideosReq(XLRouterDevice device) {
        super(device);
        this.setReqType(100);
    }

    /**
     * Stores the values as given; nothing is validated here, and execute corrects only start.
     */
    public void setParams(int start, int count, int sortType, int sortBy, long seriesId, long type) {
        this.start = start;
        this.count = count;
        this.sortBy = sortBy;
        this.sortType = sortType;
        this.seriesId = seriesId;
        this.type = type;
    }
    
    @Override
    public void execute() {
        StringBuilder builder = new StringBuilder();
        builder.append("fname=dlna&opt=getrealvideo");
        builder.append("&start=");
        // A negative start is clamped to 0, while count and the rest are sent unchanged; for
        // example start -5 with count 20 gives &start=0&count=20.
        if(start >= 0) {
            builder.append(start);
        } else {
            builder.append(0);
        }
        builder.append("&count=").append(count);
        builder.append("&sortby=").append(sortBy);
        builder.append("&type=").append(type);
        builder.append("&sorttype=").append(sortType);
        builder.append("&seriesid=").append(seriesId);
        
        // This is final so the callback can read it, and t2 - t1 gives the request time.
        final long t1 = System.currentTimeMillis();
        String cmd =  builder.toString();
        this.getReqDev().getReqHandler().get(this, cmd, new BaseHttpClientListener() {
            
            @Override
            public void onFailure(Throwable error, byte[] responseBody) {
                // A failure passes zero totals and a null list.
                fireListener(-1, error.getMessage(), getReqid(), 0, 0, null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                final long t2 = System.currentTimeMillis();
                String content = new String(responseBody);
                XLLog.d(TAG, "content="+content);
                // rtn stays -1 only if parsing throws before it is read.
                int rtn = -1;
                int videoTotle = 0;
                int seriesTotle = 0;
                String msg = "ok";
                List<XLFile> seriesList = null;
                try {
                    ObjectMapper om = new ObjectMapper();
                    JsonNode td = om.readTree(content);
                    // path returns a missing node for an absent key and asInt turns that into 0,
                    // so absent totals read as 0.
                    rtn = td.path("rtn").asInt();
                    videoTotle = td.path("videototle").asInt();
                    seriesTotle = td.path("seriestotle").asInt();
                    JsonNode videoList = td.path("videolist");
                    if(videoList != null) {
                        seriesList = new ArrayList<XLFile>(videoList.size());
                        for(int i = 0; i < videoList.size(); i++) {
                            JsonNode series = videoList.get(i);
                            if(series != null) {
                                // Type 1 builds an XLRealVideo keyed by fileid and type 2 an
                                // XLSeriesVideo keyed by seriesId; other types are dropped, so the
                                // list can be shorter than videolist.
                                int type = series.path("type").asInt();
                                if(type == 1) {
                                    XLRealVideo realVideo = new XLRealVideo(getReqDev(), series.path("fileid").asLong());
                                    realVideo.loadFromJson(series);
                                    seriesList.add(realVideo);
                                } else if(type == 2) {
                                    XLSeriesVideo seriesVideo = new XLSeriesVideo(getReqDev(), series.path("seriesId").asLong());
                                    seriesVideo.loadFromJson(series);
                                    seriesList.add(seriesVideo);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // On a parse error the message becomes the exception text, and any list
                    // entries already built are still reported.
                    e.printStackTrace();
                    msg = e.getMessage();
                }
                long t3 = System.currentTimeMillis();
                // For example, a reply arriving after 120 ms that takes 15 ms to parse logs
                // req=120, parse=15.
                XLLog.e(TAG, String.format(" req=%d, parse=%d", (t2 - t1), (t3 - t2)));
                fireListener(rtn, msg, getReqid(), videoTotle, seriesTotle, seriesList);
            }
        });
        
    }
    
    @Override
    public void fireEvent(XLDeviceListener lst, Object... args) {
        if(lst != null) {
            // args[5] is cast to List<XLFile> without a check, so the list passed to fireListener
            // must hold XLFile items or be null.
            lst.onObtainRealVideos((Integer)args[0], (String)args[1], (Integer)args[2], (Integer)args[3], (Integer)args[4], (List<XLFile>)args[5]);
        }
    }

}

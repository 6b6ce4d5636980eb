/*
 * Pages a device's video and series listing into one deduplicated in-memory list and reports each
 * step to one OnRealVideoListener. refresh asks the current device for the first page and replaces
 * the list, loadMore asks for the next page from offset start and appends to it, and
 * obtainFileCount asks for a zero-size page only to compare totals. refresh and loadMore share
 * lastRequestId: nonzero means a page request is outstanding, and a reply whose id differs is
 * rejected. videoIds and seriesIds carry deduplication across pages until the next successful
 * refresh.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLSeriesVideo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 真实视频管理器
 *
 */
public class RealVideoModel{
	
	public static interface FETCHTYPE{
		public static final int FETCH_ALL 		= 0;			// 全部真实视频
		public static final int FETCH_DOWNLOAD 	= 1;			// 下载中的真实视频
	}
	
    public static final String FETCH_TYPE = "FETCH_TYPE";
    private static final int SORT_BY = 1;
    private static final int SORT_TYPE = 0;
    
	/**
	 * Default page size. It is copied into pageCount when an instance is created, so changing it
	 * affects only instances created later.
	 */
	public static int COUNT = 60;
	
    OnRealVideoListener onRealVideoListener;
    List<XLFile> realVideoList = new ArrayList<XLFile>();
    
    boolean hasMore = true;
    /**
     * Zero means idle. Otherwise it holds the id returned by the outstanding obtainRealVideos call
     * from refresh or loadMore.
     */
    int lastRequestId = 0;
    /**
     * Offset of the next page, counted in raw items received from the device before filterVideos
     * removes any.
     */
    int start = 0;
    
    private long seriesId = -1;
    private int sortBy = SORT_BY;
    private int sortType = SORT_TYPE;
    
    int pageCount = COUNT;
    /**
     * Stays -1 until a reply supplies a total; obtainFileCount treats -1 as unknown.
     */
    int videoCount = -1;
    int seriesCount = -1;
    /**
     * Passed unchanged as the type argument of every obtainRealVideos call.
     */
    private long type = 830;
    
    HashSet<Long> videoIds = new HashSet<Long>();
    HashSet<Long> seriesIds = new HashSet<Long>();
    private int fetchType;
    
    public RealVideoModel(long seriesId,int fetchType) {
    	this.seriesId = seriesId;
    	this.fetchType = fetchType;
    }
  
    /**
     * fetchType keeps its default of 0 here, which equals FETCH_ALL.
     */
    private RealVideoModel(long seriesId, int sortBy, int sortType) {
        this.seriesId = seriesId;
        this.sortBy = sortBy;
        this.sortType = sortType;
    }
    
    public void setPageCount(int pageCount){
    	this.pageCount = pageCount;
    }
    
    public void setSortType(int sortBy, int sortType){
    	this.sortBy = sortBy;
    	this.sortType = sortType;
    }
    
    public int getVideoCount(){
    	return videoCount;
    }
    
    public void setVideoCount(int videoCount){
        this.videoCount = videoCount;
    }
    
    public long getSeriesCount(){
    	return  seriesCount;
    }
    
    public void setSeriesCount(int seriesCount){
        this.seriesCount = seriesCount;
    }
    
    public void setOnRealVideoListener(OnRealVideoListener onRealVideoListener) {
        this.onRealVideoListener = onRealVideoListener;
    }
    
    public void refresh(){
        // While a page request is outstanding, no request is sent and the listener hears of a
        // failed refresh. Because lastRequestId is cleared, a later reply to the pending request
        // passes the id check, since that check only filters while the id is nonzero.
        if(isLoading()) {
            lastRequestId = 0;
            if (onRealVideoListener != null) {
                onRealVideoListener.onRefresh(false, null, false);
            }
            return;
        }

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no current device, nothing is requested and the listener is not called.
        if (device != null) {
            lastRequestId = device.obtainRealVideos(0, pageCount, sortType, sortBy, seriesId, type, fetchType, new XLDeviceListener(){
                @Override
                public boolean onObtainRealVideos(int errorCode, String strErrorMsg, int requestId, 
                		int videoCount, int seriesCount, List<XLFile> list) {
                    // A reply to any request other than the latest is ignored, and returning false
                    // reports it as unhandled.
                    if(lastRequestId != 0 && lastRequestId != requestId) {
                        return false;
                    } 
                    
                    lastRequestId = 0;
                    // Codes 0 and 1 both count as success; code 1 is passed to the listener as
                    // fromCache.
                    if(errorCode == 0 || errorCode == 1) {
                    	// Old items and seen ids are dropped only once a successful reply arrives,
                    	// so a failed refresh leaves the current list intact.
                    	realVideoList.clear();
                        videoIds.clear();
                        seriesIds.clear();
                        
                        start = 0;
                        hasMore = false;
                    	if(list != null){
                    		// Example: with pageCount 60, a reply of 60 entries holding 3
                    		// duplicates gives start 60, hasMore true and 57 stored entries.
                    		start = list.size();
                    		filterVideos(list);
                    		realVideoList.addAll(list);
                    		// Measured before filtering: a full page means more may follow.
                    		hasMore = start >= pageCount;
                    	}
                        RealVideoModel.this.videoCount = videoCount;
                        RealVideoModel.this.seriesCount = seriesCount;
                    }
                    if(onRealVideoListener != null){
                        // The list handed over is the same object that filterVideos pruned, so it
                        // holds only the entries that were added.
                        onRealVideoListener.onRefresh(errorCode == 0 || errorCode == 1, list, errorCode == 1);
                    }
                    return true;
                }
            });
        }
    }
    
    public void loadMore() {
        if (isLoading()) {
            return;
        }

        if(!hasMore){
            return;
        }

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // Unlike refresh, this also rejects an offline device, and the listener is told of the
        // failure.
        if(device == null || !device.isOnline()){//设备未连接
            lastRequestId = 0;
            if (onRealVideoListener != null) {
                onRealVideoListener.onLoadMore(false, null, false);
            }
            return;
        }
        
        lastRequestId = device.obtainRealVideos(start, pageCount, sortType, sortBy, seriesId, type, fetchType, new XLDeviceListener() {
            @Override
            public boolean onObtainRealVideos(int errorCode, String strErrorMsg, int requestId, 
            		int videoCount, int seriesCount, List<XLFile> list) {
                if (lastRequestId != 0 && lastRequestId != requestId)  {
                    return false;
                }
                
                lastRequestId = 0;
                boolean isCountChange = false;
                if (errorCode == 0 || errorCode == 1) {
                    if (list != null) {
                        // start advances by the raw page size, so the next offset matches the
                        // device's paging even when duplicates were dropped.
                        start += list.size();
                        filterVideos(list);
                        realVideoList.addAll(list);
                        // Paging stops only on an empty or missing page, not on a short one.
                        hasMore = list.size() != 0;
                    } else {
                        hasMore = false;
                    }
                    
                    // True when either total grew since the last reply; for example, 40 videos
                    // stored and 42 received.
                    isCountChange = videoCount > RealVideoModel.this.videoCount || seriesCount > RealVideoModel.this.seriesCount;
                    RealVideoModel.this.videoCount = videoCount;
                    RealVideoModel.this.seriesCount = seriesCount;
                }

                if (onRealVideoListener != null) {
                    onRealVideoListener.onLoadMore(errorCode == 0 || errorCode ==1, list, isCountChange);
                }
                return true;
            }
        });
    }
    
    /***
     * 筛选掉重复条目
     * @param list
     */
    final void filterVideos(List<XLFile> list){
		// Removes entries in place. After each removal i steps back, so the element that shifted
		// into slot i is checked next.
		for(int i=0; i<list.size(); i++){
			XLFile file = list.get(i);
			if(file instanceof XLSeriesVideo){
				//去掉视频数量为0的合集
				if(((XLSeriesVideo)file).getVideoCount() == 0){
					list.remove(i);
					i--;
					continue;
				}
				
				if(seriesIds.contains(file.getId())){
					list.remove(i);
					i--;
					continue;
				}
				
				seriesIds.add(file.getId());
			}else{
				if(videoIds.contains(file.getId())){
					list.remove(i);
					i--;
					continue;
				}
				
				videoIds.add(file.getId());
			}
		}
	}
    
    /**
     * Guards obtainFileCount separately from lastRequestId, so a count query can run while a page
     * request is pending.
     */
    boolean isObtainFileCount = false;
    public void obtainFileCount(){
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(device == null || !device.isOnline()){//设备未连接
            return;
        }
        
        if(isObtainFileCount){
            return;
        }
        isObtainFileCount = true;
        // Page size 0 asks only for totals, and the list in the reply is not used.
        device.obtainRealVideos(0, 0, sortType, sortBy, seriesId, type, fetchType, new XLDeviceListener() {
            @Override
            public boolean onObtainRealVideos(int errorCode, String strErrorMsg, int requestId, 
            		int videoCount, int seriesCount, List<XLFile> list){
                isObtainFileCount = false;
                
                int newVideoCount = 0;
                int newSeriesCount = 0;
                // Deltas are computed only once some total is known; while both are still -1 the
                // listener gets 0 and 0. Example: 10 videos stored and a reply of 13 gives
                // newVideoCount 3.
                if(RealVideoModel.this.videoCount > -1 || RealVideoModel.this.seriesCount > -1){
                    newVideoCount = videoCount - RealVideoModel.this.videoCount;
                    newSeriesCount = seriesCount - RealVideoModel.this.seriesCount;
                }
                if(onRealVideoListener != null){
                    onRealVideoListener.onObtainFileCount(errorCode == 0, newVideoCount, newSeriesCount);
                }
                // Unlike the paging calls, only code 0 counts as success here. Totals are stored
                // after the listener has seen the deltas.
                if(errorCode == 0){
                    RealVideoModel.this.seriesCount = seriesCount;
                    RealVideoModel.this.videoCount = videoCount;
                }
                return true;
            }
            
        });
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return lastRequestId != 0;
    }
    
    public XLFile getRealVideo(int index){
    	// Throws IndexOutOfBoundsException for an index outside 0 to getFileCount()-1.
    	return realVideoList.get(index);
    }
    
    public int getFileCount(){
        return this.realVideoList.size();
    }
    
    public interface OnRealVideoListener{
        void onRefresh(boolean suc,List<XLFile> list,boolean fromCache);
        void onLoadMore(boolean suc,List<XLFile> list,boolean isCountChange);
        void onObtainFileCount(boolean suc, int newVideoCount, int newSeriesCount);
    }
}

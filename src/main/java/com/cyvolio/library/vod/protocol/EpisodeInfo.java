package com.cyvolio.library.vod.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One episode the player can play, with its play positions (milliseconds).
 */
public class EpisodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mTitle;
    public String mID;
    public String mTag;
    public String mUrl;
    public int mVodType;
    public boolean mSliced;
    public boolean mHaveNext;
    public boolean mHavePrev;
    public VodProtocolManager.VodVideoFormat mVodVideoFormat;
    public ArrayList<SlicedUrlInfo> mSlicedUrlList;
    public boolean mIsFinished;
    public String mCID;
    public String mGCID;
    public long mFileSize;
    public String mDurationStr;
    public int mDuration;
    /** The position the player is at. */
    public int mCurPlayPos;
    /** The position read from the play history, where playing resumes. */
    public int mPlayPos;
    public boolean mAutoResumePos;
    public int mSizeType;
    public long mFirstLoadingStartTime;

    private ArrayList<SingleResourceData> mResourceDataList;

    public void setFistLoadingStartTime(long time) {
        mFirstLoadingStartTime = time;
    }

    public void addOneResourceData(SingleResourceData data) {
        if (mResourceDataList == null) {
            mResourceDataList = new ArrayList<SingleResourceData>();
        }
        mResourceDataList.add(data);
    }

    public List<SingleResourceData> getResourceDataList() {
        return mResourceDataList;
    }

    /** One entry of the episode list: a name and the URL it plays. */
    public static class SingleResourceData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mName;
        public String mUrl;
    }

    /** One slice of a sliced video. */
    public static class SlicedUrlInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mSlicedUrl;
        public int mSlicedDuration;
    }
}

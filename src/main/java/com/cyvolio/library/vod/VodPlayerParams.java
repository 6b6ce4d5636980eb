package com.cyvolio.library.vod;

import com.cyvolio.library.vod.protocol.EpisodeInfo;
import com.cyvolio.library.vod.protocol.VodProtocolManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What VodPlayerActivity plays: the episodes, the one playing now and where they come from. It
 * travels to the activity as a Serializable extra.
 */
public class VodPlayerParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public VodProtocolManager.VodSourceType mVodSourceType;
    /** Index of the current episode. */
    public int mCurEP;
    public String mSourceUrl;

    private final ArrayList<EpisodeInfo> mEpisodes = new ArrayList<EpisodeInfo>();

    public void addEpisode(EpisodeInfo episode) {
        mEpisodes.add(episode);
    }

    public EpisodeInfo getCurrentEpisode() {
        if (mCurEP >= 0 && mCurEP < mEpisodes.size()) {
            return mEpisodes.get(mCurEP);
        }
        return null;
    }

    public int getEpisodeCount() {
        return mEpisodes.size();
    }
}

package com.cyvolio.mediaplayer;

import android.media.MediaPlayer;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The player that MediaPlayerProxy drives: a MediaPlayer with what the proxy asks beyond it.
 */
abstract class OriginalMediaPlayer extends MediaPlayer {

    /** One of MediaPlayerProxy.SubtiteType. */
    int mSubtitleType = MediaPlayerProxy.SubtiteType.NONE;
    String mSubtitleCachePath = null;

    public abstract void setDisplay(SurfaceView sv);

    public abstract ArrayList<Map<String, String>> getSubtitleList();

    public abstract ArrayList<Map<String, String>> getAudioTrackList();

    /** Bytes per second read from the source; a player that can't tell gives 0. */
    public int getDataSourceSpeed() {
        return 0;
    }

    /** The picture follows the size of its surface, which the player view sets. */
    public void changeVideoSize(int width, int height) {
    }

    public int getSubtitleType() {
        return mSubtitleType;
    }

    public void setSubtitleCachePath(String path) {
        mSubtitleCachePath = path;
    }

    public void loadSubtitleFromFile(String path) {
    }

    public void unloadSubtitleFile() {
        mSubtitleType = MediaPlayerProxy.SubtiteType.NONE;
    }
}

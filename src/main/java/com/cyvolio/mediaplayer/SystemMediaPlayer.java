/*
 * Adapts Android's MediaPlayer to OriginalMediaPlayer: a SurfaceView becomes its holder, an
 * external SubRip file becomes a timed-text track, and the subtitle and audio lists come from
 * getTrackInfo.
 */
package com.cyvolio.mediaplayer;

import android.media.MediaPlayer;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's own media player.
 */
class SystemMediaPlayer extends OriginalMediaPlayer {

    @Override
    public void setDisplay(SurfaceView sv) {
        // A null view is passed on as a null holder rather than dereferenced.
        setDisplay(sv == null ? null : sv.getHolder());
    }

    @Override
    public void loadSubtitleFromFile(String path) {
        try {
            // On failure the error is logged and mSubtitleType keeps its previous value.
            addTimedTextSource(path, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
            mSubtitleType = MediaPlayerProxy.SubtiteType.OUTERTEXT;
        } catch (Exception e) {
            LogOutput.err(MediaPlayerProxy.TAG, "loadSubtitleFromFile " + e);
        }
    }

    @Override
    public ArrayList<Map<String, String>> getSubtitleList() {
        return tracks(TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
    }

    @Override
    public ArrayList<Map<String, String>> getAudioTrackList() {
        return tracks(TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
    }

    /** The tracks of one type, each as its index and language. */
    private ArrayList<Map<String, String>> tracks(int type) {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        TrackInfo[] infos;
        try {
            infos = getTrackInfo();
        } catch (Exception e) {
            // A failing getTrackInfo, such as before the player is prepared, gives an empty list.
            return list;
        }
        // The index is the track's position in the whole getTrackInfo array, as
        // MediaPlayer.selectTrack takes it, not its position among tracks of this type; for tracks
        // audio, video, text the subtitle's index is 2.
        for (int i = 0; infos != null && i < infos.length; i++) {
            if (infos[i].getTrackType() == type) {
                Map<String, String> track = new HashMap<String, String>();
                track.put("index", String.valueOf(i));
                track.put("language", infos[i].getLanguage());
                list.add(track);
            }
        }
        return list;
    }
}

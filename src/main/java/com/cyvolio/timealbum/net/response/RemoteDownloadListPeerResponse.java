package com.cyvolio.timealbum.net.response;

import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadPeerInfo;

import java.util.List;

/**
 * Reply of /listPeer: the boxes the user's remote-download account can reach.
 */
public class RemoteDownloadListPeerResponse {

    public int rtn = -1;
    public List<RemoteDownloadPeerInfo> peerList;
}

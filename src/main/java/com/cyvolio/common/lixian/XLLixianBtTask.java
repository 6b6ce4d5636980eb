package com.cyvolio.common.lixian;

import com.cyvolio.common.lixian.request.XLLixianGetBtSeedFile;

/**
 * An offline BT task: its info hash comes with the index, and its .torrent is fetched from the
 * server on demand and kept.
 */
public class XLLixianBtTask extends XLLixianNormalTask {

    private byte[] seedContent;

    public XLLixianBtTask(long taskId) {
        super(taskId);
    }

    @Override
    public boolean isBtTask() {
        return true;
    }

    public String getTorrentInfoHash() {
        return indexInfo == null ? "" : indexInfo.bt_info_hash;
    }

    /** The .torrent fetched last, or null. */
    public byte[] getBtSeedFileContent() {
        return seedContent;
    }

    /** Fetches the .torrent; the listener's OnObtainBtSeedFileContent gets it with userData. */
    public boolean obtainBtSeedFile(Object userData, final XLLixianListener listener) {
        XLLixianGetBtSeedFile request = new XLLixianGetBtSeedFile(taskId);
        request.setUserData(userData);
        request.setListener(new XLLixianListener() {
            @Override
            public boolean OnObtainBtSeedFileContent(int errorCode, String errorMsg, int requestId, byte[] content,
                                                     Object data) {
                if (errorCode == 0) {
                    seedContent = content;
                }
                return listener.OnObtainBtSeedFileContent(errorCode, errorMsg, requestId, content, data);
            }
        });
        return request.execute();
    }
}

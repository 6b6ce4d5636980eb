package com.cyvolio.timealbum.net.response.rope;

import java.util.List;

/**
 * Reply of the partner service's rope/share/createShares: one share per URL sent, each with the
 * link that opens it.
 */
public class CreateShareResponse {

    private int code = -1;
    private String message;
    private List<ShareEntity> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ShareEntity> getData() {
        return data;
    }

    public static class ShareEntity {
        private String shareId;
        private String url;
        private String shareUrl;
        private int expiredDate;

        public String getShareId() {
            return shareId;
        }

        public String getUrl() {
            return url;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public int getExpiredDate() {
            return expiredDate;
        }
    }
}

package com.cyvolio.timealbum.net.response.rope;

/**
 * Reply of the partner service's qrcode/diviceInfo: the box a scanned code stands for.
 */
public class ParseQRCodeResponse {

    private int code = -1;
    private String message;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String diviceId;
        private String diviceType;

        public String getDiviceId() {
            return diviceId;
        }

        public String getDiviceType() {
            return diviceType;
        }
    }
}

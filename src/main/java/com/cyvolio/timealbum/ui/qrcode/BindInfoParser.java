/*
 * Turns a scanned string into a BindInfo. Only strings that start with the configured URL prefix
 * are read, and their "id" query parameter becomes the device id.
 */
package com.cyvolio.timealbum.ui.qrcode;

import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.UrlUtils;

import java.util.HashMap;

public class BindInfoParser {
    public static class BindInfo {
        public static final int TYPE_DEFAULT = 1;

        public String id;
        public int scanMode = TYPE_DEFAULT;
        public int bindType = TYPE_DEFAULT;
        /**
         * -1 means no id was read; parseBindInfo sets it to 0 once an id is found.
         */
        public int bindStatus = -1;
    }

    public static BindInfo parseBindInfo(String srcUrl) {
        BindInfo bindInfo = new BindInfo();
        // Null or empty input returns the defaults: id null and bindStatus -1.
        if (srcUrl == null || srcUrl.isEmpty()) {
            return bindInfo;
        }
        if (srcUrl.startsWith(UrlConfig.gUrl)) {
            HashMap<String, String> map = UrlUtils.parseQueryParams(srcUrl);
            if (map.containsKey("id")) {
                bindInfo.id = map.get("id");
                bindInfo.bindStatus = 0;
            }
        }
        return bindInfo;
    }
}

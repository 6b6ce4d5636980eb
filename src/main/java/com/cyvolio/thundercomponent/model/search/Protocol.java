package com.cyvolio.thundercomponent.model.search;

/*package*/ class Protocol {

    /* ***********************************************************
    ** url of request
    * ***********************************************************/

    public static final String PROTOCOL_URL_REQUEST_CONFIG =
            "http://search.portal.example/conf/search.js";

    public static final String PROTOCOL_URL_BAIDU_SEARCH =
            "http://m.baidu.com/s?&t_kt=0&sa=ihr_1&ss=001&word=";

    public static final String PROTOCOL_URL_DEFAULT_SEARCHTEMPLATE =
            PROTOCOL_URL_BAIDU_SEARCH + "#!$WORD$!# 飞鱼下载";

    public static final String PROTOCOL_URL_KEYWORD_SUGGEST =
            "http://search.portal.example/cgi-bin/finder" +
                    "?type=video_suggest&pm=android";

    public static final String PROTOCOL_URL_SEARCH_ASSOCIATIVE =
            "http://m.portal.example/cgi-bin/finder" +
                "?type=all_suggest&pm=android";

    public static final String PROTOCOL_URL_SEARCH_HOTKEYWORD =
            "http://m.portal.example/cgi-bin/baidureci?tab=searchmk";

    public static final String PROTOCOL_URL_SEARCH_SNIFFERINFO =
            "http://m.portal.example/cgi-bin/finder" +
                    "?type=snifferInfo&pm=android";

    public static final String PROTOCOL_URL_BAIDU_HOTKEYWORD =
            "http://search.portal.example/cgi-bin/baidureci?tab=searchrandom";
}

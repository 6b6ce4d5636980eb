/*
 * Groups the resources sniffed from one page or search result, with a title, URLs, a count,
 * hotness and a match score against the search keyword. Class constants define the score
 * thresholds, the page types a group can come from, and how the group was obtained: live sniffing,
 * server cache or manual recommendation. The two isSniffingFrom methods classify pageType, and a
 * ResourceOperationMonitor can be attached.
 */
package com.cyvolio.thundersniffer.sniff;

import com.cyvolio.thundersniffer.sniff.misc.ResourceOperationMonitor;

import java.util.ArrayList;

public class SniffingResourceGroup {

    /**
     * 最热匹配分数
     */
    static public int MATCHSCORE_HOT = 200;

    /**
     * 非最热匹配分数 (匹配分数大于等于 MATHSCORE_LOW)
     */
    static public int MATCHSCORE_NORMAL = 100;

    /**
     * 匹配分数与搜索关键字的最低匹配，大于此等匹配分数都视为有效
     */
    static public int MATCHSCORE_LOW = 60;

    /**
     * 页面类型，无效页面
     */
    public static final int PAGETYPE_NONE = -1;

    /**
     * 页面类型，详情页面
     */
    public static final int PAGETYPE_DETAIL = 0;

    /**
     * 页面类型，百度搜索页面
     */
    public static final int PAGETYPE_BAIDU = 1;

    /**
     * 页面类型，360搜索页面
     */
    public static final int PAGETYPE_360 = 2;

    /**
     * 页面类型，神马搜索页面
     */
    public static final int PAGETYPE_SM = 3;

    /**
     * 页面类型，搜狗搜索页面
     */
    public static final int PAGETYPE_SOGOU = 4;

    /**
     * 嗅探类型，实时嗅探
     */
    public static final int SNIFFINGTYPE_REALSNIFFING = 0;

    /**
     * 嗅探类型，服务器缓存
     */
    public static final int SNIFFINGTYPE_SERVERCACHE = 1;

    /**
     * 嗅探类型，人工推荐
     */
    public static final int SNIFFINGTYPE_MANUALRECOMMEND = 2;

    /**
     * 分组原示链接
     */
    public String realUrl = "";

    /**
     * 分组原始名字
     */
    public String title = "";

    /**
     * Not read or derived by the shown code; it is kept alongside realUrl.
     */
    public String originalUrl = "";

    /**
     * 资源数目
     */
    public int count = 0;

    /**
     * Stays null until a caller assigns a list. count is set separately and is not derived from
     * the list's size.
     */
    public ArrayList<SniffingResource> resources = null;

    /**
     * 分组热点提示
     */
    public boolean isHot = false;

    /**
     * 热度
     */
    public float hotScore;

    public Object userData = null;
    /**
     * 匹配分数, 小于 MATCHSCORE_LOW 则为无效分组
     */
    public int matchScore = MATCHSCORE_LOW;
    /**
     * 页面类型，详情页或搜索页面
     */
    public int pageType = PAGETYPE_DETAIL;

    /**
     * 是否是反嗅探页面
     */
    public boolean antiSniff = false;

    /**
     * 嗅探类型
     */
    public int sniffingType = SNIFFINGTYPE_REALSNIFFING;
    public SniffingOrigin origin;

    /**
     * Null until setResourceOperationMonitor is called.
     */
    protected ResourceOperationMonitor mResourceOperationMonitor;

    public ResourceOperationMonitor getResourceOperationMonitor() {
        return this.mResourceOperationMonitor;
    }

    public boolean isAntiSniff() {
        return antiSniff;
    }

    public boolean isSniffingFromDetailPage() {
        return (pageType == PAGETYPE_DETAIL);
    }

    public boolean isSniffingFromSearchPage() {
        // PAGETYPE_NONE (-1) counts as neither kind of page. Every other non-detail value, 1
        // through 4 or any new one, counts as a search page.
        return (pageType != PAGETYPE_DETAIL) && (pageType != PAGETYPE_NONE);
    }

    public void setResourceOperationMonitor(ResourceOperationMonitor monitor) {
        this.mResourceOperationMonitor = monitor;
    }
}

/*
 * Models one entry of a search list, in one of three shapes chosen by the constructor that builds
 * it. The first is an associative word with heat, type and a Baidu flag (item type 1). The second
 * is a hot keyword carrying a search URL, with its source tag in both type fields (type 4). The
 * third is a third-party search entry whose name doubles as the keyword (type 3). Fields the
 * chosen constructor leaves alone stay null, 0 or false, and any setter, including setItemType,
 * can change a field later, so readers should branch on getItemType before reading fields specific
 * to one shape.
 */
package com.cyvolio.thundercomponent.model.search;

public class SearchItem {

    /*
    * {'cn_name':u'影视', 'en_name':'video'}
    * */
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_NAME_VIDEO = "影视";
    public static final String TYPE_BOOK = "book";

    /**
     * These are the values mItemType takes, and each one is set by exactly one constructor;
     * toString prints the raw number.
     */
    public static final int ITEMTYPE_ASSOCIATIVE = 1;
    public static final int ITEMTYPE_ASSOCIATIVE_THIRD = 3;
    public static final int ITEMTYPE_HOTKEYWORD = 4;

    /**
     * Every constructor overwrites this initial value.
     */
    private int     mItemType = 1;
    private int     mHot = 0;
    private String  mType = null;
    private String  mTypeName = null;
    private boolean isBaidureci = false;
    private String  mKeyword = null;
    private String  mSearchUrl = null;
    private String  mThirdSearchName = null;
    private String  mThirdSearchUrl = null;
    private boolean isAutoSniffing = false;

    /**
     *
     * @param keyword       关键字
     * @param hot           搜索热度
     * @param isBaidureci   是否由百度返回
     * @param type          类型
     * @param typeName      类型描述
     */
    public SearchItem(String keyword, int hot, boolean isBaidureci, String type, String typeName) {
        // In this associative entry the search URL and both third-search fields stay null.
        mKeyword                    = keyword;
        mHot                        = hot;
        this.isBaidureci            = isBaidureci;
        mType                       = type;
        mTypeName                   = typeName;
        mItemType                   = ITEMTYPE_ASSOCIATIVE;
    }

    /**
     * In a hot-keyword entry the source tag fills both mType and mTypeName, the flags stay false
     * and the third-search fields stay null.
     */
    public SearchItem(String keyword, int hot, String url, String searchSourceTag) {
        mKeyword                    = keyword;
        mHot                        = hot;
        mSearchUrl                  = url;
        mType                       = searchSourceTag;
        mTypeName                   = searchSourceTag;
        mItemType                   = ITEMTYPE_HOTKEYWORD;
    }

    /**
     * In a third-party entry the name is stored both as the keyword and as the third-search name,
     * so a later setKeyword changes only the keyword; heat stays 0 and both type fields stay null.
     */
    public SearchItem(String name, String url, boolean isAutoSniffing) {
        mKeyword                    = name;
        mThirdSearchName            = name;
        mThirdSearchUrl             = url;
        this.isAutoSniffing         = isAutoSniffing;
        mItemType                   = ITEMTYPE_ASSOCIATIVE_THIRD;
    }

    public int getItemType() {
        return mItemType;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getSearchUrl() {
        return mSearchUrl;
    }

    public String getThirdSearchName() {
        return mThirdSearchName;
    }

    public String getThirdSearchUrl() {
        return mThirdSearchUrl;
    }

    public String getType() {
        return mType;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public boolean isAutoSniffing() {
        return isAutoSniffing;
    }

    public boolean isBaidureci() {
        return isBaidureci;
    }

    public void setIsAutoSniffing(boolean isAutoSniffing) {
        this.isAutoSniffing = isAutoSniffing;
    }

    public void setIsBaidureci(boolean isBaidureci) {
        this.isBaidureci = isBaidureci;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setSearchUrl(String mSearchUrl) {
        this.mSearchUrl = mSearchUrl;
    }

    public void setThirdSearchName(String thirdSearchName) {
        mThirdSearchName = thirdSearchName;
    }

    public void setThirdSearchUrl(String thirdSearchUrl) {
        mThirdSearchUrl = thirdSearchUrl;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // Prints keyword, search URL, type name, type and item type, separated by '|', and leaves
        // out heat, both flags and the third-search fields; null fields print as "null", so a
        // third-party entry "abc" gives [keyword=abc|url=null|typeName=null|type=null|ItemType=3].
        sb.append("[")
            .append("keyword=").append(mKeyword).append("|")
            .append("url=").append(mSearchUrl).append("|")
            .append("typeName=").append(mTypeName).append("|")
            .append("type=").append(mType).append("|")
            .append("ItemType=").append(mItemType)
            .append("]");
        return sb.toString();
    }
}

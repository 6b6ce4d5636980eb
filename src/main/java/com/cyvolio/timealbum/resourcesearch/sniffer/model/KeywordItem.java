/*
 * Value object for one list entry, built in one of three shapes chosen by the constructor: a
 * suggested keyword, a recommended site or a hot word. Each constructor sets the matching itemType
 * and fills only its own fields, leaving the rest at defaults such as null, 0 and false. Setters
 * change a single field, itemType included, without touching the others.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

public class KeywordItem { /*KeywordItem 的来源
							1,推荐热词关键字
							2,搜索建议热词
							3,嗅探推荐网址
							*/
							
	private int itemType = ITEM_TYPE_KEYWORD;
	
	/**
	 * Values 1, 3 and 4 are set by the keyword, site and hot-word constructors respectively.
	 */
	public static final int  ITEM_TYPE_KEYWORD = 1;
	public static final int  ITEM_TYPE_SITE = 3;
	public static final int  ITEM_TYPE_HOT = 4;
	
	private int hot = 0;
	private String type = null;
	private String typeName = null;
	private boolean baidureci = false;
	
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_BOOK = "book";
	public static final String TYPE_VIDEO_NAME = "影视";
	
	private String keyword = null;
	private String url = null;
	
	private String siteName = null; // 嗅探推荐网址的名称
	private String siteUrl = null; // 嗅探推荐网址
	private boolean autoSniffing = false; // 是否自动嗅探
	
	public KeywordItem (String word, int hot, boolean isBaidu, String type, String typeName){
		
		this.keyword = word;
		this.hot = hot;
		this.baidureci = isBaidu;
		this.type = type;
		this.typeName = typeName;
		
		itemType = ITEM_TYPE_KEYWORD;
	}
	
	/**
	 * For a site, both keyword and siteName hold the name, so code that reads getKeyword still
	 * shows it; url stays null and the link goes into siteUrl.
	 */
	public KeywordItem (String site, String url, boolean isAuto) {
		
		this.keyword = site;
		this.siteName = site;
		this.siteUrl = url;
		this.autoSniffing = isAuto;
		
		itemType = ITEM_TYPE_SITE;
	}
	
	/**
	 * The hot-word link goes into url rather than siteUrl, and type is also copied into typeName.
	 */
	public KeywordItem (String word, int hot, String url, String type){
		
		this.keyword = word;
		this.hot = hot;
		this.url = url;
		this.type = type;
		this.typeName = type;
		
		itemType = ITEM_TYPE_HOT;
	}
	
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int type) {
		this.itemType = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getKeyword() {
		return keyword;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public boolean isBaidureci() {
		return baidureci;
	}

	public void setBaidureci(boolean baidureci) {
		this.baidureci = baidureci;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	public boolean isAutoSniffing() {
		return autoSniffing;
	}

	public void setAutoSniffing(boolean auto) {
		this.autoSniffing = auto;
	}
	
	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSiteUrl() {
		return siteUrl;
	}
	
	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}
	
	/**
	 * Site fields are left out, so a site item prints its name as keyword with url=null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[keyword=").append(keyword)
		  .append("|url=").append(url)
		  .append("|typeName=").append(typeName)
		  .append("|type=").append(type)
		  .append("|ItemType=").append(itemType)
		  .append("]");
		return sb.toString();
	}
}

/*
 * One entry in the search suggestion lists. Each of the three constructors sets mItemType to
 * ITEMTYPE_ASSOCIATIVE (1), ITEMTYPE_ASSOCIATIVE_THIRD (3) or ITEMTYPE_HOTKEYWORD (4) and fills
 * only the fields that kind uses. Every other field keeps its default of null, 0 or false. Setters
 * can change any of these later, including the item type, so the type a constructor sets is not
 * fixed.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

public class SearchItem {
	/*
	 * video 表示影视资源 book 表示图书资源
	 */
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_NAME_VIDEO = "影视";
	public static final String TYPE_BOOK = "book";
	public static final int ITEMTYPE_ASSOCIATIVE = 1; // 联想词
	public static final int ITEMTYPE_ASSOCIATIVE_THIRD = 3; // 自动嗅探内容
	public static final int ITEMTYPE_HOTKEYWORD = 4;// 热词
	/**
	 * Every constructor overwrites this field, so the initializer only matters if a subclass adds
	 * a constructor that skips it.
	 */
	private int mItemType = ITEMTYPE_ASSOCIATIVE;

	private int mHot = 0;
	private String mType = null;
	private String mTypeName = null;
	/**
	 * Set only by the associative constructor or its setter; the other two constructors leave it
	 * false.
	 */
	private boolean isBaidureci = false; // 标记是否是百度热词

	private String mKeyword = null;
	private String mSearchUrl = null;
	
	private String mThirdSearchName = null; // 第三方搜索name
	private String mThirdSearchUrl = null; // 第三方搜索url
	/**
	 * Set only by the third-party constructor or its setter; associative and hot-keyword items
	 * start with false.
	 */
	private boolean isAutoSniffing = false; // 标记是否自动嗅探/已经嗅探
	public int getItemType() {
		return mItemType;
	}

	public void setItemType(int mItemType) {
		this.mItemType = mItemType;
	}

	public String getSearchUrl() {
		return mSearchUrl;
	}

	public void setSearchUrl(String mSearchUrl) {
		this.mSearchUrl = mSearchUrl;
	}

	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String mKeyword) {
		this.mKeyword = mKeyword;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public boolean isBaidureci() {
		return isBaidureci;
	}

	public void setIsBaidureci(boolean isBaidureci) {
		this.isBaidureci = isBaidureci;
	}
	
	public String getTypeName() {
		return mTypeName;
	}
	
	public void setTypeName(String mTypeName) {
		this.mTypeName = mTypeName;
	}
	
	
	/**
	 * 该构造函数用于初始化联想词
	 * @param keyword
	 * @param hot
	 * @param isBaidurici
	 * @param type
	 * @param typeName
	 */
	public SearchItem(String keyword, int hot, boolean isBaidurici ,String type, String typeName){
		mKeyword = keyword;
		mHot = hot;
		isBaidureci = isBaidurici;
		mType = type;
		mTypeName = typeName;
		// Explicitly restates the type so this constructor's intent is clear even if the field
		// default changes.
		mItemType = ITEMTYPE_ASSOCIATIVE;
	}
	public boolean isAutoSniffing() {
		return isAutoSniffing;
	}

	public void setIsAutoSniffing(boolean isAutoSniffing) {
		this.isAutoSniffing = isAutoSniffing;
	}
	
	/**
	 * 该构造函数用于初始化第三方搜索项
	 * @param keyword
	 * @param thirdSearchUrl
	 * @param isAutoSniffing
	 */
	public SearchItem(String keyword, String thirdSearchUrl, boolean isAutoSniffing){
		mKeyword = keyword;
		// The third-party name starts equal to the keyword; setThirdSearchName can change it
		// independently afterwards.
		mThirdSearchName = keyword;
		mThirdSearchUrl = thirdSearchUrl;
		this.isAutoSniffing = isAutoSniffing;
		// Third-party items leave mHot at 0 and mType, mTypeName and mSearchUrl null.
		mItemType = ITEMTYPE_ASSOCIATIVE_THIRD;
	}
	
	public String getThirdSearchName() {
		return mThirdSearchName;
	}

	public void setThirdSearchName(String thirdSearchName) {
		this.mThirdSearchName = thirdSearchName;
	}
	
	public String getThirdSearchUrl() {
		return mThirdSearchUrl;
	}

	public void setThirdSearchUrl(String thirdSearchUrl) {
		this.mThirdSearchUrl = thirdSearchUrl;
	}
	
	/**
	 * 该构造函数用于初始化搜索词
	 * @param keyword
	 * @param hot
	 * @param url
	 * @param type
	 */
	public SearchItem(String keyword, int hot, String url, String type){
		mKeyword = keyword;
		mHot = hot;
		this.mSearchUrl = url;
		mType = type;
		// The type name is copied from the type, so for these items getTypeName returns the same
		// string as getType until one of the two is set separately.
		mTypeName = type;
		mItemType = ITEMTYPE_HOTKEYWORD;
	}
	
	/**
	 * Prints keyword, search URL, type name, type and item type only; hot, the third-party fields
	 * and both flags are left out. For example, a hot-keyword item shows as
	 * [keyword=x|url=u|typeName=video|type=video|ItemType=4].
	 */
	@Override
	public String toString() {
		StringBuilder itemInfo = new StringBuilder();
		itemInfo.append("[").append("keyword=").append(mKeyword).append("|").append("url=").append(mSearchUrl).append("|").append("typeName=").append(mTypeName).append("|").append("type=").append(mType).append("|").append("ItemType=").append(mItemType).append("]");
		return itemInfo.toString();
	}
}

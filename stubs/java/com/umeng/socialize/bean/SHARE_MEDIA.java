/*
 * Stand-in for the Umeng social share SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA),
 * with the platforms the app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("weixin"), WEIXIN_CIRCLE("weixin_circle"), QQ("qq"), SINA("sina");

	private final String mName;

	SHARE_MEDIA(String name) {
		mName = name;
	}

	/** The platform of the name ("weixin", "weixin_circle", "qq", "sina"), or null. */
	public static SHARE_MEDIA convertToEmun(String name) {
		for (SHARE_MEDIA media : values()) {
			if (media.mName.equals(name)) {
				return media;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return mName;
	}
}

/*
 * Stand-in for the maker's member SDK (com.cyvolio.common.member), which is not public: the
 * signed-in user, as a set of values under USERINFOKEY keys.
 */
package com.cyvolio.common.member;

import java.util.EnumMap;
import java.util.Map;

public class XLUserInfo {

	public enum USERINFOKEY {
		UserID, UserName, NickName, UserNewNo, SessionID, JumpKey, Account, ExpireDate, VasType, IsVip, ImgURL,
		PasswordCheckNum, Rank, Experience, vip_level, other_ExpireDate, other_VipLevel, other_IsVip
	}

	private final Map<USERINFOKEY, Object> mValues = new EnumMap<USERINFOKEY, Object>(USERINFOKEY.class);

	/** The value as text, or null when it is not set. */
	public String getStringValue(USERINFOKEY key) {
		Object value = mValues.get(key);
		return value != null ? String.valueOf(value) : null;
	}

	/** The value as a number, 0 when it is not set or no number. */
	public int getIntValue(USERINFOKEY key) {
		return (int) getLongValue(key);
	}

	public long getLongValue(USERINFOKEY key) {
		Object value = mValues.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return value != null ? Long.parseLong(String.valueOf(value)) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	void setValue(USERINFOKEY key, Object value) {
		mValues.put(key, value);
	}
}

/*
 * Carries the sniffing result for one page: its URL, search keyword, resource groups, error code
 * and opaque user data. counts sums each group's count into resourceCount, which stays -1 until
 * counts runs. The error code can also carry a 16-bit user error code packed into its high half.
 */
package com.cyvolio.thundersniffer.sniff;

import java.util.ArrayList;

public class SniffingPageResource {

    /**
     * 页面地址
     */
    public String mPageUrl;

    /**
     * 搜索内容
     */
    public String mSearchKeyword;
    /**
     * 是否通过分组类型返回，true：返回分组结果列表，false：返回的是不分组的列表
     */
    public boolean isGrouped = true;

    /**
     * 分组信息
     */
    public ArrayList<SniffingResourceGroup> groups = new ArrayList<SniffingResourceGroup>();

    public int resourceCount = -1;

    public int errorCode = 0;
    public Object userData = null;

    public SniffingPageResource() {

    }

    /**
     * Null groups give 0. The total is cached in resourceCount as well as returned.
     */
    public int counts() {

        int count = 0;
        if (groups != null) {
            for (SniffingResourceGroup group : groups) {
                count += group.count;
            }
        }
        resourceCount = count;
        return resourceCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取资源分组
     */
    public ArrayList<SniffingResourceGroup> getGroups() {
        return groups;
    }

    /**
     * 获取页面地址
     * 
     * @return String
     */
    public String getPageUrl() {
        return mPageUrl;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    public String getSearchKeyword() {
        return mSearchKeyword;
    }

    public Object getUserData() {
        return userData;
    }

    /**
     * Example: errorCode 0x0005ffff returns 5. Any value whose low 16 bits are not all ones
     * returns -1.
     */
    public short getUserErrorCode() {
        // 低16位全为1时，高16位为用户错误码
        if ((errorCode & 0xffff) == 0xffff) {
            return (short) ((errorCode >> 16) & 0xffff);
        }

        return -1;
    }

    public boolean isGrouped() {
        return this.isGrouped;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public void setUserErrorCode(short errorCode) {
        if (errorCode != -1) {
            // Example: 5 is stored as 0x0005ffff. A negative short sign-extends, so -2 is stored
            // as 0xfffeffff and reads back as -2. The -1 branch stores 0xffffffff, which also
            // reads back as -1.
            this.errorCode = ((errorCode << 16) | 0xffff);
        } else {
            this.errorCode = -1;
        }
    }
}

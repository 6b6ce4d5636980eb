/*
 * File contract: a kind, a URL for a type code, and a sort order.
 */
package com.cyvolio.timealbum.dev.xl_file;

public interface XLFileInfo {
    int getKind();

    String getUrl(int type);

    int getSortOrder();
}

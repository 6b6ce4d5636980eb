package com.cyvolio.timealbum.cloud.net.response;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

public class RecentRecord {
    /**
     * Numeric fields default to 0 and tagTypeObject to null until assigned.
     */
    @c_2(a = "tagDateTime")
    @a_2
    public long tagDateTime;
    @c_2(a = "tagFileSize")
    @a_2
    public long tagFileSize;
    @c_2(a = "tagPath")
    @a_2
    public String tagPath;
    @c_2(a = "tagTypeObject")
    @a_2
    public RecentTagTypeObject tagTypeObject;
}

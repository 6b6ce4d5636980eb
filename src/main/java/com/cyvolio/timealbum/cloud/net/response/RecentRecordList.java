package com.cyvolio.timealbum.cloud.net.response;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

import java.util.ArrayList;
import java.util.List;

public class RecentRecordList {
    /**
     * list starts empty rather than null. count is kept separately from list.size().
     */
    @c_2(a = "list")
    @a_2
    public List<RecentRecord> list = new ArrayList<RecentRecord>();
    @c_2(a = "firsttag")
    @a_2
    public long firsttag;
    @c_2(a = "count")
    @a_2
    public int count;

}

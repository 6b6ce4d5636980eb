package com.cyvolio.timealbum.cloud.net.response;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

import java.util.ArrayList;
import java.util.List;

public class RecentData {
    /**
     * Starts as an empty list, so a fresh instance iterates without a null check.
     */
    @c_2(a = "array")
    @a_2
    public List<RecentRecordList> array = new ArrayList<RecentRecordList>();
    @c_2(a = "firstTime")
    @a_2
    public String firstTime;
}

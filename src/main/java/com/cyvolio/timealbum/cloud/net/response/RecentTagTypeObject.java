package com.cyvolio.timealbum.cloud.net.response;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

/**
 * Wraps a single int id, nested in RecentRecord as tagTypeObject.
 */
public class RecentTagTypeObject {
    @c_2(a = "id")
    @a_2
    public int id;
}

/*
 * Shape that Gson fills from the hot-sites reply: list holds the rows, each with an order number,
 * title, URL and count.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite;

import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.List;

public class GetHotSitesListResponse extends EmptyHolder {
    public int rtn;
    public List<HotSiteModel> list;

    public class HotSiteModel extends EmptyHolder {
        public int order;
        public String title;
        public String url;
        public int count;
    }
}

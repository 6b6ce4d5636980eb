/*
 * Data holder for a keyword-suggestion reply: a return code, suggested words, third-party entries
 * and a message. SniffKeyWordSuggestTask builds SuggestWord objects by hand and fills only their
 * name.
 */
package com.cyvolio.timealbum.resourcesearch;

import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.List;

/**
 * 搜索关键字联想
 */
public class GetKeyWordSuggestResponse extends EmptyHolder {
    public int ret;

    public List<SuggestWord> words;

    public List<ThirdSuggest> thirds;
    public String msg;

    class ThirdSuggest extends EmptyHolder {
        public int type;
        public String url;
        public String title;

    }

    public static class SuggestWord extends EmptyHolder {
        public String name;
        public int hot;
        public String type;
        public String typeName;
        public int isBaidureci;

    }
}

/*
 * Process-wide store of sniffer settings in a private SharedPreferences file: the search site URL,
 * its page script, accepted site suffixes, included formats and two on/off switches. Every setter
 * writes with a synchronous commit and every getter reads the file again, so the next read sees a
 * value that was just written. Getters supply built-in defaults when a key was never written,
 * except getIncludeFormats, which yields null.
 */
package com.cyvolio.sniffer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Set;

public class SnifferPreferences {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile SnifferPreferences instance;
    private static final Object lock = new Object();

    /**
     * Returned by getSiteSuffixes whenever SITE_SUFFIXES has never been stored; all callers share
     * this one set.
     */
    private static final Set<String> defaultSuffixes = new SnifferKeywordSet();

    /**
     * Holds the application context, never an Activity, so the singleton does not keep a screen
     * alive.
     */
    private Context context;

    private SnifferPreferences(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context decides the instance and later contexts are ignored; only its
     * application context is kept either way.
     */
    public static SnifferPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SnifferPreferences(context
                        .getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on each call; all accessors use the same file name.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("SnifferSharePreference",
            Context.MODE_PRIVATE);
    }

    private Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * Stored as given; getSiteUrl falls back to its built-in template only while this key is
     * absent.
     */
    public void setSiteUrl(String url) {
        Editor editor = getEditor();
        editor.putString("SITE_URL", url);
        editor.commit();
    }

    /**
     * The removal is committed on its own, then the new set is put on the same editor and
     * committed again, so SITE_SUFFIXES ends up holding the passed set.
     */
    public void setSiteSuffixes(Set<String> suffix) {
        Editor editor = getEditor().remove("SITE_SUFFIXES");
        editor.commit();
        editor.putStringSet("SITE_SUFFIXES", suffix);
        editor.commit();
    }

    public void setEnabled(boolean enabled) {
        Editor editor = getEditor();
        editor.putBoolean("ENABLE", enabled);
        editor.commit();
    }

    /**
     * Defaults to true, so the sniffer stays on until setEnabled(false) is stored;
     * SnifferManager.showSnifferDialog checks this before opening.
     */
    public boolean isEnabled() {
        return getPreferences().getBoolean("ENABLE", true);
    }

    public void setSiteJs(String js) {
        Editor editor = getEditor();
        editor.putString("SITE_JS", js);
        editor.commit();
    }

    /**
     * Uses the same two-commit sequence as setSiteSuffixes.
     */
    public void setIncludeFormats(Set<String> formats) {
        Editor editor = getEditor().remove("INCLUDE_FORMATS");
        editor.commit();
        editor.putStringSet("INCLUDE_FORMATS", formats);
        editor.commit();
    }

    public void setUsingCacheEnabled(boolean enable) {
        Editor editor = getEditor();
        editor.putBoolean("USING_CACHE_ENABLE", enable);
        editor.commit();
    }

    /**
     * Also defaults to true when the key was never set.
     */
    public boolean isUsingCacheEnabled() {
        return getPreferences().getBoolean("USING_CACHE_ENABLE", true);
    }

    /**
     * The default is a search URL template with a %s slot for the query text.
     */
    public String getSiteUrl() {
        return getPreferences().getString("SITE_URL",
            "http://m.baidu.com/s?word=%s&pu=sz%401320_480&wpo=btmbase");
    }

    /**
     * When SITE_JS was never written, the long built-in script string is returned as is; setSiteJs
     * replaces it with whatever string the caller supplies.
     */
    public String getSiteJs() {
        return getPreferences()
            .getString("SITE_JS",
                "bmV3IHsKICAgIFBhcnNlQmFpZHU6IGZ1bmN0aW9uICgpIHsKICAgICAgICB2YXIgdXRpbCA9IHsKICAgICAgICAgICAgR2V0QmFpZHVQYWdlTm86IGZ1bmN0aW9uICgpIHsKICAgICAgICAgICAgICAgIHZhciBydWxlcyA9IFt7IGlkOiAicGFnZS1jb250cm9sbGVyIiB9XTsKICAgICAgICAgICAgICAgIHZhciBpOwogICAgICAgICAgICAgICAgdmFyIHM7CiAgICAgICAgICAgICAgICBmb3IgKGkgPSAwOyBpIDwgcnVsZXMubGVuZ3RoOyBpKyspIHsKICAgICAgICAgICAgICAgICAgICB0cnkgewogICAgICAgICAgICAgICAgICAgICAgICB2YXIgaXRlbTsKICAgICAgICAgICAgICAgICAgICAgICAgaWYgKHJ1bGVzW2ldLmlkICE9IG51bGwpIHsKICAgICAgICAgICAgICAgICAgICAgICAgICAgIGl0ZW0gPSBkb2N1bWVudC5nZXRFbGVtZW50QnlJZChydWxlc1tpXS5pZCk7CiAgICAgICAgICAgICAgICAgICAgICAgIH0gZWxzZSBpZiAocnVsZXNbaV0uY2xhc3MgIT0gbnVsbCkgewogICAgICAgICAgICAgICAgICAgICAgICAgICAgaXRlbSA9IGRvY3VtZW50LmdldEVsZW1lbnRzQnlDbGFzc05hbWUocnVsZXNbaV0uY2xhc3MpWzBdOwogICAgICAgICAgICAgICAgICAgICAgICB9IGVsc2UgaWYgKHJ1bGVzW2ldLm5hbWUgIT0gbnVsbCkgewogICAgICAgICAgICAgICAgICAgICAgICAgICAgaXRlbSA9IGRvY3VtZW50LmdldEVsZW1lbnRzQnlOYW1lKHJ1bGVzW2ldLm5hbWUpWzBdOwogICAgICAgICAgICAgICAgICAgICAgICB9CiAgICAgICAgICAgICAgICAgICAgICAgIGlmIChpdGVtICE9IG51bGwpIHsKICAgICAgICAgICAgICAgICAgICAgICAgICAgIHMgPSBpdGVtLmlubmVySFRNTDsKICAgICAgICAgICAgICAgICAgICAgICAgICAgIGJyZWFrOwogICAgICAgICAgICAgICAgICAgICAgICB9CiAgICAgICAgICAgICAgICAgICAgfSBjYXRjaCAoZXJyKSB7IH0KICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgICAgIHZhciBwYWdlID0gMDsKICAgICAgICAgICAgICAgIHRyeSB7CiAgICAgICAgICAgICAgICAgICAgaWYgKHMgIT0gbnVsbCkgewogICAgICAgICAgICAgICAgICAgICAgICB2YXIgcmVnID0gL+esrFteXGRdKihcZCspW15cZF0q6aG1L2lnOwogICAgICAgICAgICAgICAgICAgICAgICB2YXIgcnMgPSByZWcuZXhlYyhzKTsKICAgICAgICAgICAgICAgICAgICAgICAgaWYgKHJzICE9IG51bGwpIHsKICAgICAgICAgICAgICAgICAgICAgICAgICAgIHBhZ2UgPSBOdW1iZXIocnNbMV0pOwogICAgICAgICAgICAgICAgICAgICAgICB9CiAgICAgICAgICAgICAgICAgICAgfQogICAgICAgICAgICAgICAgfSBjYXRjaCAoZXJyKSB7IH0KICAgICAgICAgICAgICAgIHJldHVybiBwYWdlOwogICAgICAgICAgICB9CiAgICAgICAgfTsKICAgICAgICB2YXIgcyA9IGRvY3VtZW50LmJvZHkuaW5uZXJIVE1MOwogICAgICAgIHZhciByZWdzID0gWy9jbGFzcz0icmVzdWx0XHMrW0EtWmEtejAtOVwtX1xzXSsiLio/aHJlZj0iKFteIl0qKS9pZywgL2NsYXNzPSJyZXN1bHRfdGl0bGUiW1xzXSo/aHJlZj0iKFteIl0qKSIuKj9jbGFzcz0ic2l0ZSI+W148Pl0qPFwvc3Bhbi9pZ107CiAgICAgICAgdmFyIHJlZzsKICAgICAgICB2YXIgcnMgPSBbXTsKICAgICAgICB2YXIgdXJscyA9IFtdOwogICAgICAgIHZhciBkYXRhID0ge307CiAgICAgICAgdmFyIGk7CgogICAgICAgIHMgPSBzLnJlcGxhY2UoL1wmYW1wOy9nLCAiJiIpOwogICAgICAgIGZvciAoaSA9IDA7IGkgPCByZWdzLmxlbmd0aDsgaSsrKSB7CiAgICAgICAgICAgIHJlZyA9IHJlZ3NbaV07CiAgICAgICAgICAgIHdoaWxlICgocnMgPSByZWcuZXhlYyhzKSkgIT09IG51bGwpIHsKICAgICAgICAgICAgICAgIHZhciBhID0gJ2h0dHA6Ly9tLmJhaWR1LmNvbScgKyByc1sxXS5yZXBsYWNlKCdodHRwOi8vbS5iYWlkdS5jb20nLCAnJyk7CiAgICAgICAgICAgICAgICB1cmxzLnB1c2goYSk7CiAgICAgICAgICAgIH0KICAgICAgICB9CgogICAgICAgIHZhciBzdHI7CiAgICAgICAgdHJ5IHsKICAgICAgICAgICAgaWYgKHdpbmRvdy5zaGFyZSAhPSBudWxsICYmIHdpbmRvdy5zaGFyZS5zdGFydFNuaWZmaW5nQmFpZHVEYXRhICE9IG51bGwpIHsKICAgICAgICAgICAgICAgIHZhciBwYWdlTm8gPSB1dGlsLkdldEJhaWR1UGFnZU5vKCk7CiAgICAgICAgICAgICAgICBkYXRhLnBhZ2VObyA9IHBhZ2VObzsKICAgICAgICAgICAgICAgIGRhdGEudXJscyA9IHVybHM7CiAgICAgICAgICAgICAgICB0cnkgewogICAgICAgICAgICAgICAgICAgIHN0ciA9IEpTT04uc3RyaW5naWZ5KGRhdGEpOwogICAgICAgICAgICAgICAgfSBjYXRjaCAoZXJyKSB7CiAgICAgICAgICAgICAgICAgICAgc3RyID0gInt9IjsKICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgICAgIHdpbmRvdy5zaGFyZS5zdGFydFNuaWZmaW5nQmFpZHVEYXRhKHN0cik7CiAgICAgICAgICAgIH0gZWxzZSB7CiAgICAgICAgICAgICAgICB0cnkgewogICAgICAgICAgICAgICAgICAgIHN0ciA9IEpTT04uc3RyaW5naWZ5KHVybHMpOwogICAgICAgICAgICAgICAgfSBjYXRjaCAoZXJyKSB7CiAgICAgICAgICAgICAgICAgICAgc3RyID0gIltdIjsKICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgICAgIHdpbmRvdy5zaGFyZS5zdGFydFNuaWZmaW5nVVJMcyhzdHIpOwogICAgICAgICAgICB9CiAgICAgICAgfSBjYXRjaCAoZXJyb3IpIHsgfQogICAgfQp9LlBhcnNlQmFpZHUoKTs=");
    }

    public Set<String> getSiteSuffixes() {
        return getPreferences().getStringSet("SITE_SUFFIXES", defaultSuffixes);
    }

    /**
     * Unlike the other getters there is no built-in fallback: callers get null until
     * setIncludeFormats has run.
     */
    public Set<String> getIncludeFormats() {
        return getPreferences().getStringSet("INCLUDE_FORMATS", null);
    }
}

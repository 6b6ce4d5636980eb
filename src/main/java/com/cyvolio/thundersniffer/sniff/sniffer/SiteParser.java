/*
 * Pulls data out of Baidu mobile search pages and ordinary web pages with regular expressions. It
 * can tell whether a URL is a Baidu search page, read its title, wd/word and nsrc parameters,
 * collect search-result links, and read page titles, meta-refresh targets and video tag sources.
 * It also finds download links of the thunder, magnet and ed2k kinds, plus http/ftp links to media
 * or torrent files. One lazily created instance is handed out by getInstance, and
 * mPageTitlePattern is compiled on the first title lookup. Most methods return null, an empty
 * string or false for empty input, and catch regex or substring exceptions by printing the stack
 * trace. splitSearchKeyword and countKeyword share one splitting rule, and getNameFormUrl unpacks
 * thunder links before cleaning the file name with trimResourceName.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.thunderutils.ThunderUrlUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 站点快速解析器
 *
 */
class SiteParser {
    /**
     * Shared instance, created on the first getInstance call; the constructor is package-visible,
     * so code in this package can still build separate instances.
     */
    private static SiteParser ourInstance = null;

    // 查找百度搜索页面有效链接体系的规则
    private static final String SITE_PREFIX = "http://m.baidu.com";
    /**
     * Group 1 captures the href that follows class="result_title", and only when a span with class
     * site comes later; no DOTALL flag is used, so the .*? part cannot cross a line break.
     */
    private static final String PATTERN_SEARCH_RESULT_ITEM = "class=\"result_title\"[\\s]*?href=\"([^\"]*)\".*?class=\"site\">[^<>]*</span";
    /**
     * Second alternative, which becomes group 2 of the combined pattern: the first href after an
     * element whose class is result followed by further class names.
     */
    private static final String PATTERN_SEARCH_RESULT_ITEM2 = "class=\"result\\s+[A-Za-z0-9\\-_\\s]+\".*?href=\"([^\"]*)\"";
    
    // 百度搜索页面URL规则
    private final Pattern mUrlTitleParamPattern = Pattern.compile("[\\?&]title=([^\\s=&]+)");
    private final Pattern mBaiduSearchPageUrlPattern = Pattern.compile("(m|www)\\.baidu\\.com[\\S]*?(/s\\?|/#|/src_)");

    /**
     * Base64-style body with optional trailing = padding.
     */
    private static final String PATTERN_THUNDER = "thunder://[A-Za-z0-9\\+/]+(?:=)*";
    private static final String PATTERN_MAGNET = "magnet:\\?xt=urn:btih:[A-Za-z0-9]{32,40}";
    private static final String PATTERN_ED2K = "ed2k://\\|file\\|[^/\\|]+?\\|[^/\\|]+?\\|[^/\\|\"]+?\\|(?:[^\\s/]+\\|)?(?:/?)";
    /**
     * http, https or ftp link whose path ends in one of the listed extensions, with an optional
     * query; the lazy path part (at most 4096 chars) means the first extension found ends the
     * match.
     */
    private static final String PATTERN_NORMAL = "(?:ftp|http|https)://[^\"'?/\\s]+/[^\"'?\\s]{0,4096}?\\.(?:mp4|mp3|avi|rmvb|rm|3gp|flv|wmv|mkv|mpg|torrent)(?:\\?[^\"\\s]+)?";
    /**
     * Group 1 is the file-name field of an ed2k link, and only when that name ends in a listed
     * extension.
     */
    private static final String PATTERN_ED2K_NAME = "\\|file\\|([^\\|]+\\.(?:mp4|mp3|avi|rmvb|rm|3gp|flv|wmv|mkv|mpg|torrent))\\|";
    private static final String PATTERN_NORMAL_NAME = "([^/\\\\]+\\.(?:mp4|mp3|avi|rmvb|rm|3gp|flv|wmv|mkv|mpg|torrent))";
    /**
     * Each of the four link kinds is its own group, but callers use only the whole match.
     */
    private static final String PATTERN_RESOURCE_LINK = "(" + PATTERN_THUNDER + ")|(" + PATTERN_MAGNET + ")|(" + PATTERN_ED2K + ")|(" + PATTERN_NORMAL + ")";
    
    /**
     * Case-insensitive, so upper-case schemes and extensions match too.
     */
    private final Pattern mPatternResourceLink = Pattern.compile(PATTERN_RESOURCE_LINK, Pattern.CASE_INSENSITIVE);
    
    public static final String PATTERN_HTML_PAGE_TITLE = "<title>([^<>]+)</title>";
    /**
     * Compiled on first use in getPageTitleFromHtml; the field is public and non-final, so a
     * pattern assigned from outside is used instead.
     */
    public Pattern mPageTitlePattern = null;
    
    
    private final String PATTERN_VIDEOTAG = "<video\\s[^>]*?src=\"(http://[^\"]+)\"[^>]*?>";
    private final Pattern mPatternVideoTag = Pattern.compile(PATTERN_VIDEOTAG);
    
    private final String PATTERN_PAGEJUMP = "<meta\\shttp-equiv=\"refresh\"\\scontent=\"[^\"]+;\\surl=(http://[^\"\\s]+)\"";
    

    public static SiteParser getInstance() {
        
        if (ourInstance == null) {
            ourInstance = new SiteParser();
        }
        
        return ourInstance;
    }

    SiteParser() {
    }

    /**
     * 判断给定的URL是不是搜索百度的链接
     */
    public boolean isBaiduSearchPageUrl(final String url) {
        
        // Null or empty input gives false without running the pattern.
        return TextUtils.isEmpty(url) ? false : mBaiduSearchPageUrlPattern.matcher(url).find();
    }

    /**
     * 从百度搜索链接上要出标题
     */
    public String getTitleFromBaiduUrl(final String url) {
        
        // Null means the URL is empty or not on .baidu.com; an empty string means a Baidu URL
        // without a usable title parameter.
        String title = null;

        if (!TextUtils.isEmpty(url) && url.contains(".baidu.com")) {
            
            title = "";
            // Only the first title= parameter counts, and its value stops at whitespace, = or &;
            // for example, ?title=ab%20c&x=1 passes ab%20c to decodeUrl, and the result is
            // trimmed.
            Matcher mc = mUrlTitleParamPattern.matcher(url);
            
            if (mc.find()) {
                MatchResult mr = mc.toMatchResult();
                final int start = mr.start(1);
                final int end = mr.end(1);
                if (end >= start && start >= 0) {
                    title = ThunderUrlUtil.decodeUrl(url.substring(start, end)).trim();
                }
            }
        }
            
        return title;
    }
    
    /**
     * 对标题进行修复
     */
    public String fixPageTitle(final String curTitle, final String backupTitle) {
        
        if ((TextUtils.isEmpty(curTitle) || curTitle.contains("加载中")
                || curTitle.contains("?? - 百度") || curTitle.contains("\ufffd")) && !TextUtils.isEmpty(backupTitle)) {
            
            return backupTitle;
        }
        
        return curTitle;
        
    }
    
    /**
     * 给出HTML文档的标题
     */
    public String getPageTitleFromHtml(final String html) {
        
        // Stays empty rather than null when html is empty or has no title.
        String title = "";

        if (!TextUtils.isEmpty(html)) {
            if (mPageTitlePattern == null) {
                mPageTitlePattern = Pattern.compile(PATTERN_HTML_PAGE_TITLE);
            }
            // Only the first lowercase <title> element counts, and its text must contain no < or
            // >.
            Matcher mc = mPageTitlePattern.matcher(html);
            if(mc.find()) {
                MatchResult mr = mc.toMatchResult();
                final int start = mr.start(1);
                final int end = mr.end(1);
                if (end >= start && start >= 0) {
                    // Only &amp;, &lt; and &gt; are unescaped; line breaks become spaces.
                    title = html.substring(start, end).replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace('\n', ' ').replace('\r', ' ').trim();
                }
            }
        }
        return title;
    }

    /**
     * 在百度搜索结果页面里面解析相关连接
     */
    public ArrayList<String> parseBaiduContent(final String html) {
        
        // Null for empty input, unlike the empty list returned when nothing matches.
        if (TextUtils.isEmpty(html)) {
            return null;
        }
        
        // The HashSet drops duplicate links, so the order of the returned list is unspecified.
        final HashSet<String> ss = new HashSet<String>();

        try {
            // Compiled on every call; a result_title match fills group 1, and a match of the
            // second pattern fills group 2.
            Pattern p = Pattern.compile(PATTERN_SEARCH_RESULT_ITEM + "|" + PATTERN_SEARCH_RESULT_ITEM2);
            Matcher matcher = p.matcher(html);
            String url = null;
            int startPos = 0;
            
            while (matcher.find(startPos)) {
                MatchResult mr = matcher.toMatchResult();
                
                // The next search starts one character past the match end, so the character right
                // at the end is never the start of a new match.
                startPos = mr.end() + 1;
                
                int start = mr.start(1);
                int end = mr.end(1);
                
                // Group 1 offsets are -1 when the second alternative matched, so group 2 is read
                // instead.
                if (start > end || start < 0 || end < 0) {
                    start = mr.start(2);
                    end = mr.end(2);
                }
                
                if (end >= start && start >= 0) {
                    
                    url = html.substring(start, end).replace("&amp;", "&");
                    
                    if (url.startsWith("/")) {
                        url = SITE_PREFIX + url;
                    } else if (url.startsWith("./")) {
                        url = SITE_PREFIX + url.substring(1);
                    }
                    
                    ss.add(url);
                }
            }
        } catch (Exception e) {
            // An exception ends the scan, but the links collected so far are still returned.
            e.printStackTrace();
        }
        
        return new ArrayList<String>(ss);
    }
    
    /**
     * 给定URL，判断是否为资源链接
     */
    public boolean isValidResourceLink(final String link) {
        
        // True when any resource form appears anywhere in link, not only when the whole string is
        // one.
        boolean result = false;
        
        if (!TextUtils.isEmpty(link)) {
            
            try {
                Matcher mc = mPatternResourceLink.matcher(link);
                result = mc.find();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }
    
    /**
     * 给定页面内容（HTML文档），从中找出相关资源链接
     */
    public ArrayList<String> parseDetailContent(final String html) {
        
        // Null for empty html; an empty list means nothing was found.
        if (TextUtils.isEmpty(html)) {
            return null;
        }
    
        // ss keeps first-seen order, and the contains() checks keep it free of duplicates;
        // thunders records every thunder link for the dedupe pass in finally.
        final ArrayList<String> ss = new ArrayList<String>();
        final HashSet<String> thunders = new HashSet<String>();

        try {
            String url = null;
            Matcher mc = mPatternResourceLink.matcher(html);
            int startPos = 0;
            
            while (mc.find(startPos)) {
                
                MatchResult mr = mc.toMatchResult();
                
                startPos = mr.end() + 1;
                
                // The whole match is used, whichever alternative matched.
                int start = mr.start();
                int end = mr.end();
                
                // Unescaping &amp; and trimming before the duplicate check means a link found both
                // escaped and unescaped is kept once.
                url = html.substring(start, end).replace("&amp;", "&").trim();
                
                if (url.startsWith("thunder://")) {
                    
                    // thunder地址修复
                    url = ThunderUrlUtil.validateThunderUrl(url);
                    
                    // The repaired form is the one stored, and it is what the finally block
                    // unpacks.
                    thunders.add(url);
                    if (!ss.contains(url)) {
                        ss.add(url);
                    }
                } else {
                    if (!ss.contains(url)) {
                        ss.add(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 去除重复的链接
        finally {
            // Runs even after an exception, so links found before a failure are still
            // deduplicated. When a thunder link unpacks to a URL already in the list, one form is
            // kept: the magnet URL when the target is a magnet, the thunder link otherwise.
            if (!thunders.isEmpty()) {
                for (String s: thunders) {
                    
                    String url = ThunderUrlUtil.unpackThunderUrl(s);
                    
                    if (!TextUtils.isEmpty(url) && ss.contains(url)) {
                        if (ThunderUrlUtil.isMagnetUrl(url)) {
                            
                            // 磁力链接保留网址类型
                            ss.remove(s);
                        } else {
                            
                            // 其它类型保留thunder://类型
                            ss.remove(url);
                        }
                    }
                }
            }
        }
        
        return ss;
    }

    /**
     * 给定URL网址，获取其中包含的搜索关键字
     */
    public String getBaiduSearchWordFromUrl(final String url) {
        
        // Null when the URL is empty, is not a Baidu search page, or has no wd/word parameter.
        String wd = null;
        
        if(!TextUtils.isEmpty(url) && isBaiduSearchPageUrl(url)) {

            // Uses the first wd= or word= parameter; its value stops at = or & and may be empty.
            Matcher mc = Pattern.compile("(\\?|&)(wd|word)=([^=&]*)").matcher(url);
            
            if (mc.find()) {
                
                try {
                    MatchResult mr = mc.toMatchResult();
                    wd = url.substring(mr.start(3), mr.end(3));
                    wd = ThunderUrlUtil.decodeUrl(wd);
                    if (!TextUtils.isEmpty(wd)) {
                        // Any + left after decoding becomes a space.
                        wd = wd.replace('+', ' ');
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return wd;
    }
    
    /**
     * 从给出的关键字字符串中提取出第一个关键字
     */
    public String getBaiduSearchKeywordFromUrl(final String url) {
        
        // Same lookup as getBaiduSearchWordFromUrl, but keeps only the text before the first
        // whitespace or +, so wd=foo+bar gives foo.
        String firstKey = null;
        
        if(!TextUtils.isEmpty(url) && isBaiduSearchPageUrl(url)) {

            Matcher mc = Pattern.compile("(\\?|&)(wd|word)=([^=&]*)").matcher(url);
            
            if (mc.find()) {
                
                try {
                    MatchResult mr = mc.toMatchResult();
                    firstKey = url.substring(mr.start(3), mr.end(3));
                    firstKey = ThunderUrlUtil.decodeUrl(firstKey);
                    if (!TextUtils.isEmpty(firstKey)) {
                        firstKey = firstKey.split("[\\s\\+]")[0];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return firstKey;
    }
    
    /**
     * 将搜索语句根据情况拆分成多个关键字
     */
    public String[] splitSearchKeyword(final String wordsString) {
        
        // Returns null both for empty input and when no keyword is found, never an empty array.
        if (TextUtils.isEmpty(wordsString)) {
            return null;
        }
        
        final ArrayList<String> keyWords = new ArrayList<String>();
        
        // 从搜索语句中提取关键字
        String[] words = wordsString.split("[\\s\\+]");
        // Each piece between whitespace or + is scanned character by character; empty pieces from
        // adjacent separators add nothing.
        for (String w: words) {

            int start = -1;
            int end = -1;
            for (int j = 0; j < w.length(); ++j) {

                // A char code up to 255 extends the current run of Latin letters, and any higher
                // character ends that run and becomes a keyword of its own; for example, ab中cd
                // gives ab, 中, cd.
                if ((int)w.charAt(j) <= 255) {  //拉丁字母

                    // 累计分隔连续的长词
                    if (start < 0) {
                        start = j;
                    }
                    // start and end are the inclusive bounds of the open run, and -1 means no run
                    // is open.
                    end = j;
                } else {    // 中文字符

                    // 碰到中文时，先将之前的拉丁字母分隔出来
                    if (end >= start && end >= 0) {
                        keyWords.add(w.substring(start, end + 1));
                        end = start = -1;
                    }
                    keyWords.add(new String(new char[]{w.charAt(j)}));
                }
            }

            // Flushes a run that reaches the end of the piece.
            if (end >= start && end >= 0) {
                keyWords.add(w.substring(start, end + 1));
            }
        }

        if (!keyWords.isEmpty()) {
            return keyWords.toArray(new String[keyWords.size()]);
        } else {
            return null;
        }
    }
    
    /**
     * 统计链接关键字的数量
     */
    public int countKeyword(final String wordsString) {

        // Same splitting and counting rule as splitSearchKeyword. For example, "ab cd" counts 2
        // and "abc中" counts 2.
        int sum = 0;

        if (!TextUtils.isEmpty(wordsString)) {

            // 从搜索语句中提取关键字
            String[] words = wordsString.split("[\\s\\+]");

            for (String w : words) {

                int start = -1;
                int end = -1;
                for (int j = 0; j < w.length(); ++j) {

                    if ((int) w.charAt(j) <= 255) { // 拉丁字母

                        // 累计分隔连续的长词
                        if (start < 0) {
                            start = j;
                        }
                        end = j;
                    } else { // 中文字符

                        // 碰到中文时，先将之前的拉丁字母分隔出来
                        if (end >= start && end >= 0) {
                            sum++;
                            end = start = -1;
                        }
                        sum++;
                    }
                }

                if (end >= start && end >= 0) {
                    sum++;
                }
            }
        }

            // Returns 0 for empty input, where splitSearchKeyword returns null.
            return sum;
        }
    
    /**
     * 从一般链接或thunder链接中提取出名字
     */
    public String getNameFormUrl(String url) {
        
        // Null when url is empty, a thunder link fails to unpack, or no name pattern matches.
        String name = null;
        
        if (!TextUtils.isEmpty(url)) {
            
            // Thunder links are unpacked first, so the name comes from the URL they wrap.
            if (ThunderUrlUtil.isThunderUrl(url)) {
                url = ThunderUrlUtil.unpackThunderUrl(url);
                if (null == url) {
                    return name;
                }
            }
            
            // Type 2 uses the whole URL unchanged as the name, type 3 reads the ed2k file field,
            // and any other type takes the file-name run from the URL.
            int type = ThunderUrlUtil.getUrlType(url);
            if (2 == type) {
                name = url;
            } else if (3 == type) {   // ed2k链接
                
                Matcher mc = Pattern.compile(PATTERN_ED2K_NAME, Pattern.CASE_INSENSITIVE).matcher(url);
                if (mc.find()) {
                    MatchResult mr = mc.toMatchResult();
                    int start = mr.start(1);
                    int end = mr.end(1);
                    // If decoding throws, name stays null; if trimming throws, the untrimmed
                    // decoded name is returned.
                    try {
                        name = ThunderUrlUtil.decodeUrl(url.substring(start, end));
                        name = trimResourceName(name);
                    } catch (Exception e) {}
                }
            } else if (!TextUtils.isEmpty(url)) {
                
                Matcher mc = Pattern.compile(PATTERN_NORMAL_NAME, Pattern.CASE_INSENSITIVE).matcher(url);
                if (mc.find()) {
                    MatchResult mr = mc.toMatchResult();
                    int start = mr.start(1);
                    int end = mr.end(1);
                    try {
                        name = ThunderUrlUtil.decodeUrl(url.substring(start, end));
                        name = trimResourceName(name);
                    } catch (Exception e) {}
                }
            }
        }
        
        return name;
     }

    /**
     * 对资源名称进行精细调整
     * 
     * <p>非广告绕过的规则
     */
    private String trimResourceName(String name) {
        
        if (!TextUtils.isEmpty(name)) {
            
            name = name
                    /*
                     * 去除[xxx.xxx.xx]/[xxx.com]这样的前缀
                     */
                    .replaceFirst("[\\[【][^\\[\\]【】]*[Ww]{3}?\\.[^\\[\\]【】]*[\\]】](?!\\.(mp4|mp3|swf|avi|rmvb|rm|3gp|flv|wmv|mkv|mpg|torrent))","")
                    /*
                     * [xxx.CC]这样的前缀
                     */
                    .replaceFirst("[\\[【][^\\[\\]【】]*\\.(([cC][cC])|([cC][oO][mM])|([nN][eE][tT]))[^\\[\\]【】]*[\\]】](?!\\.(mp4|mp3|swf|avi|rmvb|rm|3gp|flv|wmv|mkv|mpg|torrent))",
                            "");
            
            //用以清理最坏的路径组成的名字
            name = name.replaceAll("[/\\\\]", "_");
            
            
            // Only one leading dot is dropped, so ..a.mp4 becomes .a.mp4.
            if (name.startsWith(".")) {
                name = name.substring(1);
            }
        }                       
        
        return name;
    }
    
    /**
     * 
     * 对资源名字进行处理以便于"广告绕过"
     * <p>
     * 去除[xxx.com]/[xxx.cc]这样的前缀；处理结果为空或以"."开头时保留原名
     */
    public String trimResourceNameAD(String name) {
        
        if (!TextUtils.isEmpty(name)) {
            
            String trimmed = trimResourceName(name);
            
            if (!TextUtils.isEmpty(trimmed)) {
                if (!trimmed.startsWith(".")) {
                    return trimmed;
                }
            }
        }   
        
        // Also reached for null or empty input, which is returned as given.
        return name;
    }
    
    /**
     * Returns the decoded value of the first nsrc query parameter, with any + turned into a space,
     * or null when url is empty or has no such parameter; unlike the wd lookup, it does not
     * require a Baidu search URL.
     */
    public String getBaiduPageUrl_nsrc(String url) {

        String nsrc = null;

        if (!TextUtils.isEmpty(url)) {

            Matcher mc = Pattern.compile("(\\?|&)(nsrc)=([^=&]*)").matcher(url);

            if (mc.find()) {

                try {
                    MatchResult mr = mc.toMatchResult();
                    nsrc = url.substring(mr.start(3), mr.end(3));
                    nsrc = ThunderUrlUtil.decodeUrl(nsrc);
                    if (!TextUtils.isEmpty(nsrc)) {
                        nsrc = nsrc.replace('+', ' ');
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return nsrc;
    }
    
    /**
     * 给定页面内容（HTML文档），从video标签中找出相关资源链接
     */
    public ArrayList<String> parseDetailContentVideoTag(final String html) {

        if (TextUtils.isEmpty(html)) {
            return null;
        }

        // The set drops duplicate sources, so list order is unspecified.
        HashSet<String> videoSrc = new HashSet<String>();

        try {
            String url = null;
            Matcher mc = mPatternVideoTag.matcher(html);
            int startPos = 0;

            while (mc.find(startPos)) {

                MatchResult mr = mc.toMatchResult();

                startPos = mr.end() + 1;

                int start = mr.start(1);
                int end = mr.end(1);

                if(start<end) {
                    url = html.substring(start, end).replace("&amp;", "&");

                    if(start>=0) {
                        videoSrc.add(url);
                        // Logged at info level for each match, duplicates included.
                        Log.i("SnifferFinder", "Video url = \"" + url
                                + "\"");
                    }
                } 
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<String>(videoSrc);
    }
    
    /**
     * 从网页中拿到其跳转数据
     */
    public String getWebpageJumpUrl(final String html) {

        String url = null;
        if (!TextUtils.isEmpty(html)) {

            // Only the first refresh tag is used; the result is null when html is empty or no tag
            // matches.
            Matcher mc = Pattern.compile(PATTERN_PAGEJUMP).matcher(html);

            if (mc.find()) {

                MatchResult mr = mc.toMatchResult();

                int start = mr.start(1);
                int end = mr.end(1);
                url = html.substring(start, end);

                if (!TextUtils.isEmpty(url)) {
                    url = url.replace("&amp;", "&");
                }
            }
        }
        return url;
    }
}

/*
 * Extracts a VIP status digit from the member-info page text. Its Func1 form fits it to map the
 * strings MemberInfoOnSubscribe emits.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Func1;

class MemberVipParser implements Func1<String, Integer> {
    final GetMemberInfoRequest request;

    MemberVipParser(GetMemberInfoRequest request) {
        this.request = request;
    }

    @Override
    public Integer call(String pageSource) {
        return parseVip(pageSource);
    }

    public Integer parseVip(String pageSource) {
        //未匹配到或解析失败时返回 -4
        int vipStatus = -4;
        try {
            // Captures the single digit that follows "isvip=". For text containing "&isvip=1&" the
            // result is 1, and "&isvip=12" also gives 1 because only one digit is captured.
            String pattern = "^*.isvip=(\\d).*";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(pageSource);
            if (m.find()) {
                vipStatus = Integer.valueOf(m.group(1));
            }
        } catch (Exception e) {
            vipStatus = -4;
        }
        return vipStatus;
    }
}

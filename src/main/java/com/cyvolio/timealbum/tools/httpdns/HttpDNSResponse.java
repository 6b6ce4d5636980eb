/*
 * Plain data holder for an HTTP DNS reply: a numeric code, a message, and a list of hosts, each
 * with the IP addresses resolved for it. The outer class and its two nested classes only store
 * values through getters and setters; nothing here parses, validates or interprets the code.
 */
package com.cyvolio.timealbum.tools.httpdns;

import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.List;

/**
 * http dns的返回格式
 */
public class HttpDNSResponse extends EmptyHolder {

    private int code;
    private String message;
    /**
     * One entry per host name. It is null until setData is called.
     */
    private List<DnsHost> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DnsHost> getData() {
        return data;
    }

    public void setData(List<DnsHost> data) {
        this.data = data;
    }

    /**
     * 一个域名及其解析出的ip列表
     */
    public static class DnsHost {
        private String host;
        private List<IpRecord> ipList;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public List<IpRecord> getIpList() {
            return ipList;
        }

        public void setIpList(List<IpRecord> ipList) {
            this.ipList = ipList;
        }
    }

    /**
     * 单个ip及其ttl
     */
    public static class IpRecord {
        private String ip;
        /**
         * Time to live for this address, kept exactly as received; no unit conversion or expiry
         * check happens here.
         */
        private int ttl;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getTtl() {
            return ttl;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }
    }
}

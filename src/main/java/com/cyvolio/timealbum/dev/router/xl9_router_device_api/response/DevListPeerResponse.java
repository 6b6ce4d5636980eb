/*
 * Holds a peer list reply: a return code and a list of peer entries, each a plain bean with a
 * setter and getter per field. No field here carries @Expose or @SerializedName, so a Gson set to
 * require @Expose would leave them unset, and JSON keys must match the field names exactly.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import java.util.List;

/**
 * 获取pid
 */
public class DevListPeerResponse extends _BaseResponse {


    /**
     * Starts at -3, not the -1 used by sibling responses, so a reply that never sets rtn leaves
     * -3.
     */
    private int rtn = -3;
    /**
     * Null until setPeerList is called or a reply fills it, so callers that iterate it must check
     * for null.
     */
    private List<PeerListEntity> peerList;

    public void setPeerList(List<PeerListEntity> peerList) {
        this.peerList = peerList;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public List<PeerListEntity> getPeerList() {
        return peerList;
    }

    public int getRtn() {
        return rtn;
    }

    /**
     * Non-static inner class, so each entry holds a reference to an enclosing DevListPeerResponse,
     * and creating one in code needs an outer instance, as in response.new PeerListEntity().
     */
    public class PeerListEntity {

        private String category;
        private String location;
        private int status;
        private String name;
        private String pid;
        /**
         * Held as one string; nothing in this class splits it.
         */
        private String path_list;
        private int type;
        private String localIP;
        /**
         * Stored as an int, so a value above 2147483647 cannot be held.
         */
        private int lastLoginTime;
        private int vodPort;
        private String accesscode;
        /**
         * online and status are separate int fields, and this class does not interpret either
         * value.
         */
        private int online;

        public void setCategory(String category) {
            this.category = category;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPath_list(String path_list) {
            this.path_list = path_list;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setLocalIP(String localIP) {
            this.localIP = localIP;
        }

        public void setLastLoginTime(int lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setVodPort(int vodPort) {
            this.vodPort = vodPort;
        }

        public void setAccesscode(String accesscode) {
            this.accesscode = accesscode;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public String getCategory() {
            return category;
        }

        public String getLocation() {
            return location;
        }

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getPid() {
            return pid;
        }

        public String getPath_list() {
            return path_list;
        }

        public int getType() {
            return type;
        }

        public String getLocalIP() {
            return localIP;
        }

        public int getLastLoginTime() {
            return lastLoginTime;
        }

        public int getVodPort() {
            return vodPort;
        }

        public String getAccesscode() {
            return accesscode;
        }

        public int getOnline() {
            return online;
        }
    }
}

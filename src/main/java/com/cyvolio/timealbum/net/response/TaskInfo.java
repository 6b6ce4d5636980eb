/*
 * Plain bean for one remote-download task, filled from server replies and changeable through its
 * setters. TaskInfo, its two channel types and SubBtInfo are all Serializable, so a task and its
 * nested objects serialize together.
 */
package com.cyvolio.timealbum.net.response;

import java.util.List;

/**
 * A download task on the box, as the remote-download server lists it. progress is in units of
 * 1/10000; state 11 means done.
 */
public class TaskInfo implements java.io.Serializable {

    private String id;
    private String name;
    private String url;
    private String path;
    private long size;
    private int state;
    /**
     * Divide by 100 for a percentage: 2537 means 25.37%, and 10000 is complete.
     */
    private int progress;
    private long speed;
    private long remainTime;
    private int type;
    private int failCode;
    /**
     * Both channels are null when the reply omits them, so check before reading opened or speed.
     */
    private VipChannel vipChannel;
    private LixianChannel lixianChannel;
    private long downTime;
    private long createTime;
    private long completeTime;
    /**
     * Null when the reply has no subList key. BT replies such as GetBtSubListResponse and
     * BtCheckResponse carry the task's files here as SubBtInfo.
     */
    private List<SubBtInfo> subList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * No range check is made; values outside 0 to 10000 are stored as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFailCode() {
        return failCode;
    }

    public void setFailCode(int failCode) {
        this.failCode = failCode;
    }

    public VipChannel getVipChannel() {
        return vipChannel;
    }

    public void setVipChannel(VipChannel vipChannel) {
        this.vipChannel = vipChannel;
    }

    public LixianChannel getLixianChannel() {
        return lixianChannel;
    }

    public void setLixianChannel(LixianChannel lixianChannel) {
        this.lixianChannel = lixianChannel;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public List<SubBtInfo> getSubList() {
        return subList;
    }

    /**
     * Stores the given list itself, so later changes to that list show up in the task.
     */
    public void setSubList(List<SubBtInfo> subList) {
        this.subList = subList;
    }
}

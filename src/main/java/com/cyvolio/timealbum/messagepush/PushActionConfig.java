package com.cyvolio.timealbum.messagepush;

/**
 * Settings a push action reports: channel name, enabled flag and visible flag.
 */
public interface PushActionConfig {

    public abstract String getChannelName();

    public abstract boolean isEnabled();

    public abstract boolean isVisible();
}

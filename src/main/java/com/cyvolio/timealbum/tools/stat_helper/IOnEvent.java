/*
 * Contract for a deferred statistics event that sends itself when triggered.
 */
package com.cyvolio.timealbum.tools.stat_helper;

public interface IOnEvent {
    void onEvent();
}

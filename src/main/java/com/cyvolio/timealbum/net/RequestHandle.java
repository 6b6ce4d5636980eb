package com.cyvolio.timealbum.net;

/**
 * Starts or cancels a request; RequestManager applies both to its latest request.
 */
public interface RequestHandle {

    public void start();

    public void cancel();

}

/*
 * Holds the URL for one task-creation request; the URL can be replaced before the request runs.
 */
package com.cyvolio.timealbum.dev.router.queue.createtasks;

public class CreateTaskRequest {

    private String url;

    public CreateTaskRequest(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

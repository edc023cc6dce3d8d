/*
 * Stand-in for the statistics service's event builder: it collects the event, page and user id
 * into the line that StatManager logs.
 */
package com.xiaomi.gamecenter.sdk.statistics.event;

public class StatEventBuilder {
    private String event;
    private String page;
    private String userId;

    public void setEvent(String event) {
        this.event = event;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String build() {
        return "event=" + event + " page=" + page + " userId=" + userId;
    }
}

package com.lab.web.bean;

/**
 * A row of the search history: a searched title and when it was last searched (epoch ms).
 */
public class HistorySearchBean {
    /**
     * id and time only have setters; title is the one field read back.
     */
    private String id;
    private String title;
    private long time;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

/*
 * Holds one system notice as a plain serializable bean. AlarmResponseParser.parseSystemMessages
 * fills it, taking id, title and content from the reply and the type from its own caller, not the
 * reply; the time is the reply's UTC seconds turned into local text.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * A system notice of the cloud to the user: its id, type, title, content and local time
 * ("yyyy-MM-dd HH:mm:ss").
 */
public class SystemMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private int type;
    private String title;
    private String content;
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

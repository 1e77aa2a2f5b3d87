/*
 * One system message: a title and content to show, and sendTime as a Long. state, type and
 * category are strings, so they are compared with equals against codes such as "1" or "message".
 */
package com.drariren.entity;

import java.io.Serializable;

/**
 * 系统消息。state "1" 未读；type "message" 为短信，其他为推送。
 */
public class MessageAndPushInfo implements Serializable {
    private String title;
    private String content;
    private String state;
    /**
     * Only an exact "message" means a text message. Every other value, null included, falls into
     * the push case.
     */
    private String type;
    private String category;
    private Long sendTime;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }
}

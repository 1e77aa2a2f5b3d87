/*
 * One chat message stored through SugarRecord, which gives it a table row and id. It is
 * Serializable, so it fits in an Intent. userId ties it to a user, content is the text, and
 * createTime is a Long.
 */
package com.drariren.entity;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * 客服消息。type "0" 是用户发出的，其他是客服的回复。
 */
public class CustomerServiceRecord extends SugarRecord implements Serializable {
    private Long userId;
    private String content;
    private String type;
    private Long createTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}

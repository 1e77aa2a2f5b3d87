/*
 * One attachment record, stored through SugarRecord, linking a user to a titled file. type and url
 * describe the server copy, state and feedback carry the review result, and cachePath points at
 * the image saved on the device.
 */
package com.drariren.entity;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * 用户的附件资料。state "1" 未通过，"2" 已通过，其他未审核；titleReadonly "0" 时标题不可改；cachePath 是本机保存的图片。
 */
public class UserAttachment extends SugarRecord implements Serializable {
    private Long userId;
    private String title;
    private String type;
    private String url;
    /**
     * A string compared with "1" and "2". Null or any other value falls into the not-reviewed
     * case.
     */
    private String state;
    private String feedback;
    /**
     * Only an exact "0" locks the title. Null or any other value leaves it editable.
     */
    private String titleReadonly;
    private String cachePath;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getTitleReadonly() {
        return titleReadonly;
    }

    public void setTitleReadonly(String titleReadonly) {
        this.titleReadonly = titleReadonly;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }
}

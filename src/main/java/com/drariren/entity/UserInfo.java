/*
 * A user's real name and ID card number, stored through SugarRecord and linked by userId. idcard
 * is a string, so letters and leading zeros are kept as entered.
 */
package com.drariren.entity;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * 用户的实名信息
 */
public class UserInfo extends SugarRecord implements Serializable {
    private Long userId;
    private String name;
    private String idcard;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}

/*
 * One contact listed by a user, stored through SugarRecord under the owning userId. name, phone
 * and relation are all strings kept exactly as given.
 */
package com.drariren.entity;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * 用户的联系人
 */
public class UserContacts extends SugarRecord implements Serializable {
    private Long userId;
    private String name;
    private String phone;
    private String relation;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}

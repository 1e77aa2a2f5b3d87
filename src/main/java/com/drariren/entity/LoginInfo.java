/*
 * A phone number and password kept as one row through SugarRecord. Both fields are stored and
 * returned exactly as given.
 */
package com.drariren.entity;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * 记住的登录密码
 */
public class LoginInfo extends SugarRecord implements Serializable {
    private String phone;
    private String password;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * One contact read from the phone, holding a display name and a number. It is Serializable so
 * ContactsMobileActivity can return it as an Intent extra.
 */
package com.drariren.entity;

import java.io.Serializable;

/**
 * 手机通讯录中的联系人
 */
public class PhoneContact implements Serializable {
    private String desplayName;
    private String phoneNum;

    public String getDesplayName() {
        return desplayName;
    }

    public void setDesplayName(String desplayName) {
        this.desplayName = desplayName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}

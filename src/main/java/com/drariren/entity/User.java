/*
 * The signed-in user, stored through SugarRecord, with phone, token, creditRatingId and infoState.
 * CheckUtils reads infoState to decide which first-time info step to send the user to.
 */
package com.drariren.entity;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * 登录用户。infoState 是首次资料填写的进度："0" 或空未填，"1"、"2" 已完成第一、二步，"3" 待审核，"4" 审核通过。
 */
public class User extends SugarRecord implements Serializable {
    private String phone;
    private String token;
    private String infoState;
    private Long creditRatingId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getInfoState() {
        return infoState;
    }

    public void setInfoState(String infoState) {
        this.infoState = infoState;
    }

    /**
     * 审核状态就是 infoState，"4" 为审核通过
     */
    public String getAuditState() {
        // Returns the same field as getInfoState. There is no separate audit field, so
        // setInfoState changes both.
        return infoState;
    }

    public Long getCreditRatingId() {
        return creditRatingId;
    }

    public void setCreditRatingId(Long creditRatingId) {
        this.creditRatingId = creditRatingId;
    }
}

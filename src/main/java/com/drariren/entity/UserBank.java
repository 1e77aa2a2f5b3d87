/*
 * A bank card bound to a user, stored through SugarRecord. The card number is a string. The bank
 * is chosen from the bank list by bankId with its name in deposit. The branch's province, city and
 * area are plain names.
 */
package com.drariren.entity;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * 用户绑定的银行卡。deposit 是开户行名称，bankId 是它在银行列表中的 id。
 */
public class UserBank extends SugarRecord implements Serializable {
    private Long userId;
    /**
     * Kept as a string, so leading zeros and card numbers longer than a long can hold are kept
     * exactly as typed.
     */
    private String bankCard;
    /**
     * Matches Bank.getId, which has the same Long type.
     */
    private Long bankId;
    private String deposit;
    private String province;
    private String city;
    private String area;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public Long getBankId() {
        return bankId;
    }

    public void setBankId(Long bankId) {
        this.bankId = bankId;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}

/*
 * Data holder for a customer-service record tied to a user, with two unread counters and a last
 * time; its id comes from IdEntity. The counters are Integers, so they read as null until set, and
 * nothing here keeps them from going negative.
 */
package com.drariren.entity;

public class CustomerService extends IdEntity {
    private Long userId;
    private String idcard;

    private Integer userNoRead;
    private Integer managerNoRead;
    private Long lastTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public Integer getUserNoRead() {
        return userNoRead;
    }

    public void setUserNoRead(Integer userNoRead) {
        this.userNoRead = userNoRead;
    }

    public Integer getManagerNoRead() {
        return managerNoRead;
    }

    public void setManagerNoRead(Integer managerNoRead) {
        this.managerNoRead = managerNoRead;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }
}

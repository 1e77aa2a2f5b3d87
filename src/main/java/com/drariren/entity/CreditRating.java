/*
 * Holds one rate configuration as plain fields with getters and setters. Extending SugarRecord
 * lets Sugar ORM map these fields to a local table, and Serializable allows an instance to be put
 * into an Intent or Bundle. Every field is a wrapper type, so any value not yet set or loaded
 * reads as null, and callers that unbox it must check first.
 */
package com.drariren.entity;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 借款用信费率
 *
 */
public class CreditRating extends SugarRecord implements Serializable {

    private String name;


    private Integer rateVersion;


    /**
     * creditLine and termLine are Integers, so they hold whole numbers only.
     */
    private Integer creditLine;


    private Double yearRate;


    /**
     * manageFee is the only BigDecimal here, so it keeps exact decimals, while manageRate and the
     * other rates are Doubles and can round.
     */
    private BigDecimal manageFee;


    private Integer termLine;


    private Double lateRate;


    private Double penaltyRate;


    /**
     * Both times are raw Longs; nothing in this class sets them or checks their order.
     */
    private Long createTime;


    private Long updateTime;


    /**
     * state is free text; this class places no limit on its values.
     */
    private String state;

    private Double manageRate;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRateVersion() {
        return rateVersion;
    }

    public void setRateVersion(Integer rateVersion) {
        this.rateVersion = rateVersion;
    }

    public Integer getCreditLine() {
        return creditLine;
    }

    public void setCreditLine(Integer creditLine) {
        this.creditLine = creditLine;
    }

    public Double getYearRate() {
        return yearRate;
    }

    public void setYearRate(Double yearRate) {
        this.yearRate = yearRate;
    }

    public BigDecimal getManageFee() {
        return manageFee;
    }

    public void setManageFee(BigDecimal manageFee) {
        this.manageFee = manageFee;
    }

    public Integer getTermLine() {
        return termLine;
    }

    public void setTermLine(Integer termLine) {
        this.termLine = termLine;
    }

    public Double getLateRate() {
        return lateRate;
    }

    public void setLateRate(Double lateRate) {
        this.lateRate = lateRate;
    }

    public Double getPenaltyRate() {
        return penaltyRate;
    }

    public void setPenaltyRate(Double penaltyRate) {
        this.penaltyRate = penaltyRate;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Double getManageRate() {
        return manageRate;
    }

    public void setManageRate(Double manageRate) {
        this.manageRate = manageRate;
    }
}

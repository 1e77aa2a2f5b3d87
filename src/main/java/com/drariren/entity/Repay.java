/*
 * Holds one repayment row of a loan, linked by loanId, with its id taken from IdEntity. The
 * BigDecimal fields keep exact amounts. Nothing here ties repayTotal to principal, interest and
 * monthFee, or links realRepayMoney to periodBalance, because each value is set on its own.
 * playDate and repayDate are separate Longs with no order enforced, and overdue, terms and
 * extensionTime are Integers that read as null until set.
 */
package com.drariren.entity;

import java.math.BigDecimal;

public class Repay extends IdEntity {
    private Long loanId;
    private BigDecimal repayTotal;
    private BigDecimal principal;
    private BigDecimal interest;
    private BigDecimal monthFee;
    private BigDecimal realRepayMoney;
    private BigDecimal periodBalance;
    private Long playDate;
    private Long repayDate;
    private Integer terms;
    /**
     * state is free text, and this class does not limit its values.
     */
    private String state;
    private Integer overdue;
    /**
     * The field and its accessors share the spelling extenssionFee, so callers must use
     * getExtenssionFee exactly, while extensionTime is spelled differently.
     */
    private BigDecimal extenssionFee;
    private Integer extensionTime;

    public Integer getTerms() {
        return terms;
    }

    public void setTerms(Integer terms) {
        this.terms = terms;
    }

    public BigDecimal getPrincipal() {
        return principal;
    }

    public void setPrincipal(BigDecimal principal) {
        this.principal = principal;
    }

    public BigDecimal getInterest() {
        return interest;
    }

    public void setInterest(BigDecimal interest) {
        this.interest = interest;
    }

    public BigDecimal getMonthFee() {
        return monthFee;
    }

    public void setMonthFee(BigDecimal monthFee) {
        this.monthFee = monthFee;
    }

    public BigDecimal getRepayTotal() {
        return repayTotal;
    }

    public void setRepayTotal(BigDecimal repayTotal) {
        this.repayTotal = repayTotal;
    }

    public Integer getOverdue() {
        return overdue;
    }

    public void setOverdue(Integer overdue) {
        this.overdue = overdue;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getLoanId() {
        return loanId;
    }

    public void setLoanId(Long loanId) {
        this.loanId = loanId;
    }

    public Long getPlayDate() {
        return playDate;
    }

    public void setPlayDate(Long playDate) {
        this.playDate = playDate;
    }

    public Long getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(Long repayDate) {
        this.repayDate = repayDate;
    }

    public Integer getExtensionTime() {
        return extensionTime;
    }

    public void setExtensionTime(Integer extensionTime) {
        this.extensionTime = extensionTime;
    }

    /**
     * This getter returns the field as it was set, or null if setExtenssionFee was never called.
     */
    public BigDecimal getExtenssionFee() {
        return extenssionFee;
    }

    public void setExtenssionFee(BigDecimal extenssionFee) {
        this.extenssionFee = extenssionFee;
    }

    public BigDecimal getRealRepayMoney() {
        return realRepayMoney;
    }

    public void setRealRepayMoney(BigDecimal realRepayMoney) {
        this.realRepayMoney = realRepayMoney;
    }

    public BigDecimal getPeriodBalance() {
        return periodBalance;
    }

    public void setPeriodBalance(BigDecimal periodBalance) {
        this.periodBalance = periodBalance;
    }
}

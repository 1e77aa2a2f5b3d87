/*
 * A loan application as the server returns it. It inherits its id from IdEntity and records the
 * applicant's userId, the amount and term, the current state string and applyTime. It also holds a
 * LoanStatus with the time of each stage.
 */
package com.drariren.entity;

import java.math.BigDecimal;

/**
 * 借款申请。state 是申请的状态，loanStateTime 是各阶段的时间。
 */
public class LoanApply extends IdEntity {
    private Long userId;
    /**
     * BigDecimal keeps the amount exact, without the rounding a double would bring.
     */
    private BigDecimal amount;
    private Integer term;
    private String state;
    private Long applyTime;
    private LoanStatus loanStateTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getTerm() {
        return term;
    }

    public void setTerm(Integer term) {
        this.term = term;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public LoanStatus getLoanStateTime() {
        return loanStateTime;
    }

    public void setLoanStateTime(LoanStatus loanStateTime) {
        this.loanStateTime = loanStateTime;
    }
}

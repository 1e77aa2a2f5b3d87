/*
 * Data holder for one loan: the amounts, the term, the fee and rate, the repayment method, the
 * state and a credit-rating id, plus its repayment rows as Repay objects. Its id comes from
 * IdEntity. Money fields are BigDecimal so they keep exact decimals, while manageRate is a Double.
 * No accessor computes or checks anything, so remainAmount is not derived from amount or
 * repayAmount here, and each value is stored exactly as it is set.
 */
package com.drariren.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Loan extends IdEntity {
    private Long userId;
    private Long contractId;
    private BigDecimal amount;
    private BigDecimal realMoney;
    private Integer term;
    private Double manageRate;
    private BigDecimal monthFee;
    private String repayMethod;
    private String urgent;
    private BigDecimal repayAmount;
    private BigDecimal remainAmount;
    private String state;
    /**
     * Only the id is kept; no rating object is loaded or linked by this class.
     */
    private Long loanCreditRatingId;
    /**
     * Starts as an empty list, so getRepays is not null unless setRepays(null) is called. Its
     * access is package-private, so classes in this package can reach it directly.
     */
    List<Repay> repays=new ArrayList<Repay>();

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getContractId() {
        return contractId;
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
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

    public Double getManageRate() {
        return manageRate;
    }

    public void setManageRate(Double manageRate) {
        this.manageRate = manageRate;
    }

    public BigDecimal getMonthFee() {
        return monthFee;
    }

    public void setMonthFee(BigDecimal monthFee) {
        this.monthFee = monthFee;
    }

    public BigDecimal getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(BigDecimal realMoney) {
        this.realMoney = realMoney;
    }

    public String getRepayMethod() {
        return repayMethod;
    }

    public void setRepayMethod(String repayMethod) {
        this.repayMethod = repayMethod;
    }

    public String getUrgent() {
        return urgent;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public BigDecimal getRepayAmount() {
        return repayAmount;
    }

    public void setRepayAmount(BigDecimal repayAmount) {
        this.repayAmount = repayAmount;
    }

    public BigDecimal getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(BigDecimal remainAmount) {
        this.remainAmount = remainAmount;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getLoanCreditRatingId() {
        return loanCreditRatingId;
    }

    public void setLoanCreditRatingId(Long loanCreditRatingId) {
        this.loanCreditRatingId = loanCreditRatingId;
    }

    /**
     * Returns the held list itself, so a caller who adds to it changes this loan's list.
     */
    public List<Repay> getRepays() {
        return repays;
    }

    /**
     * Keeps the given list reference in place of the current one, without copying it.
     */
    public void setRepays(List<Repay> repays) {
        this.repays = repays;
    }
}

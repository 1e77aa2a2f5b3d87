/*
 * Holds the stage timestamps for one loan, linked by loanId, with its own id taken from IdEntity.
 * Each time is a nullable Long that stays null until set, and nothing here checks that the times
 * follow each other in order.
 */
package com.drariren.entity;

public class LoanStatus extends IdEntity {
    private Long loanId;
    private Long applyConfirmTime;
    private Long auditTime;
    private Long auditConfirmTime;
    private Long grantFundsTime;
    private Long cancelTime;

    public Long getLoanId() {
        return loanId;
    }

    public void setLoanId(Long loanId) {
        this.loanId = loanId;
    }

    public Long getApplyConfirmTime() {
        return applyConfirmTime;
    }

    public void setApplyConfirmTime(Long applyConfirmTime) {
        this.applyConfirmTime = applyConfirmTime;
    }

    public Long getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Long auditTime) {
        this.auditTime = auditTime;
    }

    public Long getAuditConfirmTime() {
        return auditConfirmTime;
    }

    public void setAuditConfirmTime(Long auditConfirmTime) {
        this.auditConfirmTime = auditConfirmTime;
    }

    public Long getGrantFundsTime() {
        return grantFundsTime;
    }

    public void setGrantFundsTime(Long grantFundsTime) {
        this.grantFundsTime = grantFundsTime;
    }

    public Long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(Long cancelTime) {
        this.cancelTime = cancelTime;
    }

}

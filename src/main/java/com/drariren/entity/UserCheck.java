/*
 * A real-name review result from the server. checkState is compared as a string, and feedback is
 * the reviewer's text.
 */
package com.drariren.entity;

import java.io.Serializable;

/**
 * 实名审核结果。checkState "1" 未通过，"2" 通过，其他审核中。
 */
public class UserCheck implements Serializable {
    private String checkState;
    private String feedback;

    public String getCheckState() {
        return checkState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}

/*
 * Wraps one flag; an answer without it reads as false, meaning a failed withdrawal.
 */
package com.pridatra.panda.entity;

/**
 * Answer to a sign-in withdrawal: whether it went through.
 */
public class WdInfo {
    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }
}

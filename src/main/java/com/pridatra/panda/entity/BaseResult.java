/*
 * Generic holder of a status code, a message and a typed payload. data can be null even when errno
 * is 0, which ShareTaskDialog checks before reading it.
 */
package com.pridatra.panda.entity;

/**
 * Envelope of every backend answer. errno 0 means success; errmsg explains a failure.
 * The converter also reads it raw, to catch errno 501 (login expired).
 */
public class BaseResult<T> {
    private int errno;
    private String errmsg;
    private T data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

/*
 * Result holder that ProgressSubscriber fills with a response code, message, raw data and an Error
 * for listeners.
 */
package com.api.bean;

public class ApiResult<T> {
    public int code;

    public String message;

    public Object data;

    public Error error;
}

package com.api.bean;

/**
 * 接口返回 code 不为 200 时抛出；message 为返回的 JSON 原文({"code":N,"message":"..."})，
 * 由 ProgressSubscriber.onError 解析
 */
public class ApiException extends RuntimeException {

    public ApiException(String json) {
        super(json);
    }
}

package com.api.subscribers;

import com.api.ApiType;
import com.api.bean.ApiResult;

/**
 * 回调接口
 */

public interface SubscriberOnNextListener<T> {
    /**
     * t is the value from onNext unchanged. apiType and tag are echoed from the subscriber.
     */
    void onApiResult(T t, ApiType apiType, Object tag);

    /**
     * 请求返回错误(也有可能是成功，只是其中包含错误信息，如断网，请求超时等)
     *
     * @param apiBean
     * @param apiType
     * @param tag
     */
    void onApiError(ApiResult apiBean, ApiType apiType, Object tag);
}

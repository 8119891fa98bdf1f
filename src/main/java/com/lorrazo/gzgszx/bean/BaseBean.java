/*
 * Common base for response beans: a message string plus an ApiResult field.
 */
package com.lorrazo.gzgszx.bean;

import com.api.bean.ApiResult;

public class BaseBean {
    public String message;
    public ApiResult apiBean;

}

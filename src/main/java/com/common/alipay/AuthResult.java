/*
 * Reads resultStatus, result and memo from the raw map, then splits result on & and each pair at
 * its first =, keeping only result_code and auth_code. A null map or an empty result leaves the
 * parsed codes null.
 */
package com.common.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：result 形如 success=true&result_code=200&auth_code=xxx&alipay_open_id=xxx
 */
public class AuthResult {
	private String resultStatus;
	private String result;
	private String memo;
	private String resultCode;
	private String authCode;

	/**
	 * @param removeBrackets 为 true 时去掉取值两端的引号
	 */
	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
		if (TextUtils.isEmpty(result)) {
			return;
		}
		for (String pair : result.split("&")) {
			int i = pair.indexOf('=');
			if (i < 0) {
				continue;
			}
			String key = pair.substring(0, i);
			String value = pair.substring(i + 1);
			// With removeBrackets, auth_code="abc" yields abc; a lone quote is kept because the
			// length must be at least 2.
			if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			if ("result_code".equals(key)) {
				resultCode = value;
			} else if ("auth_code".equals(key)) {
				authCode = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}

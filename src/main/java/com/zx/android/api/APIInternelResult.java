/*
 * Immutable carrier of a result code, message and untyped payload; serializing it also needs the
 * payload to be Serializable or null.
 */
package com.zx.android.api;

import java.io.Serializable;

/**
 * SDK 通过广播返回的结果：返回码（见 {@link ResultCode}）、消息和数据（用户信息时为 MemberDetail）
 */
public class APIInternelResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String message;
	private Object data;

	public APIInternelResult(int code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}

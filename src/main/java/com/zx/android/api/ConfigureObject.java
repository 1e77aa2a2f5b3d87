/*
 * Mutable holder for two strings set by the caller; no checks are made, so unset fields stay null.
 */
package com.zx.android.api;

/**
 * 初始化参数：接入方的 appId 和 appSecret
 */
public class ConfigureObject {

	private String appId;
	private String appSecret;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
}

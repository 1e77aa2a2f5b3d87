/*
 * Shared base address prepended by every image URL builder; null until assigned.
 */
package com.zx.android.api.data;

import java.io.Serializable;

/** 服务器信息 */
public class ServerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 服务器地址 */
	public static String server;
}

/*
 * Host-side proxy service from the dynamic-load library; all behaviour is inherited.
 */
package com.zx.android.api;

import com.ryg.dynamicload.DLProxyService;

public class ZXSDKService extends DLProxyService {
}

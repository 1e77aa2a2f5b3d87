/*
 * Host-side proxy activity from the dynamic-load library; all behaviour is inherited.
 */
package com.zx.android.api;

import com.ryg.dynamicload.DLProxyActivity;

public class ZXSDKActivity extends DLProxyActivity {
}

/*
 * Gathers two telephony identifiers and three build properties into a map under fixed keys, so
 * callers can read every key without null checks on the identifiers.
 */
package com.drariren.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机的信息
 */
public class SystemUtils {

    /**
     * imsi、imei、manufacturer、model、osVersion；系统不给的标识为空串
     */
    public static Map<String, String> getSystemInfo(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        String imsi = "";
        String imei = "";
        // Reading these identifiers without permission throws SecurityException; it is caught so
        // the build fields are still returned, with the identifiers left empty.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        info.put("imsi", imsi == null ? "" : imsi);
        info.put("imei", imei == null ? "" : imei);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        return info;
    }
}

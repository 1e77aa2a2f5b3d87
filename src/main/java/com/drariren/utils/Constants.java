/*
 * Settings and changeable global state for the whole process: the server root, fixed client
 * credentials, a device id, the signed-in user and the location client. UUID is a new random value
 * each time the class loads, so it differs after every restart of the process.
 */
package com.drariren.utils;

import com.baidu.location.LocationClient;
import com.drariren.entity.User;
import com.drariren.listener.MyLocationListener;

/**
 * 全局的设置和登录状态
 */
public class Constants {
    /**
     * 后台地址，由系统属性 api.root 给出
     */
    public static String API_ROOT = System.getProperty("api.root", "http://localhost:8080");

    public static final String CLIENT_APP_ID = "drariren";
    public static final String CLIENT_APP_SECRET = "drariren-secret";
    public static final String SMS_CODE_TOKEN = "drariren-sms";

    /**
     * 本机的标识，登录验证码按它取和校验
     */
    public static final String UUID = java.util.UUID.randomUUID().toString();

    /**
     * 当前登录的用户，未登录时为 null
     */
    public static User LOGIN_USER;

    public static boolean IS_START = false;

    public static LocationClient LOCATION_CLIENT;
    public static MyLocationListener LOCATION_LISTENER;
}

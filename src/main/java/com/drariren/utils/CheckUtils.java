/*
 * Guards screens that need a signed-in user who has finished the first-time info. It reads
 * Constants.LOGIN_USER and its infoState, then either starts the screen the user must go to next
 * or lets the caller continue. The Context overloads return true when they have redirected, so the
 * caller stops, and false when the user may go on.
 */
package com.drariren.utils;

import android.content.Context;
import android.content.Intent;

import com.drariren.activity.FirstTimeConfirmInfoOneActivity;
import com.drariren.activity.FirstTimeConfirmInfoProgressThreeZx;
import com.drariren.activity.FirstTimeConfirmInfoTwoActivity;
import com.drariren.activity.LoginActivity;

/**
 * 检查用户能否继续：未登录去登录，首次资料没填完去第一个没完成的步骤。
 */
public class CheckUtils {

    /**
     * 首次资料的第三步
     */
    public static Class three = FirstTimeConfirmInfoProgressThreeZx.class;

    /**
     * 只回答是否没有登录
     */
    public static boolean checkUserState() {
        return Constants.LOGIN_USER == null;
    }

    /**
     * 用户不能继续时把他送到该去的界面，并返回 true；"3" 待审核和 "4" 已通过可以继续。
     */
    public static boolean checkUserState(Context context) {
        Class target;
        if (Constants.LOGIN_USER == null) {
            target = LoginActivity.class;
        } else {
            String state = Constants.LOGIN_USER.getInfoState();
            // Null and "0" both mean nothing has been filled in, so both go to step one.
            if (state == null || "0".equals(state)) {
                target = FirstTimeConfirmInfoOneActivity.class;
            } else if ("1".equals(state)) {
                target = FirstTimeConfirmInfoTwoActivity.class;
            } else if ("2".equals(state)) {
                target = three;
            } else {
                // Any other state, including "3", "4" or an unknown value, counts as able to
                // continue, and nothing is started.
                return false;
            }
        }
        context.startActivity(new Intent(context, target));
        return true;
    }

    /**
     * 检查通过时打开 target
     */
    public static boolean checkUserState(Context context, Class target) {
        return checkUserState(context, new Intent(context, target));
    }

    /**
     * 检查通过时打开 intent
     */
    public static boolean checkUserState(Context context, Intent intent) {
        if (checkUserState(context)) {
            return true;
        }
        // Started only after the check passes, so the requested screen never opens on top of a
        // redirect.
        context.startActivity(intent);
        return false;
    }
}

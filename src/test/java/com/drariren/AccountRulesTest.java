/*
 * Checks the rules the account screens rely on: ValidateUtils boundary cases, where
 * CheckUtils.checkUserState sends a user by login and infoState, and how Result.fromJson parses
 * each server response shape. Routing is observed through Robolectric's record of activities
 * started from a bare Activity, and the route helper resets Constants.LOGIN_USER before every
 * case.
 */
package com.drariren;

import android.app.Activity;
import android.content.Intent;

import com.drariren.activity.ApplyRecordHistoryActivity;
import com.drariren.activity.FirstTimeConfirmInfoOneActivity;
import com.drariren.activity.FirstTimeConfirmInfoProgressThreeZx;
import com.drariren.activity.FirstTimeConfirmInfoTwoActivity;
import com.drariren.activity.LoginActivity;
import com.drariren.entity.CreditRating;
import com.drariren.entity.CustomerServiceRecord;
import com.drariren.entity.Result;
import com.drariren.entity.User;
import com.drariren.entity.UserBank;
import com.drariren.utils.CheckUtils;
import com.drariren.utils.Constants;
import com.drariren.utils.ValidateUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 账号的几件事所依赖的规则：输入校验、CheckUtils 把用户送去哪里、服务器回复的各种形状
 */
public class AccountRulesTest extends AppTest {

    @Test
    public void validateUtilsFollowTheRulesTheToastsState() {
        // 1 开头的 11 位手机号
        assertTrue(ValidateUtils.isMobile("13800138000"));
        // Each case is one step off the rule: 10 and 12 digits, a wrong first digit, a letter, a
        // leading space, empty and null.
        for (String phone : new String[]{"1380013800", "138001380001", "23800138000", "1380013800a", " 13800138000", "", null}) {
            assertFalse(phone, ValidateUtils.isMobile(phone));
        }
        // 6-16 位数字或字母
        for (String password : new String[]{"abc123", "123456", "ABCdef", "abcdefghij123456"}) {
            assertTrue(password, ValidateUtils.isPassword(password));
        }
        // Failing passwords sit just outside the rule: 5 and 17 characters, a space, a symbol and
        // non-Latin characters.
        for (String password : new String[]{"abc12", "abcdefghij1234567", "abc 123", "abc@123", "密码abc123", "", null}) {
            assertFalse(password, ValidateUtils.isPassword(password));
        }
        // 15 位数字，或 17 位数字加一位数字或 X
        for (String idcard : new String[]{"110101900101123", "110101199001011234", "11010119900101123X", "11010119900101123x"}) {
            assertTrue(idcard, ValidateUtils.isIDCard(idcard));
        }
        // 17 and 19 digits, a wrong check letter, and an X placed other than last.
        for (String idcard : new String[]{"11010119900101123", "1101011990010112345", "11010119900101123A", "1101019001011X3", null}) {
            assertFalse(idcard, ValidateUtils.isIDCard(idcard));
        }
    }

    @Test
    public void checkUserStateSendsTheUserToTheFirstUnfinishedStep() {
        // A bare created Activity is enough, since only the started intents are read.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(LoginActivity.class.getName(), route(activity, false, null));
        assertTrue(CheckUtils.checkUserState());
        assertEquals(FirstTimeConfirmInfoOneActivity.class.getName(), route(activity, true, null));
        assertEquals(FirstTimeConfirmInfoOneActivity.class.getName(), route(activity, true, "0"));
        assertEquals(FirstTimeConfirmInfoTwoActivity.class.getName(), route(activity, true, "1"));
        assertEquals(FirstTimeConfirmInfoProgressThreeZx.class.getName(), route(activity, true, "2"));
        assertFalse(CheckUtils.checkUserState());
        // 待审核和已通过的用户才打开目标
        assertEquals(ApplyRecordHistoryActivity.class.getName(), route(activity, true, "3"));
        assertEquals(ApplyRecordHistoryActivity.class.getName(), route(activity, true, "4"));
    }

    /**
     * 登录了、infoState 为 state 的用户（或没登录的人）去历史记录页，返回真正打开的界面；
     * 检查结果要和打开的界面一致
     */
    private String route(Activity activity, boolean loggedIn, String state) {
        // Reset first so a user from an earlier case never carries over.
        Constants.LOGIN_USER = null;
        if (loggedIn) {
            Constants.LOGIN_USER = new User();
            Constants.LOGIN_USER.setInfoState(state);
        }
        boolean stopped = CheckUtils.checkUserState(activity, ApplyRecordHistoryActivity.class);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A second started screen would mean the check opened both a step screen and the target.
        assertNull("only one screen opens", shadowOf(activity).getNextStartedActivity());
        String name = started.getComponent().getClassName();
        // stopped must be true exactly when a screen other than the target opened, e.g. login for
        // a logged-out user.
        assertEquals(name, stopped, !name.equals(ApplyRecordHistoryActivity.class.getName()));
        return name;
    }

    @Test
    public void resultParsesEachShapeTheScreensRead() {
        Gson gson = new Gson();
        // 登录：data 是多个对象的 map，每个取出后转成实体，没有的是 null
        Result<HashMap> login = Result.fromJson("{\"code\":\"0\",\"msg\":\"登录成功\",\"data\":{\"user\":{\"id\":7,"
                + "\"phone\":\"13800138000\",\"token\":\"t\",\"infoState\":\"2\",\"creditRatingId\":3},\"userBank\":null}}", HashMap.class);
        assertEquals("0", login.getCode());
        // Untyped data comes back as maps, so an entry is turned into the entity by a toJson and
        // fromJson round trip.
        User user = gson.fromJson(gson.toJson(login.getData().get("user")), User.class);
        assertEquals(Long.valueOf(7), user.getId());
        assertEquals(Long.valueOf(3), user.getCreditRatingId());
        assertEquals("2", user.getInfoState());
        // A JSON null entry becomes a null entity rather than an empty one.
        assertNull(gson.fromJson(gson.toJson(login.getData().get("userBank")), UserBank.class));

        // 消息列表：元素是未定类型的对象，转回记录后 id 和时间不变
        Result<List> list = Result.fromJson("{\"code\":\"0\",\"msg\":\"查询成功\",\"data\":[{\"id\":12,\"userId\":7,"
                + "\"content\":\"您好\",\"type\":\"1\",\"createTime\":1700000000123}]}", List.class);
        CustomerServiceRecord record = gson.fromJson(gson.toJson(list.getData().get(0)), CustomerServiceRecord.class);
        assertEquals(Long.valueOf(12), record.getId());
        // The 13-digit millisecond time must survive the untyped round trip unchanged.
        assertEquals(Long.valueOf(1700000000123L), record.getCreateTime());
        assertEquals("您好", record.getContent());

        // 实体
        Result<CreditRating> rating = Result.fromJson("{\"code\":\"0\",\"msg\":\"查询成功\",\"data\":{\"id\":3,\"name\":\"HR\","
                + "\"creditLine\":5000,\"manageFee\":40.00}}", CreditRating.class);
        assertEquals(Long.valueOf(3), rating.getData().getId());
        assertEquals(Integer.valueOf(5000), rating.getData().getCreditLine());
        // compareTo rather than equals, because 40.00 and 40 differ in scale and BigDecimal.equals
        // would fail.
        assertEquals(0, new BigDecimal("40").compareTo(rating.getData().getManageFee()));

        // 数字和字符串
        Result<Long> count = Result.fromJson("{\"code\":\"0\",\"msg\":\"查询成功\",\"data\":11}", Long.class);
        // Bare numbers and strings parse directly as the requested type.
        assertEquals(Long.valueOf(11), count.getData());
        Result<String> state = Result.fromJson("{\"code\":\"0\",\"msg\":\"查询成功\",\"data\":\"1\"}", String.class);
        assertEquals("1", state.getData());

        // 出错：code "1" 带给用户看的 msg，没有 data
        Result<Long> refused = Result.fromJson("{\"code\":\"1\",\"msg\":\"登录已失效，请重新登录\",\"data\":null}", Long.class);
        assertEquals("1", refused.getCode());
        assertEquals("登录已失效，请重新登录", refused.getMsg());
        assertNull(refused.getData());

        // 空回复当作连接超时
        assertNull(Result.fromJson(null, HashMap.class));
        assertNull(Result.fromJson("", HashMap.class));
        assertNull(Result.fromJson("  \n", List.class));
    }
}

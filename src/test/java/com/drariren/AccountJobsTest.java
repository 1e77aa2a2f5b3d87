/*
 * Robolectric tests that drive the account screens by taps and typed text, then check the shared
 * login state in Constants.LOGIN_USER, the toasts shown and the server's replies. Most tests
 * register and log in through inherited helpers before opening MainActivity and switching tabs.
 * Asynchronous work is awaited by waitFor, which takes a Callable condition, and countdowns and
 * polling are advanced by idling the main Looper for simulated time. Private helpers at the end
 * wrap waitFor for rows, text, toast counts and finishing.
 */
package com.drariren;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drariren.activity.ApplyTabHostActivity;
import com.drariren.activity.ChangePasswordActivity;
import com.drariren.activity.ChangePhoneActivity;
import com.drariren.activity.ForgetPasswrodActivity;
import com.drariren.activity.LoginActivity;
import com.drariren.activity.MainActivity;
import com.drariren.activity.MessageMainActivity;
import com.drariren.activity.RegisterActivity;
import com.drariren.activity.SettingActivity;
import com.drariren.entity.CreditRating;
import com.drariren.entity.CustomerServiceRecord;
import com.drariren.utils.Constants;
import com.drariren.utils.FileUtils;
import com.zx.android.api.ZXSDKService;
import com.zx.android.api.impl.MemberStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 账号的八件事：登录、注册、找回密码、修改密码、修改手机号、退出、个人页、客服消息，都从启动页进入
 */
public class AccountJobsTest extends AppTest {
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "abc123";

    @Test
    public void logInRemembersThePasswordAndAsksForTheCaptchaAfterThreeFailures() throws Exception {
        register(PHONE, PASSWORD);
        MainActivity main = launch();
        // With nobody logged in, the tab still switches to ApplyTabHostActivity while a
        // LoginActivity is started on top of it.
        tap(main, R.id.radio_button_setting);
        assertTrue(currentTab(main) instanceof ApplyTabHostActivity);
        final LoginActivity login = next(LoginActivity.class);
        type(login, R.id.edittext_tel_num, PHONE);
        // Each wrong password waits for its own toast, so the failures are counted one at a time.
        for (int i = 1; i <= 3; i++) {
            type(login, R.id.edittext_password, "wrong" + i);
            tap(login, R.id.button_login);
            waitForToasts(i);
        }
        assertEquals("手机号或密码不正确", ShadowToast.getTextOfLatestToast());
        // After the third failure the captcha row shows, and its image arrives asynchronously,
        // hence the wait.
        assertTrue(login.findViewById(R.id.layout_code).isShown());
        waitFor("captcha image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) login.findViewById(R.id.login_code)).getDrawable() != null;
            }
        });

        // Remember-password is turned on before the successful login; that is what lets the fresh
        // LoginActivity below refill the password.
        tap(login, R.id.button_remember_or_cancel_password);
        type(login, R.id.edittext_password, PASSWORD);
        // The captcha answer is read from the backend helper for Constants.UUID.
        type(login, R.id.edittext_code, backend.captcha(Constants.UUID));
        tap(login, R.id.button_login);
        waitForNext(MainActivity.class);
        assertEquals(PHONE, Constants.LOGIN_USER.getPhone());

        // A new LoginActivity fills in the remembered password once the phone number is typed.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.edittext_tel_num, PHONE);
        assertEquals(PASSWORD, text(again, R.id.edittext_password));
    }

    @Test
    public void registerCountsDownForTheSmsCodeAndLogsInToMain() throws Exception {
        MainActivity main = launch();
        // The mine tab needs a login too; the register screen is reached from the login screen.
        tap(main, R.id.radio_button_mine);
        tap(next(LoginActivity.class), R.id.tx_register);
        final RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.edittext_tel_num, PHONE);
        tap(register, R.id.button_register_obtain_sms_auth_code);
        // The countdown label shows once the code request is sent, and the button stays
        // unclickable while it runs.
        waitForText(register, R.id.button_register_obtain_sms_auth_code, "60s后重新获取");
        assertFalse(register.findViewById(R.id.button_register_obtain_sms_auth_code).isClickable());

        type(register, R.id.edittext_sms_auth_code, backend.smsCode(PHONE));
        type(register, R.id.edittext_password_registe, PASSWORD);
        type(register, R.id.edittext_password_two, PASSWORD);
        tap(register, R.id.button_register);
        waitForNext(MainActivity.class);
        assertEquals(PHONE, Constants.LOGIN_USER.getPhone());
        assertNotNull(Constants.LOGIN_USER.getToken());

        // Advancing the main looper by 60 simulated seconds runs the countdown out, restoring the
        // label and making the button clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(register, R.id.button_register_obtain_sms_auth_code));
        assertTrue(register.findViewById(R.id.button_register_obtain_sms_auth_code).isClickable());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        register(PHONE, PASSWORD);
        MainActivity main = launch();
        tap(main, R.id.radio_button_mine);
        tap(next(LoginActivity.class), R.id.tx_forget_password);
        final ForgetPasswrodActivity forget = next(ForgetPasswrodActivity.class);
        type(forget, R.id.edittext_tel_num, PHONE);
        tap(forget, R.id.button_obtain_sms_auth_code);
        waitForText(forget, R.id.button_obtain_sms_auth_code, "60s后重新获取");
        type(forget, R.id.edittext_sms_auth_code, backend.smsCode(PHONE));
        type(forget, R.id.edittext_new_password, "new456");
        tap(forget, R.id.button_reset_password);
        // A successful reset finishes the screen and asks for a new login in a toast.
        waitForFinish(forget);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password shows the reset reached the server.
        logIn(PHONE, "new456");
        // 没选记住密码：手机上不留明文的手机号和密码
        assertNull(FileUtils.getUserInfo("user.txt"));
    }

    @Test
    public void passwordIsChangedFromThePersonalTab() throws Exception {
        SettingActivity setting = personalTab();
        tap(setting, R.id.relativeLayout_set_change_loginPass);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        type(change, R.id.edittext_old_password, PASSWORD);
        type(change, R.id.edittext_new_password, "new456");
        type(change, R.id.edittext_new_password_two, "new456");
        tap(change, R.id.password_change_OK);
        waitForFinish(change);

        // Checked straight against the server: the old password is refused and the new one
        // accepted.
        assertTrue(post("/user/login", "phone", PHONE, "password", PASSWORD).contains("手机号或密码不正确"));
        assertTrue(post("/user/login", "phone", PHONE, "password", "new456").contains("登录成功"));
    }

    @Test
    public void phoneIsChangedFromThePersonalTab() throws Exception {
        final String newPhone = "13900139000";
        SettingActivity setting = personalTab();
        Long userId = Constants.LOGIN_USER.getId();
        final String uid = "" + userId;
        // Any leftover binding is removed first, so the member starts from known details with the
        // old phone.
        MemberStore.unbind(uid);
        MemberStore.bind(uid, PHONE, "张三", "110101199001011234", "男", "北京市");
        tap(setting, R.id.relativeLayout_set_change_phone);
        ChangePhoneActivity change = next(ChangePhoneActivity.class);
        // The old-phone field is filled from the logged-in user.
        assertEquals(PHONE, text(change, R.id.editText_old_tel_num));
        type(change, R.id.edittext_new_tel_num, newPhone);
        tap(change, R.id.button_obtain_sms_auth_code);
        waitForText(change, R.id.button_obtain_sms_auth_code, "60s后重新获取");
        type(change, R.id.edittext_password, PASSWORD);
        type(change, R.id.edittext_sms_auth_code, backend.smsCode(newPhone));
        tap(change, R.id.button_confirm);
        waitForFinish(change);
        // 新手机号同步给 ZX：它的服务起来后，ZX 的用户换成新手机号
        Robolectric.buildService(ZXSDKService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // The sync finishes asynchronously, so this polls until the member record holds the new
        // number.
        waitFor("ZX updateMobileNo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return newPhone.equals(MemberStore.getMemberDetail(uid).getMember().mobileNo);
            }
        });
        // Unbinding again keeps this member from leaking into other tests.
        MemberStore.unbind(uid);

        // The account moved on the server: the same user id now sits under the new phone and the
        // old phone maps to none.
        assertEquals(newPhone, Constants.LOGIN_USER.getPhone());
        assertEquals(userId, backend.userId(newPhone));
        assertNull(backend.userId(PHONE));
    }

    @Test
    public void logOutFromThePersonalTabShowsLogin() throws Exception {
        SettingActivity setting = personalTab();
        // Token and id are taken before logout clears LOGIN_USER, so the server can then be asked
        // whether the token still works.
        String token = Constants.LOGIN_USER.getToken();
        String userId = "" + Constants.LOGIN_USER.getId();
        tap(setting, R.id.button_set_out);
        waitForNext(LoginActivity.class);
        assertNull(Constants.LOGIN_USER);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // An old token must be rejected after logout.
        assertTrue(post("/message/noReadTotal", "userId", userId, "token", token).contains("登录已失效"));
    }

    @Test
    public void personalTabShowsTheRatingAndRealNameThenDefaultsAfterLogout() throws Exception {
        register(PHONE, PASSWORD);
        logIn(PHONE, PASSWORD);
        fillProfile("张三");
        // Clearing LOGIN_USER and logging in again loads the user with the profile just filled in.
        Constants.LOGIN_USER = null;
        logIn(PHONE, PASSWORD);
        // The controller is kept so the same SettingActivity can be stopped and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get(), R.id.radio_button_mine);
        SettingActivity setting = (SettingActivity) currentTab(controller.get());
        assertEquals("5000元", text(setting, R.id.textView_line_of_credit_content));
        assertEquals("HR", text(setting, R.id.quality_rating_tv));
        assertEquals("张三", text(setting, R.id.textView_line_of_name_content));
        assertTrue(setting.findViewById(R.id.button_set_out).isShown());

        tap(setting, R.id.button_set_out);
        waitForNext(LoginActivity.class);
        // Cycling stop and resume makes the screen reread the login state: name and logout button
        // reset while the credit line keeps its value.
        controller.pause().stop().restart().start().resume();
        assertEquals("未登录", text(setting, R.id.textView_line_of_name_content));
        assertEquals("5000元", text(setting, R.id.textView_line_of_credit_content));
        assertEquals(View.GONE, setting.findViewById(R.id.button_set_out).getVisibility());

        // 再登录回来，本地没存额度：实名照样显示，额度向后台要
        logIn(PHONE, PASSWORD);
        // With the stored rating deleted, the resumed screen must fetch it again, which saves
        // exactly one row.
        CreditRating.deleteAll(CreditRating.class);
        controller.pause().stop().restart().start().resume();
        assertEquals("张三", text(setting, R.id.textView_line_of_name_content));
        waitFor("the rating row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CreditRating.count(CreditRating.class) == 1;
            }
        });

        // 别处登录后这里的登录失效：后台只回错误，界面不变
        post("/user/login", "phone", PHONE, "password", PASSWORD);
        CreditRating.deleteAll(CreditRating.class);
        controller.pause().stop().restart().start().resume();
        // idleForASecond lets the rejected request return before the unchanged credit line is
        // checked.
        idleForASecond();
        assertEquals("5000元", text(setting, R.id.textView_line_of_credit_content));
    }

    @Test
    public void messagesTabShowsRepliesSendsAndPullsOlderHistory() throws Exception {
        register(PHONE, PASSWORD);
        logIn(PHONE, PASSWORD);
        // Eleven replies, 2 ms apart so their timestamps differ and their order is fixed.
        for (int i = 1; i <= 11; i++) {
            backend.reply(Constants.LOGIN_USER.getId(), "回复" + i);
            Thread.sleep(2);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The unread badge shows 11 before the messages tab is opened.
        waitForText(main, R.id.view_messagecenter, "11");
        assertTrue(main.findViewById(R.id.view_messagecenter).isShown());
        tap(main, R.id.radio_button_setting);
        MessageMainActivity messages = (MessageMainActivity) currentTab(main);
        waitForRows(messages, 11);
        type(messages, R.id.editTxt_msg, "你好");
        tap(messages, R.id.btn_send);
        // The sent text is appended as the twelfth row, index 11.
        ListView list = waitForRows(messages, 12);
        assertEquals("你好", ((CustomerServiceRecord) list.getAdapter().getItem(11)).getContent());

        // 应用退到后台再回来：消息页重新轮询，收到后台的新回复
        controller.pause().stop();
        backend.reply(Constants.LOGIN_USER.getId(), "回复12");
        controller.restart().start().resume();
        // Five simulated seconds let the resumed polling fetch the reply added while the screen
        // was stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        list = waitForRows(messages, 13);
        assertEquals("回复12", ((CustomerServiceRecord) list.getAdapter().getItem(12)).getContent());

        // 再次打开应用：服务器没有新消息，只显示本地最新的十条，下拉看到更早的
        MainActivity reopened = launch();
        tap(reopened, R.id.radio_button_setting);
        list = waitForRows((MessageMainActivity) currentTab(reopened), 10);
        // Thirteen messages are stored locally and the newest ten load, so the first row is the
        // fourth reply.
        assertEquals("回复4", ((CustomerServiceRecord) list.getAdapter().getItem(0)).getContent());
        // 像用户那样先把列表滑到顶，再往下拉
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A 300 px drag from the top is well past the pull threshold, so the older three messages
        // load, giving 13 rows with the first reply on top.
        drag(list, 100, 400);
        assertEquals(13, list.getCount());
        assertEquals("回复1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
    }

    /** 登录后从启动页打开个人页 */
    private SettingActivity personalTab() throws Exception {
        register(PHONE, PASSWORD);
        logIn(PHONE, PASSWORD);
        MainActivity main = launch();
        tap(main, R.id.radio_button_mine);
        return (SettingActivity) currentTab(main);
    }

    /** 通过后台填完首次资料的三步，实名为 name */
    private void fillProfile(String name) {
        // Every step posts user id and token as its first two pairs; concat appends the step's own
        // fields after them.
        String[] user = {"userId", "" + Constants.LOGIN_USER.getId(), "token", Constants.LOGIN_USER.getToken()};
        post("/user/firstSaveUserInfoSecond", concat(user, "bankCard", "6222020200000000001", "bankId", "1",
                "urgentName", "李四", "urgentPhone", "13700137000", "relationship", "父母"));
        post("/user/secondSaveUserInfo", concat(user, "marriageKey", "1", "childrenKey", "0", "lifeRadiusKey", "1",
                "positionKey", "1", "companyName", "某公司", "companyAddress", "某路1号", "companyPhone", "01012345678"));
        String picture = "iVBORw0KGgo=";
        // Only the last step's reply is checked, for a code of "0" in the raw JSON.
        assertTrue(post("/user/thirdSaveUserInfoSecond", concat(user, "name", name, "idcard", "110101199001011234",
                "idcardHand", picture, "idcardFront", picture, "idcardBack", picture)).contains("\"code\":\"0\""));
    }

    private static String[] concat(String[] first, String... rest) {
        String[] all = new String[first.length + rest.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(rest, 0, all, first.length, rest.length);
        return all;
    }

    /** 手指在列表上从 from 拖到 to 再松开 */
    private void drag(ListView list, float from, float to) {
        long time = SystemClock.uptimeMillis();
        // A down, two moves and an up at x 50, then idling, so any refresh posted to the main
        // looper runs before the caller's checks.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 50, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the message list holds exactly count rows, then returns it.
     */
    private ListView waitForRows(Activity activity, final int count) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.lv_msg);
        waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == count;
            }
        });
        return list;
    }

    private void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        waitFor(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    private void waitForToasts(final int count) throws Exception {
        waitFor(count + " toasts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() == count;
            }
        });
    }

    private void waitForFinish(final Activity activity) throws Exception {
        waitFor("finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}

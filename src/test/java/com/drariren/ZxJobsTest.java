/*
 * Drives the app's ZX identity flows under Robolectric and checks what they leave behind: the
 * step-three profile screen, the ID photo redo screen and ZXApi's callbacks. Each test seeds a
 * user through backend posts and seeds member bindings in MemberStore. It then opens a screen from
 * the personal tab and fills the plug-in form from the next started activity intent. Where a call
 * goes through the plug-in service, the test starts that service by hand. Constants.LOGIN_USER,
 * the ZXApi singleton and MemberStore are reached statically and shared across steps, so releaseZx
 * must run after every test and helpers must be called in the order the app starts things.
 */
package com.drariren;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drariren.activity.FirstTimeConfirmInfoProgressThreeZx;
import com.drariren.activity.MainActivity;
import com.drariren.activity.TakeIdCardMakePicActivity;
import com.drariren.entity.Result;
import com.drariren.entity.UserCheck;
import com.drariren.entity.UserIdphoto;
import com.drariren.entity.UserInfo;
import com.drariren.utils.Constants;
import com.drariren.utils.File2Code;
import com.drariren.utils.HttpUtils;
import com.zx.android.api.APICallback;
import com.zx.android.api.ConfigureObject;
import com.zx.android.api.ZXApi;
import com.zx.android.api.ZXSDKActivity;
import com.zx.android.api.ZXSDKService;
import com.zx.android.api.data.IDCard;
import com.zx.android.api.data.MemberDetail;
import com.zx.android.api.impl.MemberStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ID card through the ZX SDK (plug-in stand-in): step three of the first-time profile, redoing
 * the ID photos, the phone change's ZX call, and ZXApi's dispatch of the plug-in's answers.
 */
public class ZxJobsTest extends AppTest {
    /**
     * Its shadow queues every activity and service the app starts; fillIdCard and serveZx take
     * intents from those queues.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created on the first serveZx of a test, and reused afterwards so later start commands reach
     * the same service instance. JUnit makes a fresh test object per test, so each test begins
     * with null.
     */
    private ServiceController<ZXSDKService> zxService;
    /**
     * Start id handed to startCommand, incremented before use, so a test's starts get ids 1, 2, 3
     * and so on.
     */
    private int zxStarts;
    /** What the callbacks of the dispatch tests were given: "method code uid". */
    private final List<String> answers = new ArrayList<String>();

    /**
     * Destroys the ZXApi singleton so the next test's configure or screen starts it from scratch.
     * It also removes the logged-in user's binding, because MemberStore bindings are held
     * statically and would outlive the test.
     */
    @After
    public void releaseZx() {
        ZXApi.getInstance().destroy();
        // Null in the dispatch tests, which never log in; their fixed uids are unbound at the
        // start of each test instead.
        if (Constants.LOGIN_USER != null) {
            MemberStore.unbind(Constants.LOGIN_USER.getId() + "");
        }
    }

    /**
     * Happy path: a user with infoState "2" binds a fresh ID card through the form alone, with no
     * serveZx. The test expects the screen to move on to MainActivity with state "3", the typed
     * name and number stored, and a local photo path.
     */
    @Test
    public void stepThreeBindsTheIdCardAndSavesItsPhotos() throws Exception {
        userAtStepThree("13800000001");
        FirstTimeConfirmInfoProgressThreeZx three = openFromPersonalTab(FirstTimeConfirmInfoProgressThreeZx.class);

        tap(three, R.id.start_button);
        fillIdCard("张三", "110101199001011234", "ok");

        waitForNext(MainActivity.class);
        assertEquals("3", Constants.LOGIN_USER.getInfoState());
        UserInfo info = UserInfo.listAll(UserInfo.class).get(0);
        assertEquals("张三", info.getName());
        assertEquals("110101199001011234", info.getIdcard());
        // The front photo is expected under a path containing /files/, that is, a local copy
        // rather than the plug-in's image id.
        assertTrue(UserIdphoto.listAll(UserIdphoto.class).get(0).getCardFrontUrl().contains("/files/"));
    }

    /**
     * Two branches of the bind answer. A number already bound to another uid only shows the
     * registered toast and stays on the screen. When the user's own uid is already bound, the
     * stored member's data wins over what was typed.
     */
    @Test
    public void stepThreeRefusesARegisteredIdCardAndTakesTheMemberOfABoundUser() throws Exception {
        String uid = userAtStepThree("13800000002");
        // Clears leftovers of this fixed uid, since releaseZx only unbinds the logged-in user.
        MemberStore.unbind("zx-other-2");
        MemberStore.bind("zx-other-2", "13700000002", "赵六", "110101198001012222", "男", "上海市");
        FirstTimeConfirmInfoProgressThreeZx three = openFromPersonalTab(FirstTimeConfirmInfoProgressThreeZx.class);

        tap(three, R.id.start_button);
        fillIdCard("张三", "110101198001012222", "ok");
        waitForToast("身份证已经注册");

        // 上次绑定过（-8）：取 ZX 存的会员信息
        MemberStore.bind(uid, "13800000002", "钱七", "110101198001013333", "女", "广州市");
        tap(three, R.id.start_button);
        fillIdCard("张三", "110101198001014444", "ok");
        // The -8 branch asks the service for the stored member, so the service has to be started
        // here before MainActivity can appear.
        serveZx();
        waitForNext(MainActivity.class);
        // The stored number 3333 is kept, not the typed 4444.
        assertEquals("110101198001013333", UserInfo.listAll(UserInfo.class).get(0).getIdcard());
    }

    /**
     * The uid is bound when the form answers, but the member is removed before the service lookup
     * runs. The screen must then start the plug-in form a second time, and the second bind's
     * number is the one saved.
     */
    @Test
    public void stepThreeBindsAgainWhenTheBoundMemberIsGone() throws Exception {
        String uid = userAtStepThree("13800000003");
        MemberStore.bind(uid, "13800000003", "钱七", "110101198001015555", "女", "广州市");
        FirstTimeConfirmInfoProgressThreeZx three = openFromPersonalTab(FirstTimeConfirmInfoProgressThreeZx.class);

        tap(three, R.id.start_button);
        fillIdCard("张三", "110101198001016666", "ok");
        // Removing the binding between the form's answer and serveZx is what makes the member
        // lookup fail.
        MemberStore.unbind(uid);
        serveZx();
        // Only peeks, so the queued intent stays for the fillIdCard below to consume.
        waitFor("the second bind", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        fillIdCard("张三", "110101198001016666", "ok");

        waitForNext(MainActivity.class);
        assertEquals("110101198001016666", UserInfo.listAll(UserInfo.class).get(0).getIdcard());
    }

    /**
     * A rejected review: the screen must show both photos, the failed state and the memo. Its OK
     * button resubmits the ZX data through the service, and the server's check state goes back to
     * "0".
     */
    @Test
    public void redoIdPhotosShowsThemAndUploadsTheZxDataAgain() throws Exception {
        submittedUser("13800000004", "110101198001017777");
        backend.failIdReview(Constants.LOGIN_USER.getId(), "照片不清晰");
        final TakeIdCardMakePicActivity redo = openFromPersonalTab(TakeIdCardMakePicActivity.class);

        // Both the back photo and the state text load asynchronously, so both are awaited before
        // asserting.
        waitFor("photos and review state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) redo.findViewById(R.id.imageView_firstIDAuthenActivity_takeIDPic_back)).getDrawable() != null
                        && text(redo, R.id.textView_pic_state).length() > 0;
            }
        });
        assertNotNull(((ImageView) redo.findViewById(R.id.imageView_firstIDAuthenActivity_takeIDPic)).getDrawable());
        assertEquals("未通过", text(redo, R.id.textView_pic_state));
        assertEquals("照片不清晰", text(redo, R.id.textView_memo_id));

        tap(redo, R.id.button_firstIDAuthenActivity_OK);
        serveZx();
        waitFor("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return redo.isFinishing();
            }
        });
        assertEquals("0", userCheck().getCheckState());
    }

    /**
     * While the review is pending, the OK button is hidden. Once the review passes, reopening the
     * screen shows the passed state and the user's infoState becomes "4". The locally stored hand
     * photo path is left unchanged, and the front photo still shows.
     */
    @Test
    public void redoIdPhotosShowsTheReviewStateAndKeepsLocalPhotos() throws Exception {
        submittedUser("13800000005", "110101198001018888");
        TakeIdCardMakePicActivity pending = openAndWait();
        assertEquals("未审核", text(pending, R.id.textView_pic_state));
        assertEquals(View.GONE, pending.findViewById(R.id.button_firstIDAuthenActivity_OK).getVisibility());
        String localHand = UserIdphoto.listAll(UserIdphoto.class).get(0).getMobileIdCardHand();

        backend.passIdReview(Constants.LOGIN_USER.getId());
        TakeIdCardMakePicActivity passed = openAndWait();
        assertEquals("已通过", text(passed, R.id.textView_pic_state));
        assertEquals("4", Constants.LOGIN_USER.getInfoState());
        assertEquals(localHand, UserIdphoto.listAll(UserIdphoto.class).get(0).getMobileIdCardHand());
        assertNotNull(((ImageView) passed.findViewById(R.id.imageView_firstIDAuthenActivity_takeIDPic)).getDrawable());
    }

    /**
     * With no local photo rows and an invalid session, the screen only shows the timeout toast and
     * saves no UserIdphoto row.
     */
    @Test
    public void redoIdPhotosSaysSoWhenThePhotosCannotBeFetched() throws Exception {
        submittedUser("13800000006", "110101198001019999");
        UserIdphoto.deleteAll(UserIdphoto.class);
        // 在别处登录后这里的登录失效：后台不给照片
        post("/user/login", "phone", "13800000006", "password", "abc123");
        openFromPersonalTab(TakeIdCardMakePicActivity.class);
        waitForToast("连接超时");
        assertEquals(0, UserIdphoto.count(UserIdphoto.class));
    }

    /**
     * Every service-served call goes through serveZx and yields exactly one answer, in order.
     * After unbind, getMemberDetail returns -6 with a null detail.
     */
    @Test
    public void eachFunctionAnswerReachesItsCallback() throws Exception {
        configureZx();
        MemberStore.unbind("zx-f1");
        MemberStore.bind("zx-f1", "13700000011", "周九", "110101198001011111", "男", "北京市");
        ZXApi api = ZXApi.getInstance();

        api.getMemberDetail("zx-f1", recorder());
        waitForZx("getMemberDetail 0 zx-f1");
        api.getMemberDetailByIDCard("110101198001011111", recorder());
        waitForZx("getMemberDetailByIDCard 0 zx-f1");
        api.getMemberDetailByMobileNo("13700000011", recorder());
        waitForZx("getMemberDetailByMobileNo 0 zx-f1");
        api.idcardVerification("zx-f1", recorder());
        waitForZx("idcardVerification 0 zx-f1");
        api.updateMobileNo("zx-f1", "13700000012", recorder());
        // updateMobileNo and unbind answers carry no member, so their strings have no uid.
        waitForZx("updateMobileNo 0");
        api.unbind("zx-f1", "1", "注销", recorder());
        waitForZx("unbind 0");
        api.getMemberDetail("zx-f1", recorder());
        waitForZx("getMemberDetail -6 null");
    }

    /**
     * bind and loginByFace answer from the form itself. Because fillIdCard idles the main looper,
     * the answer is already recorded when it returns. Cancel yields -2 with no member, and the
     * final check proves no extra callback fired.
     */
    @Test
    public void bindAndLoginByFaceAnswerTheirOwnCallbacks() throws Exception {
        configureZx();
        MemberStore.unbind("zx-b1");
        ZXApi api = ZXApi.getInstance();

        api.bind("zx-b1", "13700000021", recorder());
        fillIdCard("吴十", "110101198001012121", "ok");
        assertEquals("bind 0 zx-b1", answers.remove(0));
        api.loginByFace("zx-b1", recorder());
        // loginByFace's form has no fields to fill; null skips them.
        fillIdCard(null, null, "ok");
        assertEquals("loginByFace 0 zx-b1", answers.remove(0));
        api.bind("zx-b1", "13700000021", recorder());
        fillIdCard("吴十", "110101198001012121", "cancel");
        assertEquals("bind -2 null", answers.remove(0));
        assertTrue(answers.isEmpty());
    }

    /**
     * Each card side may lack its info or validity object. The front has no info, so name defaults
     * to ""; the back has no validity, so validity_authority defaults to false. Neither missing
     * object drops the other fields.
     */
    @Test
    public void anIdCardSideWithoutInfoOrValidityKeepsTheRestOfTheCard() throws Exception {
        IDCard card = IDCard.parse(new JSONObject("{\"front\":{\"imgId\":\"f1\",\"validity\":{\"name\":true}},"
                + "\"back\":{\"imgId\":\"b1\",\"info\":{\"authority\":\"某公安局\"}}}"));
        assertEquals("f1", card.front.imgId);
        assertEquals("", card.front.name);
        assertTrue(card.front.validity_name);
        assertEquals("某公安局", card.back.authority);
        assertFalse(card.back.validity_authority);
    }

    /** Registers phone, saves steps one and two as those screens send them and logs in again. */
    private String userAtStepThree(String phone) throws Exception {
        register(phone, "abc123");
        logIn(phone, "abc123");
        String uid = Constants.LOGIN_USER.getId() + "";
        String token = Constants.LOGIN_USER.getToken();
        // phone.substring(9) takes the last two digits of an 11-digit phone, so "13800000001"
        // gives bank card 622202020011223301, unique per test.
        post("/user/firstSaveUserInfo", "userId", uid, "token", token, "bankCard", "6222020200112233" + phone.substring(9),
                "bankId", "1", "bankName", "中国工商银行", "bankProvince", "北京市", "bankCity", "北京市", "bankArea", "东城区",
                "urgentPhone", "13911112222", "urgentName", "李四", "relationship", "父亲", "type", "0");
        post("/user/secondSaveUserInfo", "userId", uid, "token", token, "marriageKey", "1", "childrenKey", "0",
                "lifeRadiusKey", "1", "positionKey", "1", "companyName", "某公司", "province", "北京市", "city", "北京市",
                "area", "东城区", "companyAddress", "某路1号", "companyPhone", "01012345678");
        // Clearing the user before logging in again makes LOGIN_USER carry the server's updated
        // infoState "2".
        Constants.LOGIN_USER = null;
        logIn(phone, "abc123");
        assertEquals("2", Constants.LOGIN_USER.getInfoState());
        // Starts step three with no binding for this uid; tests that need one bind afterwards.
        MemberStore.unbind(uid);
        return uid;
    }

    /** A user whose step three went through ZX and /user/thirdSaveUserInfoSecond, logged in again. */
    private void submittedUser(String phone, String idcard) throws Exception {
        String uid = userAtStepThree(phone);
        MemberStore.bind(uid, phone, "郑一", idcard, "男", "北京市");
        // Fetches the bound member's front image from the backend's zxsdk endpoint by image id "m"
        // + uid + "_front". It is encoded to base64 and sent as all three ID photos.
        String picture = File2Code.bitmapToBase64(HttpUtils.getUrlImage(backend.root() + "/zxsdk/member/img?imgId=m" + uid + "_front", app));
        post("/user/thirdSaveUserInfoSecond", "userId", uid, "token", Constants.LOGIN_USER.getToken(), "name", "郑一",
                "idcard", idcard, "address", "北京市", "idcardHand", picture, "idcardFront", picture, "idcardBack", picture);
        Constants.LOGIN_USER = null;
        logIn(phone, "abc123");
        assertEquals("3", Constants.LOGIN_USER.getInfoState());
    }

    /** The screen that the personal tab's ID photo row leads to, for the logged-in user's state. */
    private <T extends Activity> T openFromPersonalTab(Class<T> type) {
        // Launches MainActivity, switches to the personal tab and taps its ID row; the screen
        // reached depends on the logged-in user's infoState.
        MainActivity main = launch();
        tap(main, R.id.radio_button_mine);
        tap(currentTab(main), R.id.relativeLayout_set_chi_iDCardPhone_message);
        return next(type);
    }

    /** Opens the ID photo screen and waits for its review state and its photos. */
    private TakeIdCardMakePicActivity openAndWait() throws Exception {
        final TakeIdCardMakePicActivity redo = openFromPersonalTab(TakeIdCardMakePicActivity.class);
        waitFor("review state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The state text, a saved UserIdphoto row and the back photo arrive separately, so
                // all three are awaited before the caller asserts.
                return text(redo, R.id.textView_pic_state).length() > 0 && UserIdphoto.count(UserIdphoto.class) > 0
                        && ((ImageView) redo.findViewById(R.id.imageView_firstIDAuthenActivity_takeIDPic_back)).getDrawable() != null;
            }
        });
        return redo;
    }

    private UserCheck userCheck() {
        // Reads the server's review state for the logged-in user with its current token.
        String reply = post("/user/userCheck", "userId", Constants.LOGIN_USER.getId() + "", "token", Constants.LOGIN_USER.getToken());
        return (UserCheck) Result.fromJson(reply, UserCheck.class).getData();
    }

    /**
     * Fills the plug-in's form that ZXApi started (name null: a form without fields) and presses
     * the button tagged button.
     */
    private void fillIdCard(String name, String number, String button) {
        // Consumes the queued intent, so each started form can be filled only once. A missing
        // intent means the app never started the plug-in.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the plug-in was not started", intent);
        // setup() runs the form through its visible lifecycle so its tagged views exist.
        Activity form = Robolectric.buildActivity(ZXSDKActivity.class, intent).setup().get();
        View root = form.getWindow().getDecorView();
        if (name != null) {
            ((TextView) root.findViewWithTag("name")).setText(name);
            ((TextView) root.findViewWithTag("number")).setText(number);
            ((TextView) root.findViewWithTag("sex")).setText("男");
            ((TextView) root.findViewWithTag("address")).setText("北京市东城区某街1号");
        }
        root.findViewWithTag(button).performClick();
        // Runs what the click posted to the main thread, including ZXApi callbacks and the
        // screen's reaction, before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the plug-in service that ZXApi asked for (the same one each time), as Android would. */
    private void serveZx() throws Exception {
        // The app starts the service asynchronously, so it is awaited by peeking before the intent
        // is taken.
        waitFor("start of the ZX service", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        Intent intent = shadowOf(app).getNextStartedService();
        // The first start creates the service; later starts only swap in the new intent, as
        // Android would for a running service.
        if (zxService == null) {
            zxService = Robolectric.buildService(ZXSDKService.class, intent).create();
        } else {
            zxService.withIntent(intent);
        }
        zxService.startCommand(0, ++zxStarts);
    }

    /** Serves the call just made and waits until its callback gave answer. */
    private void waitForZx(final String answer) throws Exception {
        // The caller must have just made exactly one service call. The first recorded answer is
        // removed and compared, so the answers list stays empty between steps.
        serveZx();
        waitFor(answer, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        assertEquals(answer, answers.remove(0));
    }

    private void configureZx() {
        ConfigureObject configure = new ConfigureObject();
        configure.setAppId(Constants.CLIENT_APP_ID);
        configure.setAppSecret(Constants.CLIENT_APP_SECRET);
        // configure must succeed with the client app's id and secret before any direct ZXApi call
        // in the dispatch tests.
        assertTrue(ZXApi.getInstance().configure(app, configure));
    }

    /** A callback that writes down which method was called, with the code and the member's uid. */
    private APICallback recorder() {
        // A new recorder per call, all writing to the shared answers list. For example, a
        // getMemberDetail callback with code 0 and a member with uid zx-f1 records
        // "getMemberDetail 0 zx-f1".
        return new APICallback() {
            private void add(String method, int code, MemberDetail detail) {
                // A null detail is written as " null", which lets failures such as
                // "getMemberDetail -6 null" be asserted.
                answers.add(method + " " + code + (detail == null ? " null" : " " + detail.getUid()));
            }

            private void add(String method, int code) {
                answers.add(method + " " + code);
            }

            @Override
            public void getMemberDetail_Callback(int code, String msg, MemberDetail detail) {
                add("getMemberDetail", code, detail);
            }

            @Override
            public void getMemberDetailByIDCard_Callback(int code, String msg, MemberDetail detail) {
                add("getMemberDetailByIDCard", code, detail);
            }

            @Override
            public void getMemberDetailByMobileNo_Callback(int code, String msg, MemberDetail detail) {
                add("getMemberDetailByMobileNo", code, detail);
            }

            @Override
            public void updateMobileNo_Callback(int code, String msg) {
                add("updateMobileNo", code);
            }

            @Override
            public void unbind_Callback(int code, String msg) {
                add("unbind", code);
            }

            @Override
            public void idcardVerification_Callback(int code, String msg, MemberDetail detail) {
                add("idcardVerification", code, detail);
            }

            @Override
            public void bind_Callback(int code, String msg, MemberDetail detail) {
                add("bind", code, detail);
            }

            @Override
            public void loginByFace_Callback(int code, String msg, MemberDetail detail) {
                add("loginByFace", code, detail);
            }
        };
    }
}

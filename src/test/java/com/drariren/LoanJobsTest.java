/*
 * End-to-end tests of the borrowing screens against the backend replacement. Each job test sets up
 * a borrower through the same form posts the app sends, launches MainActivity, and drives the
 * apply tab, the follow-up tab and the screens they start. The rule tests call
 * LoanUtils.averageCapitalPlusInterest on fixed figures, push hand-built LoanApply objects into
 * ApplyProgressFragment's handler to read the timeline, and walk the pre-apply check through its
 * refusals. State flows through Constants.LOGIN_USER, which borrower sets through logIn and which
 * userId, apply and latestApply then read.
 */
package com.drariren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drariren.activity.ApplyLoanInfoActivity;
import com.drariren.activity.ApplyProgressFragment;
import com.drariren.activity.ApplyRecordHistoryActivity;
import com.drariren.activity.ApplyVerifyActivity;
import com.drariren.activity.BankCardInfoActivity;
import com.drariren.activity.DialogContractActivity;
import com.drariren.activity.LoginActivity;
import com.drariren.activity.MainActivity;
import com.drariren.entity.CreditRating;
import com.drariren.entity.LoanApply;
import com.drariren.entity.LoanStatus;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.LoanUtils;
import com.drariren.view.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choose amount and term, apply, follow the application, cancel it, its details, the
 * history; then the instalment rule, the state-to-timeline mapping and the check's branches.
 */
public class LoanJobsTest extends AppTest {

    /**
     * Every borrower registers and logs in with this one password, and the ended-session test logs
     * in again with it.
     */
    private static final String PW = "abc12345";

    // ------------------------------------------------------------------ jobs

    @Test
    public void chooseAmountAndTermAndTheChoiceComesBack() throws Exception {
        // Before any tap the label already shows the default of 500 over 1 period, computed as
        // instalment computes it.
        Activity tab = currentTab(launch());
        assertEquals("*借款到账日后30天还款，每期还款" + instalment(500, 1) + "元，共1期", text(tab, R.id.textView_returnMoney_content));
        // Minus at 500 leaves 500, so 500 is the floor.
        tap(tab, R.id.button_moneyMinus);
        assertEquals("500", text(tab, R.id.howmoney_num));
        // Each plus adds 100, so two taps take 500 to 700.
        tap(tab, R.id.button_moneyAdd);
        tap(tab, R.id.button_moneyAdd);
        tapMonth(tab, 3);
        assertEquals("700", text(tab, R.id.howmoney_num));
        assertEquals("*借款到账日后30天还款，每期还款" + instalment(700, 3) + "元，共3期", text(tab, R.id.textView_returnMoney_content));

        // 按住加号连续加，到额度 5000 为止
        View add = tab.findViewById(R.id.button_moneyAdd);
        // A down with no up keeps the plus button held. The repeats happen only while the main
        // looper's clock is advanced below.
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // idleFor moves the looper's fake clock 20 s forward, which is enough repeats to climb
        // from 700 to the cap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("5000", text(tab, R.id.howmoney_num));
        tap(tab, R.id.button_moneyMinus);
        assertEquals("4900", text(tab, R.id.howmoney_num));

        // 没登录时点申请去登录；再回来时选过的金额和期数还在
        tap(tab, R.id.button_applyMoney);
        // startedClass consumes this start, so the login screen shows that no apply step ran.
        assertEquals(LoginActivity.class.getName(), startedClass());
        // A second MainActivity still shows 4900 over 3 periods, so the choice outlives the first
        // activity instance.
        Activity again = currentTab(launch());
        assertEquals("4900", text(again, R.id.howmoney_num));
        assertEquals("*借款到账日后30天还款，每期还款" + instalment(4900, 3) + "元，共3期", text(again, R.id.textView_returnMoney_content));
    }

    @Test
    public void applyThroughConfirmPageContractAndAgreement() throws Exception {
        // The second argument makes borrower pass the ID review, which applying requires.
        borrower("13800000001", true);
        Activity tab = currentTab(launch());
        tap(tab, R.id.button_moneyAdd);
        tapMonth(tab, 2);
        tap(tab, R.id.button_applyMoney);
        ApplyVerifyActivity verify = waitForNext(ApplyVerifyActivity.class);
        // The confirm page URL carries the user id, the chosen amount (600, one step above 500)
        // and term 2 as query parameters.
        assertEquals(Constants.API_ROOT + "/webview/applyConfirm?userId=" + Constants.LOGIN_USER.getId() + "&capital=600&termLine=2",
                shadowOf((WebView) verify.findViewById(R.id.mWebView)).getLastLoadedUrl());
        // page fetches the same URL from the backend, which checks that the served HTML shows the
        // amount.
        assertTrue(page(Constants.API_ROOT + "/webview/applyConfirm?userId=" + Constants.LOGIN_USER.getId() + "&capital=600&termLine=2").contains("600元"));

        tap(verify, R.id.button_contract);
        // next is used without a wait because the contract screen is started inside the tap
        // itself.
        DialogContractActivity contract = next(DialogContractActivity.class);
        // The title on screen is the one passed in the intent's title extra.
        assertEquals(contract.getIntent().getStringExtra("title"), text(contract, R.id.textview_title));
        assertEquals(Constants.API_ROOT + "/webview/applyProtocol?userId=" + Constants.LOGIN_USER.getId(),
                shadowOf((WebView) contract.findViewById(R.id.mWebView)).getLastLoadedUrl());

        // Confirming before the agreement is ticked only shows a toast. Tapping ImageView_contract
        // ticks it, so the second confirm submits.
        tap(verify, R.id.button_apply_confirm);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请勾选"));
        tap(verify, R.id.ImageView_contract);
        tap(verify, R.id.button_apply_confirm);
        waitForToast("借款申请已提交，请等待审核");
        // A successful submit finishes the confirm screen with RESULT_OK.
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        Map latest = latestApply();
        // Numbers in the parsed reply map come back as Doubles, hence 600.0 and 2.0, while state
        // further on comes back as a string.
        assertEquals(600.0, latest.get("amount"));
        assertEquals(2.0, latest.get("term"));
    }

    @Test
    public void followTheApplicationAndSignTheBankCard() throws Exception {
        borrower("13800000002", true);
        // The application is posted straight to the backend, so this test covers only the
        // follow-up tab.
        apply("1500", "4");
        Activity tab = currentTab(launch());
        tap(tab, R.id.radioButton_follow_up);
        // waitForText polls until the follow-up page's fetched amount lands on the view.
        waitForText(tab, R.id.textView_borrow_balance_content, "1500");
        assertEquals("4", text(tab, R.id.textView_life_of_loan_content));
        assertFalse(text(tab, R.id.sj_tjsq_text).isEmpty());
        assertTrue(tab.findViewById(R.id.button_cancel_request).isClickable());
        // The bank button may show after the amounts, so it gets its own wait.
        waitFor("bank prompt", shown(tab, R.id.button_bank, true));
        assertTrue(tab.findViewById(R.id.bank_button_message_info).isShown());
        tap(tab, R.id.button_bank);
        assertEquals(BankCardInfoActivity.class.getName(), startedClass());
    }

    @Test
    public void cancelTheApplicationAfterConfirming() throws Exception {
        borrower("13800000003", true);
        apply("800", "1");
        Activity tab = currentTab(launch());
        tap(tab, R.id.radioButton_follow_up);
        waitForText(tab, R.id.textView_borrow_balance_content, "800");
        tap(tab, R.id.button_cancel_request);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("借款申请已取消");
        waitForText(tab, R.id.jd_ywj_title, "申请已取消");
        assertFalse(text(tab, R.id.sj_yqx_text).isEmpty());
        // After cancelling, the cancel button is no longer clickable, and the backend reports the
        // application in state "1".
        assertFalse(tab.findViewById(R.id.button_cancel_request).isClickable());
        assertEquals("1", latestApply().get("state"));
    }

    @Test
    public void openTheDetailsAndTheirContract() throws Exception {
        borrower("13800000004", true);
        apply("2000", "6");
        Activity tab = currentTab(launch());
        tap(tab, R.id.radioButton_follow_up);
        waitForText(tab, R.id.textView_borrow_balance_content, "2000");
        tap(tab, R.id.loan_apply_info_relativeLayout);
        ApplyLoanInfoActivity info = next(ApplyLoanInfoActivity.class);
        // The id is a Number in the parsed map, so it is turned into a long before going into the
        // path.
        String path = "/webview/getApplyInfo?id=" + ((Number) latestApply().get("id")).longValue();
        WebView webView = (WebView) info.findViewById(R.id.mWebView);
        assertEquals(Constants.API_ROOT + path, shadowOf(webView).getLastLoadedUrl());
        assertTrue(page(Constants.API_ROOT + path).contains("2000元"));
        // The served page calls applyInfo.applyProtocol() from JavaScript. The next assertion
        // shows the details activity itself is registered as applyInfo, so calling applyProtocol
        // directly stands for that click.
        assertTrue(page(Constants.API_ROOT + path).contains("applyInfo.applyProtocol()"));
        assertEquals(info, shadowOf(webView).getJavascriptInterface("applyInfo"));

        info.applyProtocol();
        DialogContractActivity contract = next(DialogContractActivity.class);
        // This contract URL carries no userId, unlike the one opened from the confirm screen.
        assertEquals(Constants.API_ROOT + "/webview/applyProtocol",
                shadowOf((WebView) contract.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void historyFromThePersonalTab() throws Exception {
        borrower("13800000005", true);
        apply("900", "2");
        // The first application is cancelled before the second is made, then the second is
        // approved and paid out, so the history holds one row of each outcome.
        post("/loan/cancelRegistration", "userId", userId(), "token", Constants.LOGIN_USER.getToken(),
                "loanApplyId", String.valueOf(((Number) latestApply().get("id")).longValue()));
        apply("3000", "6");
        backend.reviewApplication(Constants.LOGIN_USER.getId(), true);
        backend.payOut(Constants.LOGIN_USER.getId());

        MainActivity main = launch();
        tap(main, R.id.radio_button_mine);
        tap(currentTab(main), R.id.relativeLayout_application_history_records);
        final ApplyRecordHistoryActivity history = waitForNext(ApplyRecordHistoryActivity.class);
        final ListView list = (ListView) history.findViewById(R.id.listView_apply_history_record);
        waitFor("history rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        ListAdapter adapter = list.getAdapter();
        // Rows come newest first: the paid 3000 at index 0 and the cancelled 900 at index 1.
        assertEquals(2, adapter.getCount());
        View paid = adapter.getView(0, null, list);
        View cancelled = adapter.getView(1, null, list);
        assertEquals("3000元", text(paid, R.id.textView_application_history_records_money));
        assertEquals("申请成功", text(paid, R.id.textView_application_history_records_status));
        // Each status has its own text colour: one for success, another for a user cancellation.
        assertEquals(Color.parseColor("#ff2af9b5"), color(paid, R.id.textView_application_history_records_status));
        assertEquals("900元", text(cancelled, R.id.textView_application_history_records_money));
        assertEquals("用户取消", text(cancelled, R.id.textView_application_history_records_status));
        assertEquals(Color.parseColor("#ffdb3c22"), color(cancelled, R.id.textView_application_history_records_status));
        // The time is shown as year-month-day hours:minutes:seconds.
        assertTrue(text(cancelled, R.id.textView_application_history_records_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // With rows present, the empty-history hint stays hidden.
        assertFalse(history.findViewById(R.id.textView_hint_history).isShown());
    }

    @Test
    public void historyClearsTheStatusOfARecycledRowForAPendingApplication() throws Exception {
        borrower("13800000008", true);
        apply("900", "2");
        post("/loan/cancelRegistration", "userId", userId(), "token", Constants.LOGIN_USER.getToken(),
                "loanApplyId", String.valueOf(((Number) latestApply().get("id")).longValue()));
        apply("1000", "3");
        MainActivity main = launch();
        tap(main, R.id.radio_button_mine);
        tap(currentTab(main), R.id.relativeLayout_application_history_records);
        final ListView list = (ListView) waitForNext(ApplyRecordHistoryActivity.class).findViewById(R.id.listView_apply_history_record);
        waitFor("history rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Row 1 is built fresh and shows the cancelled status. It is then passed as convertView
        // for row 0, a pending application, so the next check needs the adapter to clear the
        // status text instead of leaving the recycled one.
        View cancelled = list.getAdapter().getView(1, null, list);
        assertEquals("用户取消", text(cancelled, R.id.textView_application_history_records_status));
        View pending = list.getAdapter().getView(0, cancelled, list);
        assertEquals("1000元", text(pending, R.id.textView_application_history_records_money));
        assertEquals("", text(pending, R.id.textView_application_history_records_status));
    }

    @Test
    public void aLowerCreditLineLowersTheAmountAndItsInstalment() throws Exception {
        borrower("13800000009", true);
        Activity tab = currentTab(launch());
        View add = tab.findViewById(R.id.button_moneyAdd);
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("5000", text(tab, R.id.howmoney_num));

        // CreditRating.listAll reads the app's local store directly. Lowering the first stored
        // line to 3000 and switching tabs away and back makes the apply tab clamp 5000 to 3000 and
        // recompute the instalment for the still-default single period.
        CreditRating rating = CreditRating.listAll(CreditRating.class).get(0);
        rating.setCreditLine(3000);
        rating.save();
        tap(tab, R.id.radioButton_follow_up);
        tap(tab, R.id.radioButton_loan_application);
        assertEquals("3000", text(tab, R.id.howmoney_num));
        assertEquals("*借款到账日后30天还款，每期还款" + instalment(3000, 1) + "元，共1期", text(tab, R.id.textView_returnMoney_content));
    }

    @Test
    public void theFollowUpPageWithAnEndedSessionShowsNoApplication() throws Exception {
        borrower("13800000010", true);
        apply("1000", "3");
        // 在别处登录：这里的登录失效，后台只回错误
        post("/user/login", "phone", "13800000010", "password", PW);
        Activity tab = currentTab(launch());
        tap(tab, R.id.radioButton_follow_up);
        // No reply gives anything to wait on, so the looper runs for a fixed second before the
        // empty-data text is checked.
        idleForASecond();
        assertTrue(tab.findViewById(R.id.textview_data_null).isShown());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void instalmentOnKnownFigures() {
        // Worked figures: 10000 at rate 0.12 over 12 periods with 0 extra gives 888.49, and 1000
        // at 0.24 over 3 periods with 40 extra gives 386.75, the same rate and extra that
        // instalment uses for the screens.
        assertEquals(new BigDecimal("888.49"), LoanUtils.averageCapitalPlusInterest(new BigDecimal("10000"), new BigDecimal("0.12"), 12, BigDecimal.ZERO));
        assertEquals(new BigDecimal("386.75"), LoanUtils.averageCapitalPlusInterest(new BigDecimal("1000"), new BigDecimal("0.24"), 3, new BigDecimal("40")));
    }

    @Test
    public void checkBeforeApplyingRefusesWaitsOrLocks() throws Exception {
        // false leaves the ID review pending, which gives the first refusal.
        borrower("13800000006", false);
        Activity tab = currentTab(launch());
        tap(tab, R.id.button_applyMoney);
        waitForToast("身份信息正在审核，审核通过后才能借款");
        // Passing the review and posting an application gives the second refusal. Rejecting that
        // application gives the third.
        backend.passIdReview(Constants.LOGIN_USER.getId());
        apply("1000", "3");
        tap(tab, R.id.button_applyMoney);
        waitForToast("您已经存在正在处理的借款申请");
        backend.reviewApplication(Constants.LOGIN_USER.getId(), false);
        tap(tab, R.id.button_applyMoney);
        waitForToast("您的账号处于锁定状态，如有疑问请联系客服");
        // None of the three refusals started a screen.
        assertEquals(null, startedClass());
    }

    @Test
    public void timelineForEachState() throws Exception {
        borrower("13800000007", true);
        post("/user/contractShanqb", "userId", userId(), "token", Constants.LOGIN_USER.getToken());
        Activity tab = currentTab(launch());
        tap(tab, R.id.radioButton_follow_up);
        // With no application the follow-up page shows only the empty text, and the timeline
        // container and both bank prompts stay hidden.
        waitFor("empty text", shown(tab, R.id.textview_data_null, true));
        assertFalse(tab.findViewById(R.id.srcollview_container_item2).isShown());
        assertFalse(tab.findViewById(R.id.button_bank).isShown());
        assertFalse(tab.findViewById(R.id.bank_button_message_info).isShown());

        // 可否取消 提交时间 | 各阶段的竖线、时间、标题是否点亮 | 完结标题 取消时间
        assertEquals("不可取消 T | apfter T | apfter T 亮 | apfter T 亮 | 已完结 亮 -", timeline(tab, "10"));
        // All states are pushed through the same fragment one after another, so each line also
        // shows that a later state resets what the previous one set.
        assertEquals("不可取消 T | before - | before - 暗 | before - 暗 | 审核取消 亮 T", timeline(tab, "5"));
        assertEquals("可取消 T | underway - | before - 暗 | before - 暗 | 已完结 暗 -", timeline(tab, "9"));
        assertEquals("不可取消 T | apfter T | underway - 亮 | before - 暗 | 已完结 暗 -", timeline(tab, "3"));
        assertEquals("不可取消 T | apfter T | apfter T 亮 | underway - 亮 | 已完结 暗 -", timeline(tab, "8"));
        assertEquals("不可取消 T | before - | before - 暗 | before - 暗 | 审核拒绝 亮 T", timeline(tab, "4"));
    }

    // ------------------------------------------------------------------ helpers

    /** A user with the first-time profile saved as its screens send it and the ID review passed, logged in. */
    private void borrower(String phone, boolean passed) throws Exception {
        register(phone, PW);
        // This login only fetches a token for the profile posts. The app's own login comes at the
        // end through logIn.
        Map data = (Map) Result.fromJson(post("/user/login", "phone", phone, "password", PW), Map.class).getData();
        // The id is read from the backend, while the token comes from the login reply's user map.
        String id = String.valueOf(backend.userId(phone));
        String token = (String) ((Map) data.get("user")).get("token");
        // The bank card and ID numbers end with digits taken from the phone, so each borrower's
        // values differ.
        post("/user/firstSaveUserInfoSecond", "userId", id, "token", token, "bankCard", "62220200000000" + phone.substring(6),
                "bankId", "1", "bankName", "中国工商银行", "bankProvince", "北京市", "bankCity", "北京市", "bankArea", "东城区",
                "urgentPhone", "13900000000", "urgentName", "张三", "relationship", "父亲", "type", "0");
        post("/user/secondSaveUserInfo", "userId", id, "token", token, "marriageKey", "1", "childrenKey", "0",
                "lifeRadiusKey", "1", "positionKey", "1", "companyName", "某公司", "province", "北京市", "city", "北京市",
                "area", "东城区", "companyAddress", "某街1号", "companyPhone", "01012345678");
        String photo = "iVBORw0KGgo=";
        post("/user/thirdSaveUserInfoSecond", "userId", id, "token", token, "name", "李四", "idcard", "11010119900101" + phone.substring(7),
                "address", "北京市东城区", "idcardHand", photo, "idcardBack", photo, "idcardFront", photo);
        // Without passed, the account's ID review stays pending.
        if (passed) {
            backend.passIdReview(Long.parseLong(id));
        }
        logIn(phone, PW);
    }

    /** Hands the progress page an application in state as its fetch does, and reads the timeline. */
    private String timeline(Activity tab, String state) throws Exception {
        // Every stage time is set to now, so any time field the page fills is non-empty and reads
        // T. The timeline string then shows only which fields the state chose to fill.
        LoanApply apply = new LoanApply();
        apply.setAmount(new BigDecimal("1000"));
        apply.setTerm(3);
        apply.setState(state);
        LoanStatus times = new LoanStatus();
        long now = System.currentTimeMillis();
        times.setApplyConfirmTime(now);
        times.setAuditTime(now);
        times.setAuditConfirmTime(now);
        times.setGrantFundsTime(now);
        times.setCancelTime(now);
        apply.setLoanStateTime(times);
        for (Fragment page : ((FragmentActivity) tab).getSupportFragmentManager().getFragments()) {
            if (page instanceof ApplyProgressFragment) {
                // The fragment's private handler is read by reflection, and a message with what 1
                // and the LoanApply as obj is sent to it.
                Field handler = ApplyProgressFragment.class.getDeclaredField("applyProgressHandler");
                handler.setAccessible(true);
                ((Handler) handler.get(page)).obtainMessage(1, apply).sendToTarget();
            }
        }
        // sendToTarget only queues the message. Idling the main looper delivers it before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The parts are the cancel button's state and the submit time, then for each stage its
        // line picture, time and (for later stages) title colour, and last the closing title's
        // text, colour and cancel time.
        return (tab.findViewById(R.id.button_cancel_request).isClickable() ? "可取消 " : "不可取消 ") + time(tab, R.id.sj_tjsq_text)
                + " | " + line(tab, R.id.sx_zhpgjxz_img) + " " + time(tab, R.id.sj_zhpgjxz_text)
                + " | " + line(tab, R.id.sx_shqrjxz_img) + " " + time(tab, R.id.sj_shqrjxz_text) + " " + lit(tab, R.id.jd_shqrjxz_title)
                + " | " + line(tab, R.id.sx_ffjdzjz_img) + " " + time(tab, R.id.sj_ffjdzjz_text) + " " + lit(tab, R.id.jd_ffjdzjz_title)
                + " | " + text(tab, R.id.jd_ywj_title) + " " + lit(tab, R.id.jd_ywj_title) + " " + time(tab, R.id.sj_yqx_text);
    }

    private String time(Activity tab, int id) {
        // T for any filled time and - for an empty one, so the time's format never matters.
        return text(tab, id).isEmpty() ? "-" : "T";
    }

    private static String lit(Activity tab, int id) {
        // The lookup goes through the decor view so the static text-colour helper can search the
        // whole window. Only the exact colour #ff666666 counts as lit, and every other colour
        // counts as dark.
        return color(tab.getWindow().getDecorView(), id) == Color.parseColor("#ff666666") ? "亮" : "暗";
    }

    /** before, underway or apfter: which vertical line picture the stage shows. */
    private static String line(Activity tab, int id) {
        // Robolectric records which resource the drawable was made from. The part of its entry
        // name after the last underscore is returned, so a name ending in _underway gives
        // underway.
        int res = shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
        String name = tab.getResources().getResourceEntryName(res);
        return name.substring(name.lastIndexOf('_') + 1);
    }

    private String userId() {
        return String.valueOf(Constants.LOGIN_USER.getId());
    }

    private void apply(String capital, String term) {
        post("/loan/applyLoan", "userId", userId(), "token", Constants.LOGIN_USER.getToken(), "capital", capital, "termLine", term);
    }

    private Map latestApply() {
        return (Map) Result.fromJson(post("/loan/getNewLoanApply", "userId", userId(), "token", Constants.LOGIN_USER.getToken()),
                Map.class).getData();
    }

    /**
     * Uses rate 0.24 and extra 40 and cuts to int with intValue. For 1000 over 3 periods, 386.75
     * is shown as 386.
     */
    private static int instalment(int money, int term) {
        return LoanUtils.averageCapitalPlusInterest(BigDecimal.valueOf(money), BigDecimal.valueOf(0.24), term, BigDecimal.valueOf(40)).intValue();
    }

    private void tapMonth(Activity tab, int month) {
        // The month number is used directly as the index into the wheel's first child, so tapping
        // month 3 clicks its fourth child.
        WheelView wheel = (WheelView) tab.findViewById(R.id.howtimes_num);
        ((ViewGroup) wheel.getChildAt(0)).getChildAt(month).performClick();
    }

    private String startedClass() {
        // Consumes the next start, and returns null when there was none, which the check test
        // expects.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void waitForText(final Activity activity, final int id, final String text) throws Exception {
        // The expected text also serves as the wait's description in the timeout message.
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    private Callable<Boolean> shown(final Activity activity, final int id, final boolean shown) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShown needs the view and all its parents visible, and it is compared with the
                // wanted value, so one helper waits for showing or hiding.
                return activity.findViewById(id).isShown() == shown;
            }
        };
    }

    /**
     * A static version of the inherited text helper that searches any view, which the list rows
     * need because they are not activities.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int color(View view, int id) {
        return ((TextView) view.findViewById(id)).getCurrentTextColor();
    }
}

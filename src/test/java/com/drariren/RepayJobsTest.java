/*
 * Drives the repayment screens under Robolectric against the test backend, checking both what the
 * screens show and the repayment state the server reports afterwards. Every loan test first builds
 * its account by posting the profile steps, applying for the loan and having the backend approve
 * and pay it out. It logs in again only after that, because the in-app login is what brings that
 * state into the app. Screens are then reached by tapping through the repay tab and the period's
 * page. Web pages are driven by calling the activity's JavaScript interface methods directly.
 * After each flow, dueRepays and checkPreRepay post straight to the server with the current login
 * token to confirm the outcome.
 */
package com.drariren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drariren.activity.BankConfirmActivity;
import com.drariren.activity.BigPicDialogActivity;
import com.drariren.activity.BindBankConfirmActivity;
import com.drariren.activity.BindBankPhoneConfirmActivity;
import com.drariren.activity.LoginActivity;
import com.drariren.activity.MainActivity;
import com.drariren.activity.OfflineBankInfoActivity;
import com.drariren.activity.OfflineZfbInfoActivity;
import com.drariren.activity.PayPhoneConfirmActivity;
import com.drariren.activity.RepayBankConfirmActivity;
import com.drariren.activity.RepayConfirmRbActivity;
import com.drariren.activity.RepayOfflineSelectActivity;
import com.drariren.activity.RepayTabHostActivity;
import com.drariren.activity.RepayVerifyActivity;
import com.drariren.activity.SelectBankActivity;
import com.drariren.activity.ZfbConfirmActivity;
import com.drariren.entity.Loan;
import com.drariren.entity.Repay;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.File2Code;
import com.drariren.utils.FileUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 还款：待还和已还列表、查看一期、在线支付、线下转账上传凭证、绑定银行卡快捷支付。
 * 每个测试的用户都已登录、资料齐全、身份审核通过，并有一笔放了款的 3000 元 3 期借款
 * （每期 1080.26 元：等额本息 1040.26 元加管理费 40 元）。
 */
public class RepayJobsTest extends AppTest {
    /**
     * Every test registers this same phone, so each test must start from an empty backend.
     */
    private static final String PHONE = "13800001111";
    private static final String PASSWORD = "abc123";
    /**
     * Bank card posted in step one; the bound-card screens show it masked.
     */
    private static final String CARD = "6222020000001234";
    /**
     * Server id of the logged-in user, set by reviewedUser and used in every direct post.
     */
    private long userId;

    // ------------------------------------------------------------------ jobs

    @Test
    public void dueAndPaidListsShowTheLoanAndRefreshWhenPulled() throws Exception {
        paidOutLoan();
        RepayTabHostActivity tab = repayTab(launch());
        ListView due = (ListView) tab.findViewById(R.id.listView_billing_date_of_loan);
        // The debt total is the three periods together: 3 × 1080.26 = 3240.78.
        assertEquals("3240.78", text(tab, R.id.textView_debt_content));
        assertEquals("2000.00", text(tab, R.id.textView_account_money_content));
        assertEquals("第1期", rowText(due, 0, R.id.textview_seq));
        // The amount is split over two views: the whole part "1080" and the fraction ".26".
        assertEquals("1080", rowText(due, 0, R.id.textView_money));
        assertEquals(".26", rowText(due, 0, R.id.zero));
        assertEquals("等待还款，未逾期", rowText(due, 0, R.id.textView_moneyOrder_overdue));

        tap(tab, R.id.radioButton_has_been_payment);
        waitFor("empty paid list", emptyShown(tab, R.id.after_listView_relative_layout));

        tap(tab, R.id.radioButton_billing_date_of_loan);
        waitForRows(due, 3);
        // The backend records and approves the first period's payment, but the list only changes
        // after the pull below.
        payInBackOffice(0);
        pull(due);
        waitForRows(due, 2);
        assertEquals("第2期", rowText(due, 0, R.id.textview_seq));
        // With one period paid, the debt is 2 × 1080.26 = 2160.52.
        assertEquals("2160.52", text(tab, R.id.textView_debt_content));
        assertEquals("2980.26", text(tab, R.id.textView_account_money_content));

        tap(tab, R.id.radioButton_has_been_payment);
        ListView paid = (ListView) tab.findViewById(R.id.listView_been_payment);
        waitForRows(paid, 1);
        assertEquals("已还款，未逾期", rowText(paid, 0, R.id.textView_moneyOrder_overdue));
        // Index 0 is now the second period, since the first left the due list.
        payInBackOffice(0);
        pull(paid);
        waitForRows(paid, 2);
        // Paid rows run in period order, so the second period is the second row.
        assertEquals("第2期", rowText(paid, 1, R.id.textview_seq));
    }

    @Test
    public void tappingTheFirstDuePeriodShowsItsPage() throws Exception {
        paidOutLoan();
        RepayVerifyActivity verify = openFirstPeriod();
        // The page helper reads the content behind the URL the detail screen loaded.
        String page = page(shadowOf((WebView) verify.findViewById(R.id.mWebView)).getLastLoadedUrl());
        assertTrue(page, page.contains("第1期还款") && page.contains("1080.26"));
    }

    @Test
    public void payingOnlineClosesWithPaid() throws Exception {
        paidOutLoan();
        tap(openFirstPeriod(), R.id.online_pay);
        RepayConfirmRbActivity pay = next(RepayConfirmRbActivity.class);
        WebView web = (WebView) pay.findViewById(R.id.mWebView);
        // The payment page talks to the activity itself through the "repayRb" interface.
        assertSame(pay, shadowOf(web).getJavascriptInterface("repayRb"));
        String page = page(shadowOf(web).getLastLoadedUrl());
        // The greedy leading .* makes the capture the last href on the page; a link such as
        // /pay?a=1&amp;b=2 becomes the backend root plus /pay?a=1&b=2.
        String result = backend.root() + page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
        // Hands the link to the screen's WebViewClient as if the page navigated, so the screen
        // loads the result page itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result);
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("repayRb.closeActivity()"));

        // Called directly, as the result page's script would call it.
        pay.closeActivity();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // The server now lists only the two later periods as due.
        assertEquals(2, dueRepays().size());
    }

    @Test
    public void payingByBankTransferSendsTheVoucher() throws Exception {
        paidOutLoan();
        tap(openFirstPeriod(), R.id.offline_pay);
        tap(next(RepayOfflineSelectActivity.class), R.id.use_other);
        OfflineBankInfoActivity info = next(OfflineBankInfoActivity.class);
        WebView web = (WebView) info.findViewById(R.id.mWebView);
        assertSame(info, shadowOf(web).getJavascriptInterface("repay"));
        String page = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("1080.26") && page.contains("repay.offlineBank()"));
        // Called as the page's script would call it; the info screen then finishes and starts the
        // transfer form.
        info.offlineBank();
        assertTrue(info.isFinishing());

        // A controller is needed so takePhoto can recreate the form as the system would.
        ActivityController<BankConfirmActivity> controller = Robolectric.buildActivity(BankConfirmActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        BankConfirmActivity confirm = controller.get();
        type(confirm, R.id.edittext_hkzh_content, "6222000011112222");
        // A non-numeric amount is only refused at submit, after a voucher is attached.
        type(confirm, R.id.edittext_hkje_content, "一千");
        tap(confirm, R.id.edittext_hksj_content);
        // DatePickerDialog months start at 0, so 0 shows as 1 in the field.
        confirm.onDateSet(datePicker(confirm), 2024, 0, 7);
        assertEquals("2024-1-7", text(confirm, R.id.edittext_hksj_content));
        // From here the recreated form is the live one, so confirm must be replaced.
        confirm = takePhoto(controller);
        tap(confirm, R.id.button_submitAccessory_OK);
        assertEquals("请填入正确的汇款金额", ShadowToast.getTextOfLatestToast());

        // Item 2 of the picture menu opens the voucher in the big picture screen.
        choosePicture(confirm, 2);
        final BigPicDialogActivity big = next(BigPicDialogActivity.class);
        waitFor("big picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) big.findViewById(R.id.imageView_bigPic)).getDrawable() != null;
            }
        });

        type(confirm, R.id.edittext_hkje_content, "1080.26");
        tap(confirm, R.id.button_submitAccessory_OK);
        waitForToast("保存成功");
        assertTrue(confirm.isFinishing());
        // After a proof is sent, the server's pre-repay check for that period answers "2", the
        // same as after the Alipay proof.
        assertEquals("2", checkPreRepay(dueRepays().get(0)));
        backend.reviewOfflineRepay(userId, true);
        // Approving the transfer in the back office drops the period from the due list.
        assertEquals(2, dueRepays().size());
    }

    @Test
    public void payingWithTheBoundCardBindsItThenPays() throws Exception {
        paidOutLoan();
        tap(openFirstPeriod(), R.id.offline_pay);
        tap(next(RepayOfflineSelectActivity.class), R.id.use_bind_bank);
        SelectBankActivity select = next(SelectBankActivity.class);
        assertEquals("偿还借款第1期", text(select, R.id.textView_line_of_pay_content));
        assertEquals("1080.26", text(select, R.id.textView_pay_money_content));
        // The card is masked as its first four digits, eight stars and its last four.
        assertEquals("6222********1234", text(select, R.id.textView_pay_bank_content));
        tap(select, R.id.relativeLayout_bank);

        // With the card not yet bound, choosing it leads to binding first: phone, then the code
        // the backend sent to that phone.
        BindBankConfirmActivity bind = waitForNext(BindBankConfirmActivity.class);
        assertEquals("6222********1234", text(bind, R.id.textView_pay_bank_number_content));
        type(bind, R.id.textView_pay_bank_phone_content, "13900002222");
        tap(bind, R.id.button_confirm);
        BindBankPhoneConfirmActivity bindCode = waitForNext(BindBankPhoneConfirmActivity.class);
        type(bindCode, R.id.textView_pay_bank_phone_content, backend.smsCode("13900002222"));
        tap(bindCode, R.id.button_confirm);

        // After binding, the select screen comes back and the same choice now leads to paying.
        select = waitForNext(SelectBankActivity.class);
        tap(select, R.id.relativeLayout_bank);
        RepayBankConfirmActivity repayBank = waitForNext(RepayBankConfirmActivity.class);
        assertEquals("1080.26", text(repayBank, R.id.textView_line_of_pay_money_content));
        tap(repayBank, R.id.button_confirm);
        PayPhoneConfirmActivity payCode = waitForNext(PayPhoneConfirmActivity.class);
        type(payCode, R.id.textView_pay_bank_phone_content, backend.smsCode("13900002222"));
        tap(payCode, R.id.button_confirm);
        waitForToast("还款成功");

        // A successful payment sends the user to the main screen, where the repay tab shows one
        // fewer due period and the paid period.
        RepayTabHostActivity tab = repayTab(next(MainActivity.class));
        waitForRows((ListView) tab.findViewById(R.id.listView_billing_date_of_loan), 2);
        tap(tab, R.id.radioButton_has_been_payment);
        ListView paid = (ListView) tab.findViewById(R.id.listView_been_payment);
        waitForRows(paid, 1);
        assertEquals("第1期", rowText(paid, 0, R.id.textview_seq));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void aPeriodGoesOnOnlyWhenNothingBeforeItIsDueAndItIsNotBeingDebited() throws Exception {
        paidOutLoan();
        RepayTabHostActivity tab = repayTab(launch());
        ListView due = (ListView) tab.findViewById(R.id.listView_billing_date_of_loan);

        // The second period is refused while the first is still due.
        tapRow(due, 1);
        waitForToast("请等待上一期还款处理完之之后，再进行本期还款。");
        // Once a proof is sent for the first period, the first period itself is refused as already
        // being debited.
        sendProof(dueRepays().get(0));
        tapRow(due, 0);
        waitForToast("本期已经扣款，请等待处理结果。");
        // Logging out on the server makes the app's stored token stale, and the next tap reports
        // the expired login.
        post("/user/logout", "userId", "" + userId, "token", Constants.LOGIN_USER.getToken());
        tapRow(due, 0);
        waitForToast("登录已失效，请重新登录");
        // The queue of started screens is empty, so none of the three refused taps opened a
        // period.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutALoanBothListsShowNothingAndZeroAmounts() throws Exception {
        reviewedUser();
        // Without a loan there is nothing new to load, but logging in again keeps the setup the
        // same as for paidOutLoan.
        logInAgain();
        RepayTabHostActivity tab = repayTab(launch());
        waitFor("empty due list", emptyShown(tab, R.id.before_listview_relative_layout));
        assertEquals("0", text(tab, R.id.textView_debt_content));
        assertEquals("0", text(tab, R.id.textView_account_money_content));
        // The pull-to-refresh list container is hidden when there is no data.
        assertFalse(tab.findViewById(R.id.before_refreshable_view).isShown());
        tap(tab, R.id.radioButton_has_been_payment);
        waitFor("empty paid list", emptyShown(tab, R.id.after_listView_relative_layout));
    }

    @Test
    public void theRepayTabWantsALogin() throws Exception {
        MainActivity main = launch();
        tap(main, R.id.radio_button_account);
        next(LoginActivity.class);
        // Without a login the tab does not switch; the login screen opens instead.
        assertFalse(currentTab(main) instanceof RepayTabHostActivity);
    }

    @Test
    public void theTransferFormRefusesEachMissingPartInTurn() throws Exception {
        paidOutLoan();
        // The form is opened directly with the first due period as its "repay" extra, skipping the
        // screens before it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankConfirmActivity.class)
                .putExtra("repay", dueRepays().get(0));
        BankConfirmActivity confirm = Robolectric.buildActivity(BankConfirmActivity.class, intent).setup().get();
        // Each row holds the expected toast, the account and the amount; the form checks account,
        // amount and then time, so each row fills one more field than the one before.
        String[][] steps = {{"请填入汇款账号", "", ""}, {"请填入汇款金额", "6222000011112222", ""},
                {"请选择汇款时间", "6222000011112222", "1080.26"}};
        for (String[] step : steps) {
            type(confirm, R.id.edittext_hkzh_content, step[1]);
            type(confirm, R.id.edittext_hkje_content, step[2]);
            tap(confirm, R.id.button_submitAccessory_OK);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
        }
        // The dialog argument is null; only the chosen date matters to the form here.
        confirm.onDateSet(null, 2024, 11, 25);
        tap(confirm, R.id.button_submitAccessory_OK);
        assertEquals("请上传汇款凭证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingByAlipaySendsAPictureFromTheGallery() throws Exception {
        paidOutLoan();
        tap(openFirstPeriod(), R.id.offline_pay);
        tap(next(RepayOfflineSelectActivity.class), R.id.use_zfb);
        OfflineZfbInfoActivity info = next(OfflineZfbInfoActivity.class);
        WebView web = (WebView) info.findViewById(R.id.mWebView);
        assertSame(info, shadowOf(web).getJavascriptInterface("repay"));
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("repay.offlineZfb()"));
        info.offlineZfb();

        ZfbConfirmActivity confirm = next(ZfbConfirmActivity.class);
        type(confirm, R.id.edittext_zfbzh_content, "someone@example.com");
        type(confirm, R.id.edittext_zzje_content, "1080.26");
        tap(confirm, R.id.edittext_zzsj_content);
        confirm.onDateSet(datePicker(confirm), 2024, 4, 20);
        final String picture = writePicture(new File(FileUtils.getPhotopath()));
        // 先选了一张媒体库查不到文件的图：什么也不变
        mediaStore(picture);
        answer.clear();
        choosePicture(confirm, 1);
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/41")));
        tap(confirm, R.id.button_submitAccessory_OK);
        // With no file found the voucher stays unset and submit is refused.
        assertEquals("请上传凭证", ShadowToast.getTextOfLatestToast());

        // Now the provider answers the picture's path, so the second pick attaches it.
        answer.add(new Object[]{picture});
        choosePicture(confirm, 1);
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        tap(confirm, R.id.button_submitAccessory_OK);
        waitForToast("保存成功");
        assertEquals("2", checkPreRepay(dueRepays().get(0)));
    }

    // ------------------------------------------------------------------ helpers

    /** 注册登录，按资料三步的界面交齐资料，身份审核通过，借 3000 元 3 期，审核通过并放款，再登录一次。 */
    private void paidOutLoan() throws Exception {
        reviewedUser();
        // A 3000 loan over 3 periods, which gives the 1080.26 periods the tests expect.
        post("/loan/applyLoan", "token", Constants.LOGIN_USER.getToken(), "userId", "" + userId,
                "capital", "3000", "termLine", "3");
        backend.reviewApplication(userId, true);
        backend.payOut(userId);
        // Logging in after payout is what brings the loan and card into the app.
        logInAgain();
    }

    /** 注册登录，按资料三步的界面交齐资料，身份审核通过。 */
    private void reviewedUser() throws Exception {
        register(PHONE, PASSWORD);
        logIn(PHONE, PASSWORD);
        // Taken from the stored login user after the in-app login.
        userId = Constants.LOGIN_USER.getId();
        String id = "" + userId;
        String token = Constants.LOGIN_USER.getToken();
        // The profile steps are posted as the three step screens send them, including the bank
        // card later used for binding.
        post("/user/firstSaveUserInfo", "userId", id, "token", token, "bankCard", CARD, "bankId", "1",
                "bankName", "中国工商银行", "bankProvince", "北京市", "bankCity", "北京市", "bankArea", "朝阳区",
                "urgentPhone", "13900003333", "urgentName", "张三", "relationship", "父亲", "type", "0");
        post("/user/secondSaveUserInfo", "userId", id, "token", token, "marriageKey", "1", "childrenKey", "0",
                "lifeRadiusKey", "1", "positionKey", "1", "companyName", "某某公司", "province", "北京市",
                "city", "北京市", "area", "朝阳区", "companyAddress", "朝阳路1号", "companyPhone", "01012345678");
        String photo = File2Code.bitmapToBase64(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        post("/user/thirdSaveUserInfoSecond", "userId", id, "token", token, "name", "李四",
                "idcard", "110105199001011234", "idcardPhoto", "", "address", "北京市朝阳区",
                "idcardHand", photo, "idcardBack", photo, "idcardFront", photo);
        // The passed ID review is what the loan application needs.
        backend.passIdReview(userId);
    }

    /** 退出后重新登录：登录把新的资料、银行卡存进本机。 */
    private void logInAgain() throws Exception {
        // Clearing the stored user first means the login below fills it from scratch.
        Constants.LOGIN_USER = null;
        logIn(PHONE, PASSWORD);
    }

    /** 点主界面的还款标签，等待还列表出来。 */
    private RepayTabHostActivity repayTab(MainActivity main) throws Exception {
        tap(main, R.id.radio_button_account);
        final RepayTabHostActivity tab = (RepayTabHostActivity) currentTab(main);
        waitFor("due list", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ListView due = (ListView) tab.findViewById(R.id.listView_billing_date_of_loan);
                // Waits until the due list has an adapter or its empty text is showing, so both
                // loan and no-loan accounts pass.
                return due.getAdapter() != null || emptyShown(tab, R.id.before_listview_relative_layout).call();
            }
        });
        return tab;
    }

    /** 从还款标签点第一期，进它的详情页。 */
    private RepayVerifyActivity openFirstPeriod() throws Exception {
        RepayTabHostActivity tab = repayTab(launch());
        tapRow((ListView) tab.findViewById(R.id.listView_billing_date_of_loan), 0);
        return waitForNext(RepayVerifyActivity.class);
    }

    private void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Also requires the list to be shown and laid out, so rowText and tapRow can read
                // children; a count of 0 never satisfies this since no child is laid out.
                return list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == count
                        && list.getChildCount() > 0;
            }
        });
    }

    /** 列表外框为 frame 的那一页显示着“暂无数据”。 */
    private Callable<Boolean> emptyShown(final Activity tab, final int frame) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each page has its own empty text, so it is looked up inside the frame's parent
                // and not by id across the whole screen.
                return ((View) tab.findViewById(frame).getParent()).findViewById(R.id.textview_data_null).isShown();
            }
        };
    }

    private String rowText(ListView list, int row, int id) {
        // getChildAt counts laid-out children, which equals the row position only while the list
        // sits at its top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void tapRow(ListView list, int row) throws Exception {
        // Waits until every row the adapter holds is laid out before clicking.
        waitForRows(list, list.getAdapter().getCount());
        // The click goes to the row's background view, which carries the click listener.
        list.getChildAt(row).findViewById(R.id.account_list_item_background_ok_or_no).performClick();
    }

    /** 列表在顶上时手指往下拉 150dp 再松开。 */
    private void pull(ListView list) {
        // 10 dp converted to pixels; fifteen moves give 150 dp, so at density 1 the finger ends at
        // 10 + 150 = 160.
        float step = 10 * list.getResources().getDisplayMetrics().density;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 15; i++) {
            // Moves are 20 ms apart and the release comes at 400 ms, after the last move at 300
            // ms.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, 50, 10 + step * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, 50, 10 + step * 15, 0));
    }

    /** 日期输入框点开的日期选择框。 */
    private DatePickerDialog datePicker(Activity activity) throws Exception {
        // Runs the work the tap posted, then commits the pending fragment transaction, so the
        // dialog fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        // Returns null if the tap did not open the date picker.
        return (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
    }

    /** 点凭证图片，在弹出的菜单里选第 item 项（0 拍照，1 相册，2 预览大图）。 */
    private void choosePicture(Activity activity, int item) {
        tap(activity, R.id.imageView_takeAccessory_Pic);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The menu is the ListView with id listView_bank inside the latest alert dialog; no view
        // is passed with the item click.
        ListView menu = (ListView) dialog.findViewById(R.id.listView_bank);
        menu.performItemClick(null, item, item);
    }

    /**
     * 拍照：相机把照片写到界面给的路径，返回 RESULT_OK。相机开着时系统重建了界面，照片回到新的界面；
     * 返回它。
     */
    private <T extends Activity> T takePhoto(ActivityController<T> controller) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The media provider gets a single row holding null.
        mediaStore(null);
        choosePicture(controller.get(), 0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera must be given a content URI, not a file URI, as its output.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Writes a picture at scanned, which acts as the camera saving to that output.
        writePicture(new File(scanned));
        // The result goes to the recreated instance; the old one is gone.
        T activity = controller.recreate().get();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        return activity;
    }

    /**
     * 系统的媒体库：相册选的图按编号查出文件路径；Android 11 起老应用（targetSdk 22）交给相机的
     * 输出文件先由媒体库登记（scanned），相机写到它给的内容地址，也就是那个文件。
     */
    private static void mediaStore(final String picture) {
        Robolectric.setupContentProvider(Rows.class, MediaStore.AUTHORITY);
        answer.clear();
        // A null picture still adds one row, with null as its value.
        answer.add(new Object[]{picture});
    }

    private static String writePicture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        // The picture is filled with one colour so it is not blank, then saved as a JPEG at
        // quality 90.
        bitmap.eraseColor(0xff3366cc);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /** 后台现在的待还各期。 */
    private List<Repay> dueRepays() {
        // A state of "0" asks for the due periods; the reply's data is read as a Loan and its
        // repays are returned.
        String result = post("/repay/list", "userId", "" + userId, "token", Constants.LOGIN_USER.getToken(), "state", "0");
        return ((Loan) Result.fromJson(result, Loan.class).getData()).getRepays();
    }

    private String checkPreRepay(Repay repay) {
        String result = post("/repay/checkPreRepay", "userId", "" + userId, "token", Constants.LOGIN_USER.getToken(),
                "repayId", "" + repay.getId());
        // The reply's data is returned as a string, "2" after a proof has been sent for the
        // period.
        return (String) Result.fromJson(result, String.class).getData();
    }

    /** 按银行转账界面提交的那样交一期的线下还款凭证。 */
    private void sendProof(Repay repay) {
        Bitmap voucher = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // A type of "2" with a small voucher picture, posted as the bank transfer form sends it.
        post("/repay/offlineRepay", "userId", "" + userId, "token", Constants.LOGIN_USER.getToken(),
                "repayId", "" + repay.getId(), "account", "6222000011112222", "repayTime", "2024-1-7",
                "repayMoney", "1080.26", "type", "2", "voucherPic", File2Code.bitmapToBase64(voucher, 500.0));
    }

    /** 第 index 个待还的期交了凭证，后台审核通过。 */
    private void payInBackOffice(int index) {
        sendProof(dueRepays().get(index));
        // Approves the proof straight away, so the period leaves the due list on the server.
        backend.reviewOfflineRepay(userId, true);
    }
}

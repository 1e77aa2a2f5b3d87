/*
 * Drives the profile screens end to end under Robolectric against the test backend, and checks
 * what each screen shows and what it leaves in local storage and on the server. account() builds
 * the user's server state by posting the same requests the first-time steps send, stopping after
 * the chosen step. It then logs in through the app, so the screens start from that state. Each
 * test walks the screens by tapping views, picking rows in list dialogs and handing results back
 * from finished screens. The dialog helpers share lastShown and shownList, so successive picks
 * each wait for a fresh dialog and tap rows in that dialog.
 */
package com.drariren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drariren.activity.AddContactsInfoActivity;
import com.drariren.activity.AttachmentListActivity;
import com.drariren.activity.BankCardInfoActivity;
import com.drariren.activity.BigPicDialogActivity;
import com.drariren.activity.ContactInfoActivity;
import com.drariren.activity.ContactsMobileActivity;
import com.drariren.activity.DialogContractActivity;
import com.drariren.activity.FirstTimeConfirmInfoOneActivity;
import com.drariren.activity.FirstTimeConfirmInfoTwoActivity;
import com.drariren.activity.IdCardMessageActivity;
import com.drariren.activity.JobInfoActivity;
import com.drariren.activity.MainActivity;
import com.drariren.activity.SettingActivity;
import com.drariren.activity.TakeAccesssoryPicActivity;
import com.drariren.activity.UpdateBankActivity;
import com.drariren.activity.UpdateJobActivity;
import com.drariren.entity.UserAttachment;
import com.drariren.entity.UserBank;
import com.drariren.entity.UserJob;
import com.drariren.utils.CheckUtils;
import com.drariren.utils.Constants;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile jobs: the first-time steps one and two (reached through CheckUtils), then ID info,
 * bank card, job, contacts and attachments from the personal tab.
 */
public class ProfileJobsTest extends AppTest {

    /**
     * The list dialog already consumed by nextList; a dialog that is still the latest but equal to
     * this one is skipped, so three picks in a row wait for three separate dialogs.
     */
    private AlertDialog lastShown;
    /**
     * ListView of the dialog nextList last accepted; pick reads it right after nextList returns to
     * tap the matching position.
     */
    private ListView shownList;

    /** The rows of the next list dialog the screen shows. */
    private List<String> nextList() throws Exception {
        // The condition only accepts a dialog that is showing and differs from lastShown, and
        // records it and its ListView before returning true.
        waitFor("a list dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog == null || dialog == lastShown || !dialog.isShowing()) {
                    return false;
                }
                lastShown = dialog;
                // Searches the dialog's decor view depth-first, because the dialog does not hand
                // out its list directly here.
                shownList = find(dialog.getWindow().getDecorView());
                return true;
            }
        });
        return rows(shownList);
    }

    /** Each row's texts, joined with spaces. */
    private static List<String> rows(ListView list) {
        List<String> shown = new ArrayList<String>();
        // The adapter is checked on every pass, so a list with no adapter yields an empty list
        // instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with no convertView, so the texts come from the adapter's
            // binding and not from whatever is on screen.
            shown.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return shown;
    }

    /** Taps the row with this text in the next list dialog the screen shows. */
    private void pick(String text) throws Exception {
        // The whole joined row text must equal the wanted text exactly, so a row holding several
        // TextViews must be given with its parts joined by single spaces.
        int i = nextList().indexOf(text);
        assertTrue("no row " + text, i >= 0);
        // performItemClick is given the list itself as the clicked view, with the position used as
        // the id too.
        shownList.performItemClick(shownList, i, i);
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the tree has
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Non-ViewGroup views end the loop at once; only containers are descended into.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The texts shown in view, joined with spaces. */
    private static String texts(View view) {
        // A TextView ends the recursion; its children, if any, are not visited.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // Empty texts are dropped so they add no separator; children reading "A", "" and "B"
            // join to "A B", not "A  B".
            if (!text.isEmpty()) {
                all.append(all.length() == 0 ? "" : " ").append(text);
            }
        }
        return all.toString();
    }

    private void waitForRows(final Activity activity, final int listId, final String... expected) throws Exception {
        waitFor("rows " + Arrays.toString(expected), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only when the whole list matches in order, so an extra, missing or
                // reordered row keeps the wait going.
                return rows((ListView) activity.findViewById(listId)).equals(Arrays.asList(expected));
            }
        });
    }

    /** Taps row i of the list, as a finger on its clickable row does. */
    private void tapRow(Activity activity, int listId, int i, int rowId) {
        ListView list = (ListView) activity.findViewById(listId);
        // The row is inflated anew for the tap, so a listener the adapter sets on the row's child
        // is present even though the row is not attached to the list.
        View row = list.getAdapter().getView(i, null, list);
        // A rowId of 0 means the row itself is tapped through the list's item click; any other id
        // clicks that child view inside the row.
        if (rowId == 0) {
            list.performItemClick(row, i, i);
        } else {
            row.findViewById(rowId).performClick();
        }
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    private void back(Activity caller, Activity finished) {
        // The finished screen must already be finishing, which catches a submit that did not close
        // it.
        assertTrue(finished.isFinishing());
        // Robolectric matches the finished screen's intent to the request code the caller used
        // when it started it for a result, so this only works for screens the caller started that
        // way.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        waitFor(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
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

    /** Waits for the next started screen and checks its type, without bringing it up. */
    private Intent started(Class<?> type) throws Exception {
        waitFor("a started screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks without taking, so the condition can be checked again and again while the
                // queue stays intact.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        // Takes the intent off the queue so the next call sees the screen started after this one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compares class names from the intent's component, so an implicit intent with no
        // component would fail here with a null pointer.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A small real JPEG, as a camera or the gallery leaves it. */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 30 RGB image that is never drawn on, encoded as JPEG, gives real JPEG bytes that
        // image decoders accept.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static String save(String path) throws Exception {
        // Creates the missing folders first; the path must have a parent directory.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        out.write(jpeg());
        out.close();
        return path;
    }

    /**
     * The account's server id as a string, as the posted forms need it; set by account().
     */
    private String userId;
    /**
     * Session token for direct posts; account() replaces it after the in-app login.
     */
    private String token;

    /**
     * A logged-in account with the first-time profile done up to step (0 to 3), the steps posted
     * as the app posts them.
     */
    private void account(String phone, int steps) throws Exception {
        register(phone, "abc123");
        // Logs in by posting directly to get a token for the setup posts; the user map sits under
        // data.user in the JSON reply.
        Map<?, ?> user = (Map<?, ?>) ((Map<?, ?>) new Gson().fromJson(post("/user/login", "phone", phone,
                "password", "abc123"), Map.class).get("data")).get("user");
        userId = String.valueOf(backend.userId(phone));
        token = (String) user.get("token");
        // Each step only runs when all steps before it ran, as steps is compared against 0, 1 and
        // 2 in order.
        if (steps > 0) {
            post("/user/firstSaveUserInfoSecond", "userId", userId, "token", token, "bankCard", "6222020200112233",
                    "bankId", "1", "bankProvince", "北京市", "bankCity", "北京市", "bankArea", "朝阳区",
                    "urgentName", "李四", "urgentPhone", "13900000001", "relationship", "父亲");
        }
        if (steps > 1) {
            post("/user/secondSaveUserInfo", "userId", userId, "token", token, "marriageKey", "1", "childrenKey", "0",
                    "lifeRadiusKey", "1", "positionKey", "1", "companyName", "天河科技", "province", "广东省",
                    "city", "广州市", "area", "天河区", "companyAddress", "天河路1号", "companyPhone", "02088886666");
        }
        if (steps > 2) {
            // The same JPEG bytes, Base64 encoded, serve as all three ID pictures.
            String picture = Base64.getEncoder().encodeToString(jpeg());
            post("/user/thirdSaveUserInfoSecond", "userId", userId, "token", token, "name", "张三",
                    "idcard", "110101199001011234", "idcardHand", picture, "idcardFront", picture, "idcardBack", picture);
        }
        logIn(phone, "abc123");
        // The in-app login replaces the session, and the bank card test shows an older session's
        // token stops working after another login, so the token from the direct login is replaced
        // with the app's.
        token = Constants.LOGIN_USER.getToken();
    }

    /** The personal tab, opened from the launcher. */
    private SettingActivity personalTab() {
        // Opens the main screen, switches to the personal tab and returns the activity hosted in
        // that tab.
        MainActivity main = launch();
        tap(main, R.id.radio_button_mine);
        return (SettingActivity) currentTab(main);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void stepOneSavesCardAndEmergencyContactThenOpensStepTwo() throws Exception {
        account("13800000001", 0);
        // The contacts provider answers from the shared answer rows, here a single name and number
        // pair that the phone-contacts screen lists.
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        answer.clear();
        answer.add(new Object[]{"王五", "13900000002"});
        MainActivity main = launch();
        tap(currentTab(main), R.id.button_applyMoney);
        FirstTimeConfirmInfoOneActivity one = next(FirstTimeConfirmInfoOneActivity.class);
        // Submitting before anything is filled in must be refused with the incomplete-information
        // toast.
        tap(one, R.id.button_firstIDAuthenActivity_OK_one);
        waitForToast("信息要填写完整哦");

        type(one, R.id.edit_firstId_bankCardNum, "6222020200112233");
        tap(one, R.id.edit_firstId_BankCategory);
        // Each pick waits for its own dialog: bank type here, then province, city and district one
        // after another.
        pick("招商银行");
        tap(one, R.id.edit_firstId_BankAddress);
        pick("广东省");
        pick("深圳市");
        pick("南山区");
        tap(one, R.id.open_contact);
        ContactsMobileActivity phones = next(ContactsMobileActivity.class);
        // Tapping the first phone contact makes the picker finish with that contact as its result.
        tapRow(phones, R.id.listView_contacts, 0, 0);
        back(one, phones);
        type(one, R.id.edit_firstId_contactRelation, "朋友");
        tap(one, R.id.button_firstIDAuthenActivity_OK_one);

        waitForNext(FirstTimeConfirmInfoTwoActivity.class);
        // The locally stored login user's info state moves to "1" once step one is saved.
        assertEquals("1", Constants.LOGIN_USER.getInfoState());
        // Only one bank record is expected in local storage, and its parts are joined with spaces
        // for a single comparison.
        UserBank bank = UserBank.listAll(UserBank.class).get(0);
        assertEquals("招商银行 广东省 深圳市 南山区", bank.getDeposit() + " " + bank.getProvince() + " "
                + bank.getCity() + " " + bank.getArea());
        // The contact chosen from the phone must have reached the server together with the typed
        // relation.
        assertTrue(post("/user/userContacts", "userId", userId, "token", token)
                .contains("\"name\":\"王五\",\"phone\":\"13900000002\",\"relation\":\"朋友\""));
    }

    @Test
    public void stepTwoSavesFamilyAndWorkThenOpensStepThree() throws Exception {
        account("13800000002", 1);
        // With step one done, tapping job info on the personal tab leads to step two instead of
        // the job details screen.
        tap(personalTab(), R.id.relativeLayout_set_job_info);
        FirstTimeConfirmInfoTwoActivity two = next(FirstTimeConfirmInfoTwoActivity.class);

        tap(two, R.id.edit_firstId_familyMarrry);
        pick("已婚");
        tap(two, R.id.edit_firstId_familyChildren);
        pick("一个子女");
        tap(two, R.id.edit_firstId_radius_of_life);
        pick("3至10公里");
        tap(two, R.id.edit_firstId_job);
        pick("学生");
        // Choosing the student position relabels the company name field to a school name.
        assertEquals("学校名称", text(two, R.id.textView_firstId_companyName));
        type(two, R.id.edit_firstId_companyName, "海淀大学");
        tap(two, R.id.edit_firstId_companyCity);
        pick("北京市");
        pick("北京市");
        pick("海淀区");
        type(two, R.id.editText_firstId_companyStreet, "学院路1号");
        type(two, R.id.edit_firstId_company_tel, "01062345678");
        tap(two, R.id.button_firstIDAuthenActivity_OK_two);

        // Step three's class comes from CheckUtils, and started() only checks the launched intent
        // without creating that screen.
        started(CheckUtils.three);
        assertEquals("2", Constants.LOGIN_USER.getInfoState());
        UserJob job = UserJob.listAll(UserJob.class).get(0);
        // Province, city and district are joined without spaces, unlike the other parts.
        assertEquals("学生 海淀大学 北京市北京市海淀区 学院路1号", job.getJobName() + " " + job.getCompany() + " "
                + job.getProvince() + job.getCity() + job.getArea() + " " + job.getAddress());
    }

    @Test
    public void idInfoShowsNameNumberAndTheReviewState() throws Exception {
        // All three steps are posted, so the ID screen has a name, number and pictures to show.
        account("13800000003", 3);
        SettingActivity setting = personalTab();
        tap(setting, R.id.relativeLayout_set_iDCard_message);
        IdCardMessageActivity info = next(IdCardMessageActivity.class);
        assertEquals("张三", text(info, R.id.textView_username));
        assertEquals("110101199001011234", text(info, R.id.textview_id_card_info));
        // A fresh submission shows as not reviewed.
        waitForText(info, R.id.textView_isOverLook, "未审核");

        // After the backend fails the review, opening the screen again shows the failed state and
        // also raises the review-failed toast.
        backend.failIdReview(Long.parseLong(userId), "照片不清晰");
        tap(setting, R.id.relativeLayout_set_iDCard_message);
        waitForText(next(IdCardMessageActivity.class), R.id.textView_isOverLook, "未通过");
        waitForToast("审核未通过");

        backend.passIdReview(Long.parseLong(userId));
        tap(setting, R.id.relativeLayout_set_iDCard_message);
        waitForText(next(IdCardMessageActivity.class), R.id.textView_isOverLook, "已通过");
        // Passing the review moves the local info state to "4".
        assertEquals("4", Constants.LOGIN_USER.getInfoState());
        // The latest dialog is captured so the next visit can prove that no new dialog was shown
        // while loading.
        Dialog shown = ShadowDialog.getLatestDialog();
        tap(setting, R.id.relativeLayout_set_iDCard_message);
        assertEquals("已通过", text(next(IdCardMessageActivity.class), R.id.textView_isOverLook));
        assertSame("passed is known without asking the server", shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bankCardShowsCardSignsAgreementAndChangesCard() throws Exception {
        account("13800000004", 3);
        tap(personalTab(), R.id.relativeLayout_set_bankCard_message);
        // Built with a controller from the started intent so the test can later drive the screen's
        // lifecycle by hand.
        ActivityController<BankCardInfoActivity> controller = Robolectric.buildActivity(BankCardInfoActivity.class,
                started(BankCardInfoActivity.class)).setup();
        BankCardInfoActivity card = controller.get();
        // The card details come from the step-one data posted in account(), shown next to the ID
        // name from step three.
        assertEquals("张三 6222020200112233 中国工商银行 北京市朝阳区", text(card, R.id.textView_username) + " "
                + text(card, R.id.textview_bank_card) + " " + text(card, R.id.textview_bank_info) + " "
                + text(card, R.id.textview_bank_city));
        waitForText(card, R.id.content_bank_state, "未认证");

        // Signing without ticking the agreement is refused; after the tick the same button
        // succeeds and hides the signing section.
        tap(card, R.id.button_shanxin_sign);
        waitForToast("请阅读并勾选协议");
        tap(card, R.id.ImageView_contract);
        tap(card, R.id.button_shanxin_sign);
        waitForToast("认证成功");
        assertEquals("已认证", text(card, R.id.content_bank_state));
        assertFalse(card.findViewById(R.id.shanxin_content).isShown());

        tap(card, R.id.button_contract);
        DialogContractActivity contract = next(DialogContractActivity.class);
        // The contract screen loads a URL; the page behind it is fetched and must contain the
        // user's card number.
        String page = shadowOf((android.webkit.WebView) contract.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertTrue(new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next().contains("6222020200112233"));

        tap(card, R.id.button_change_bank_card);
        UpdateBankActivity update = next(UpdateBankActivity.class);
        type(update, R.id.editView_bank_card, "6228480000998877");
        tap(update, R.id.editText_BankCategory);
        pick("中国农业银行");
        tap(update, R.id.editText_BankAddress);
        pick("浙江省");
        pick("杭州市");
        pick("西湖区");
        tap(update, R.id.button_confirm);
        waitForFinish(update);
        // Walks the card screen back through stop and restart before the result arrives, as when
        // the update screen covered it and then closed.
        controller.pause().stop().restart().start();
        back(card, update);
        // 回到界面时重新向后台问认证状态，等它回来，回复不留到下一个测试
        type(card, R.id.content_bank_state, "");
        // The field was cleared first, so this wait only passes once the fresh status reply has
        // filled it in again.
        controller.resume();
        waitForText(card, R.id.content_bank_state, "已认证");
        assertEquals("6228480000998877 中国农业银行 浙江省杭州市西湖区", text(card, R.id.textview_bank_card) + " "
                + text(card, R.id.textview_bank_info) + " " + text(card, R.id.textview_bank_city));

        // 在别处登录后这里的登录失效：问不到认证状态，显示未认证
        post("/user/login", "phone", "13800000004", "password", "abc123");
        // Pausing and resuming asks for the status again with a token that another login has
        // replaced, so the screen falls back to not verified.
        controller.pause().resume();
        waitForText(card, R.id.content_bank_state, "未认证");
    }

    @Test
    public void jobShowsAndChangesToStudent() throws Exception {
        account("13800000005", 3);
        tap(personalTab(), R.id.relativeLayout_set_job_info);
        JobInfoActivity job = next(JobInfoActivity.class);
        // Shows the company details posted in step two, with the company name label and the
        // address parts joined without spaces.
        assertEquals("企业职员 单位名称 天河科技 广东省广州市天河区 天河路1号 02088886666", text(job, R.id.textview_duty_content)
                + " " + text(job, R.id.textview_unit_title) + " " + text(job, R.id.textview_unit_content) + " "
                + text(job, R.id.textview_thecity_content) + " " + text(job, R.id.textview_unit_address_content) + " "
                + text(job, R.id.textview_unit_tel_content));

        tap(job, R.id.button_change_job_info);
        UpdateJobActivity update = next(UpdateJobActivity.class);
        tap(update, R.id.editText_duty);
        pick("学生");
        type(update, R.id.edittext_unit_name, "天河大学");
        tap(update, R.id.button_submit);
        waitForFinish(update);
        back(job, update);
        // After switching to student, both the unit name and phone titles read as school titles,
        // and the new school name is shown.
        assertEquals("学生 学校名称 天河大学 学校电话", text(job, R.id.textview_duty_content) + " "
                + text(job, R.id.textview_unit_title) + " " + text(job, R.id.textview_unit_content) + " "
                + text(job, R.id.textview_unit_tel_title));
    }

    @Test
    public void contactsListAddFromPhoneAndEdit() throws Exception {
        account("13800000006", 3);
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        answer.clear();
        answer.add(new Object[]{"王五", "13900000002"});
        tap(personalTab(), R.id.relativeLayout_set_household_contacts);
        ContactInfoActivity contacts = next(ContactInfoActivity.class);
        // The only starting contact is the emergency contact posted in step one, shown as name,
        // relation and phone.
        waitForRows(contacts, R.id.listView_family_linkman, "李四 父亲 13900000001");

        tap(contacts, R.id.TextView_add_contact);
        AddContactsInfoActivity add = next(AddContactsInfoActivity.class);
        tap(add, R.id.open_contact);
        ContactsMobileActivity phones = next(ContactsMobileActivity.class);
        // The contact picked from the phone fills the add screen's name and number when the result
        // is handed back.
        tapRow(phones, R.id.listView_contacts, 0, 0);
        back(add, phones);
        type(add, R.id.edittext_linkman_relation, "同事");
        tap(add, R.id.button_submit);
        waitForFinish(add);
        back(contacts, add);
        waitForRows(contacts, R.id.listView_family_linkman, "李四 父亲 13900000001", "王五 同事 13900000002");

        // Tapping the first row's info area opens the add screen pre-filled for editing that
        // contact.
        tapRow(contacts, R.id.listView_family_linkman, 0, R.id.relativeLayout_id_card_info);
        AddContactsInfoActivity edit = next(AddContactsInfoActivity.class);
        assertEquals("李四", text(edit, R.id.edittext_linkman_name));
        type(edit, R.id.edittext_linkman_tel, "13900000009");
        tap(edit, R.id.button_submit);
        waitForFinish(edit);
        back(contacts, edit);
        // The edited contact keeps its place at the top and only its phone changes.
        waitForRows(contacts, R.id.listView_family_linkman, "李四 父亲 13900000009", "王五 同事 13900000002");
    }

    @Test
    public void attachmentsAddByCameraEditFromGalleryAndPreview() throws Exception {
        account("13800000007", 3);
        // Storage is marked mounted so the camera path can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Rows.class, MediaStore.AUTHORITY);
        tap(personalTab(), R.id.relativeLayout_set_adjunct_message);
        AttachmentListActivity list = next(AttachmentListActivity.class);
        waitFor("empty text", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Robolectric reports isShown only for a visible view with visible parents, so
                // this waits until the empty text is really on screen.
                return list.findViewById(R.id.textview_empty).isShown();
            }
        });

        tap(list, R.id.button_add_attachment);
        TakeAccesssoryPicActivity take = next(TakeAccesssoryPicActivity.class);
        tap(take, R.id.imageView_takeAccessory_Pic);
        pick("拍照上传");
        // The camera intent is taken off the queue so the result can be returned to the screen as
        // if for it.
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Writes a JPEG at scanned, which acts as the camera filling its output, before the result
        // is delivered.
        String photo = save(scanned);
        // The result carries no data intent; the screen must find the photo at its own output
        // path.
        shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
        type(take, R.id.edittext_accessoryPic_content, "工作证明");
        tap(take, R.id.button_submitAccessory_OK);
        waitForFinish(take);
        back(list, take);
        // A new attachment is listed with its title and the not-reviewed state.
        waitForRows(list, R.id.listview_attachment, "工作证明 未审核");

        tapRow(list, R.id.listview_attachment, 0, R.id.relativeLayout_mine_house_capital);
        TakeAccesssoryPicActivity edit = next(TakeAccesssoryPicActivity.class);
        assertEquals("工作证明", text(edit, R.id.edittext_accessoryPic_content));
        tap(edit, R.id.imageView_takeAccessory_Pic);
        pick("预览大图");
        // The preview screen receives the kept photo's path in the "bitmap" extra.
        assertEquals(photo, next(BigPicDialogActivity.class).getIntent().getStringExtra("bitmap"));
        tap(edit, R.id.imageView_takeAccessory_Pic);
        pick("手机相册");
        // A picture in the gallery folder whose path the media provider answers for the picked
        // content URI.
        String picture = save(new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_1.jpg").getPath());
        answer.clear();
        answer.add(new Object[]{picture});
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returning a content URI makes the screen look the file path up through the media
        // provider, which returns the row set just above.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        tap(edit, R.id.button_submitAccessory_OK);
        waitForFinish(edit);
        back(list, edit);
        waitForRows(list, R.id.listview_attachment, "工作证明 未审核");
        // After resubmitting, the local attachment record points at the gallery picture instead of
        // the camera photo.
        assertEquals(picture, UserAttachment.listAll(UserAttachment.class).get(0).getCachePath());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void areaPickerJoinsTheAddressWritingASameNamedCityOnce() throws Exception {
        account("13800000010", 0);
        // The first-time step one screen is reached from the apply button on the launcher tab.
        tap(currentTab(launch()), R.id.button_applyMoney);
        FirstTimeConfirmInfoOneActivity one = next(FirstTimeConfirmInfoOneActivity.class);
        tap(one, R.id.edit_firstId_BankAddress);
        pick("北京市");
        pick("北京市");
        pick("朝阳区");
        // When the city shares the province's name it is written once in the joined field, so
        // province, city and district here join to two names while the separate fields keep all
        // three.
        assertEquals("北京市朝阳区 北京市 北京市 朝阳区", text(one, R.id.edit_firstId_BankAddress) + " "
                + text(one, R.id.edit_provice_text) + " " + text(one, R.id.edit_city_text) + " "
                + text(one, R.id.edit_area_text));
        tap(one, R.id.edit_firstId_BankAddress);
        pick("广东省");
        pick("广州市");
        pick("天河区");
        // Picking again replaces all fields, and with three different names the joined address
        // keeps every part.
        assertEquals("广东省广州市天河区 广东省 广州市 天河区", text(one, R.id.edit_firstId_BankAddress) + " "
                + text(one, R.id.edit_provice_text) + " " + text(one, R.id.edit_city_text) + " "
                + text(one, R.id.edit_area_text));
    }

    @Test
    public void attachmentStatesShowInTheListAndLimitTheEditScreen() throws Exception {
        account("13800000011", 3);
        String picture = Base64.getEncoder().encodeToString(jpeg());
        long[] ids = new long[3];
        String[] titles = {"收入证明", "房产证明", "社保证明"};
        for (int i = 0; i < 3; i++) {
            // Attachments are created by posting directly, the way the edit screen uploads a
            // camera picture.
            Map<?, ?> data = (Map<?, ?>) new Gson().fromJson(post("/user/editUserAttachment", "userId", userId,
                    "token", token, "title", titles[i], "type", "拍照", "base64Str", picture), Map.class).get("data");
            // Gson parses JSON numbers in an untyped map as Double, so the id is cast and
            // converted.
            ids[i] = ((Double) data.get("id")).longValue();
        }
        // One attachment is failed with a reason and one is passed; the first is left unreviewed.
        backend.reviewAttachment(Long.parseLong(userId), ids[1], false, "照片模糊");
        backend.reviewAttachment(Long.parseLong(userId), ids[2], true, null);
        tap(personalTab(), R.id.relativeLayout_set_adjunct_message);
        AttachmentListActivity list = next(AttachmentListActivity.class);
        waitForRows(list, R.id.listview_attachment, "收入证明 未审核", "房产证明 未通过", "社保证明 已通过");

        tapRow(list, R.id.listview_attachment, 1, R.id.relativeLayout_mine_house_capital);
        TakeAccesssoryPicActivity failed = next(TakeAccesssoryPicActivity.class);
        // A failed attachment shows its review reason on the edit screen.
        assertTrue(failed.findViewById(R.id.relative_pass_status_reason).isShown());
        assertEquals("照片模糊", text(failed, R.id.TextView_pass_status_reason));
        tap(failed, R.id.imageView_takeAccessory_Pic);
        // A failed attachment still offers camera, preview and gallery.
        assertEquals(Arrays.asList("拍照上传", "预览大图", "手机相册"), nextList());
        waitForKept(failed, ids[1]);
        tap(failed, R.id.button_submitAccessory_OK);
        // Submitting a failed attachment without a new picture is refused with a prompt to upload
        // it again.
        waitForToast("请重新上传附件");

        tapRow(list, R.id.listview_attachment, 2, R.id.relativeLayout_mine_house_capital);
        TakeAccesssoryPicActivity passed = next(TakeAccesssoryPicActivity.class);
        assertFalse(passed.findViewById(R.id.relative_pass_status_reason).isShown());
        tap(passed, R.id.imageView_takeAccessory_Pic);
        // A passed attachment can only be previewed.
        assertEquals(Arrays.asList("预览大图"), nextList());
        waitForKept(passed, ids[2]);
    }

    /** Waits until the edit screen has fetched the attachment's picture, kept it on the phone and shows it. */
    private void waitForKept(final Activity screen, final long id) throws Exception {
        // Requires the local record to exist, its cached file to be non-empty and the image view
        // to hold a drawable; any one missing keeps the wait going.
        waitFor("the picture fetched, kept and shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                UserAttachment kept = UserAttachment.findById(UserAttachment.class, id);
                return kept != null && new File(kept.getCachePath()).length() > 0
                        && ((ImageView) screen.findViewById(R.id.imageView_takeAccessory_Pic)).getDrawable() != null;
            }
        });
    }
}

/*
 * Shows a settings screen with the user's credit line, rating name and real name, and sends taps
 * on its rows to other screens. What it shows depends on Constants.LOGIN_USER. With no user it
 * shows fixed local values and hides the logout button. With a user it reads the stored rating,
 * fetching it from the server on a background thread when none is stored, and reads the name from
 * the stored user_info row. Network results come back as Messages to two Handlers, which run on
 * the main thread and so may touch views. initView does this on creation, and onRestart repeats
 * the same refresh when the screen returns.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.CreditRating;
import com.drariren.entity.Result;
import com.drariren.entity.UserInfo;
import com.drariren.utils.CheckUtils;
import com.drariren.utils.Constants;
import com.drariren.utils.FileUtils;
import com.drariren.utils.HttpUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity {

    @Bind(R.id.textView_line_of_credit_content)
    TextView tvCcreditContent;
    @Bind(R.id.quality_rating_tv)
    TextView tvQqualityRating;
    @Bind(R.id.relativeLayout_set_iDCard_message)
    RelativeLayout relativeLayoutSetIDCardMessage;
    @Bind(R.id.relativeLayout_set_chi_iDCardPhone_message)
    RelativeLayout relativeLayoutSetChiIDCardPhoneMessage;
    @Bind(R.id.relativeLayout_set_bankCard_message)
    RelativeLayout relativeLayoutSetBankCardMessage;
    @Bind(R.id.relativeLayout_set_job_info)
    RelativeLayout relativeLayoutSetJobInfo;
    @Bind(R.id.relativeLayout_set_household_contacts)
    RelativeLayout relativeLayoutSetHouseholdContacts;
    @Bind(R.id.relativeLayout_set_adjunct_message)
    RelativeLayout relativeLayoutSetAdjunctMessage;
    @Bind(R.id.relativeLayout_set_change_loginPass)
    RelativeLayout relativeLayoutSetChangeLoginPass;
    @Bind(R.id.relativeLayout_set_change_phone)
    RelativeLayout relativeLayoutSetChangePhone;
    @Bind(R.id.relativeLayout_application_history_records)
    RelativeLayout relativeLayoutApplicationHistoryRecords;
    @Bind(R.id.textView_line_of_name_content)
    TextView textViewLineOfNameContent;
    /**
     * The rating shown on screen: the locally built values when logged out, or the first stored
     * record when logged in. A rating fetched from the server is displayed by the handler without
     * being assigned here.
     */
    CreditRating creditRating;
    @Bind(R.id.button_set_out)
    Button buttonSetOut;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first back
     * press always shows the toast.
     */
    long mExitTime;

    //初始化RatingHandler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 marks a blank server reply and -1 a parsed one, as set by the fetch threads
            // in initView and onRestart. This Handler is built while the activity is constructed
            // on the main thread, so these view updates run there.
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    CreditRating rating = (CreditRating) msg.obj;
                    // An error reply carries no rating, and the screen keeps what it shows.
                    if (rating == null) {
                        break;
                    }
                    // Replaces every stored rating with this one, so the next initView or
                    // onRestart finds a stored record and skips the network request.
                    CreditRating.deleteAll(CreditRating.class);
                    rating.save();
                    //设置界面显示数据
                    tvCcreditContent.setText(rating.getCreditLine() + "元");
                    tvQqualityRating.setText(rating.getName());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * init runs before initView, and initView then binds the views and fills them. The layout must
     * be set first because binding looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
        initView();
    }

    private void initView() {
        // Must run before any bound field is used below; until then every view field is null.
        ButterKnife.bind(this);
        //如果没有登录
        if (Constants.LOGIN_USER == null) {
            // Logout needs a logged-in user, so the button is hidden here. The logout thread in
            // ButtonClickListener reads LOGIN_USER without a null check and relies on this.
            buttonSetOut.setVisibility(View.GONE);
            // Built locally for the logged-out view and never saved, so the stored-rating lookup
            // cannot find it once a user logs in.
            creditRating = new CreditRating();
            creditRating.setYearRate(0.24);
            creditRating.setManageFee(BigDecimal.valueOf(40));
            creditRating.setCreditLine(5000);
            creditRating.setTermLine(6);
            creditRating.setName("HR");

            //设置界面显示数据
            tvCcreditContent.setText(creditRating.getCreditLine() + "元");
            tvQqualityRating.setText(creditRating.getName());
            textViewLineOfNameContent.setText("未登录");
        } else {
            buttonSetOut.setVisibility(View.VISIBLE);
            //如果已登录
            List<CreditRating> ratingList = CreditRating.find(CreditRating.class, null);
            //查询保存到数据库中的creditRating,如果有则直接set数据,如果没有就请求后台数据
            if (ratingList.isEmpty()) {
                // The request runs off the main thread. The credit line and rating views keep
                // their layout text until the handler receives the reply, while the name below is
                // filled at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // LOGIN_USER is read again inside the thread, so it must still be set when
                        // the thread starts running.
                        String creditRatingId = Constants.LOGIN_USER.getCreditRatingId().toString();
                        String token = Constants.LOGIN_USER.getToken();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("creditRatingId", creditRatingId);
                        String ratingStr = HttpUtils.httpPostString(Constants.API_ROOT + "/user/creditRating", params, SettingActivity.this);
                        Message message = new Message();
                        // A blank or null reply is sent as what 0 and shown as a timeout toast.
                        // Any other reply is parsed and sent as what -1 carrying its data, which
                        // may be null.
                        if (StringUtils.isBlank(ratingStr)) {
                            message.what = 0;
                        } else {
                            Result<CreditRating> result = Result.fromJson(ratingStr, CreditRating.class);
                            message.what = -1;
                            message.obj = result.getData();
                        }
                        // sendMessage queues the message for the main thread, where handler
                        // applies it.
                        handler.sendMessage(message);
                    }
                }).start();
            } else {

                // Only the first stored rating is used; the handler keeps a single one by deleting
                // all ratings before each save.
                creditRating = ratingList.get(0);
                //设置界面显示数据
                tvCcreditContent.setText(creditRating.getCreditLine() + "元");
                tvQqualityRating.setText(creditRating.getName());

            }

            //设置真实姓名
            String userId = Constants.LOGIN_USER.getId().toString();
            // The name comes from the stored user_info row whose user_id matches the logged-in
            // user, and the first row returned is used.
            List<UserInfo> list = UserInfo.findWithQuery(UserInfo.class, "select * from user_info where user_id = ? ", userId);
            UserInfo userInfo = list.get(0);
            textViewLineOfNameContent.setText(userInfo.getName());
        }
        // One listener serves all ten clickable views and tells them apart by id in onClick.
        ButtonClickListener bcl = new ButtonClickListener();
        relativeLayoutSetIDCardMessage.setOnClickListener(bcl);
        relativeLayoutSetChiIDCardPhoneMessage.setOnClickListener(bcl);
        relativeLayoutSetBankCardMessage.setOnClickListener(bcl);
        relativeLayoutSetJobInfo.setOnClickListener(bcl);
        relativeLayoutSetHouseholdContacts.setOnClickListener(bcl);
        relativeLayoutSetAdjunctMessage.setOnClickListener(bcl);
        relativeLayoutSetChangeLoginPass.setOnClickListener(bcl);
        relativeLayoutSetChangePhone.setOnClickListener(bcl);
        relativeLayoutApplicationHistoryRecords.setOnClickListener(bcl);
        buttonSetOut.setOnClickListener(bcl);
    }

    /**
     * Repeats initView's refresh when the stopped screen comes back, so a login or logout done on
     * another screen updates the name, rating and logout button here. Views and listeners are
     * already bound and are not set again. A change to the refresh logic has to be made in both
     * methods.
     */
    @Override
    protected void onRestart() {
        //如果没有登录
        if (Constants.LOGIN_USER == null) {
            buttonSetOut.setVisibility(View.GONE);
            creditRating = new CreditRating();
            creditRating.setYearRate(0.24);
            creditRating.setManageFee(BigDecimal.valueOf(40));
            creditRating.setCreditLine(5000);
            creditRating.setTermLine(6);
            creditRating.setName("HR");

            //设置界面显示数据
            tvCcreditContent.setText(creditRating.getCreditLine() + "元");
            tvQqualityRating.setText(creditRating.getName());
            textViewLineOfNameContent.setText("未登录");
        } else {
            buttonSetOut.setVisibility(View.VISIBLE);
            //如果已登录
            List<CreditRating> ratingList = CreditRating.find(CreditRating.class, null);
            //查询保存到数据库中的creditRating,如果有则直接set数据,如果没有就请求后台数据
            if (ratingList.isEmpty()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String creditRatingId = Constants.LOGIN_USER.getCreditRatingId().toString();
                        String token = Constants.LOGIN_USER.getToken();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("creditRatingId", creditRatingId);
                        String ratingStr = HttpUtils.httpPostString(Constants.API_ROOT + "/user/creditRating", params, SettingActivity.this);
                        Message message = new Message();
                        if (StringUtils.isBlank(ratingStr)) {
                            message.what = 0;
                        } else {
                            Result<CreditRating> result = Result.fromJson(ratingStr, CreditRating.class);
                            message.what = -1;
                            message.obj = result.getData();
                        }
                        handler.sendMessage(message);
                    }
                }).start();
            } else {

                creditRating = ratingList.get(0);
                //设置界面显示数据
                tvCcreditContent.setText(creditRating.getCreditLine() + "元");
                tvQqualityRating.setText(creditRating.getName());
            }

            //设置真实姓名
            String userId = Constants.LOGIN_USER.getId().toString();
            List<UserInfo> list = UserInfo.findWithQuery(UserInfo.class, "select * from user_info where user_id = ? ", userId);
            UserInfo userInfo = list.get(0);
            textViewLineOfNameContent.setText(userInfo.getName());
        }
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled as a double press: a press more than 2000 ms after the last toast shows
        // the toast again. For example, presses at 10000 and 12500 ms both toast, while presses at
        // 10000 and 11500 ms, 1500 ms apart, send the app home.
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Instead of finishing, this starts the home screen in a new task, so this
                // activity is not finished and its task moves to the background.
                Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(mHomeIntent);
            }
            // Back is always consumed here, so the base class never acts on it.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    /**
     * Rows for personal data go through CheckUtils.checkUserState with the screen to open. The
     * password and phone rows check login themselves and open LoginActivity when no user is set.
     * The logout button posts to the server on a background thread.
     */
    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relativeLayout_set_iDCard_message:
                    CheckUtils.checkUserState(SettingActivity.this, IdCardMessageActivity.class);
                    break;
                case R.id.relativeLayout_set_chi_iDCardPhone_message:
                    CheckUtils.checkUserState(SettingActivity.this, TakeIdCardMakePicActivity.class);
                    break;
                case R.id.relativeLayout_set_bankCard_message:
                    CheckUtils.checkUserState(SettingActivity.this, BankCardInfoActivity.class);
                    break;
                case R.id.relativeLayout_set_job_info:
                    CheckUtils.checkUserState(SettingActivity.this, JobInfoActivity.class);
                    break;
                case R.id.relativeLayout_set_household_contacts:
                    CheckUtils.checkUserState(SettingActivity.this, ContactInfoActivity.class);
                    break;
                case R.id.relativeLayout_set_adjunct_message:
                    CheckUtils.checkUserState(SettingActivity.this, AttachmentListActivity.class);
                    break;
                case R.id.relativeLayout_set_change_loginPass:
                    if (Constants.LOGIN_USER == null) {
                        Intent loginIntent = new Intent(SettingActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        Intent changePassword = new Intent(SettingActivity.this, ChangePasswordActivity.class);
                        startActivity(changePassword);
                    }
                    break;
                case R.id.relativeLayout_set_change_phone:
                    if (Constants.LOGIN_USER == null) {
                        Intent loginIntent = new Intent(SettingActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        Intent changePhone = new Intent(SettingActivity.this, ChangePhoneActivity.class);
                        startActivity(changePhone);
                    }
                    break;
                case R.id.relativeLayout_application_history_records:
                    CheckUtils.checkUserState(SettingActivity.this, ApplyRecordHistoryActivity.class);
                    break;
                case R.id.button_set_out:
                    // The request and its parsing run off the main thread. The outcome goes to
                    // logoutHanlder as what 0 for a blank reply, or as -1 with the parsed Result.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("userId", Constants.LOGIN_USER.getId().toString());
                            params.put("token", Constants.LOGIN_USER.getToken());
                            String jsonStr = HttpUtils.httpPostString(Constants.API_ROOT + "/user/logout", params, SettingActivity.this);
                            if (StringUtils.isBlank(jsonStr)) {
                                message.what = 0;
                            } else {
                                Result<HashMap> result = Result.fromJson(jsonStr, HashMap.class);
                                message.obj = result;
                                message.what = -1;
                            }
                            logoutHanlder.sendMessage(message);
                        }
                    }).start();
                    break;
            }
        }
    }

    /**
     * Applies the logout outcome on the main thread. what 0 shows the timeout toast. For what -1,
     * a code of "1" only shows the server's message and leaves the user logged in, while any other
     * code clears the user and cached files and opens LoginActivity.
     */
    Handler logoutHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    Result<HashMap> logoutResult = (Result<HashMap>) msg.obj;
                    // The code is compared as a string, so any value other than "1", such as "0",
                    // is taken as a completed logout.
                    if (logoutResult.getCode().equals("1")) {
                        showShortToast(logoutResult.getMsg());
                    } else {
                        //注销成功,删除缓存数据,跳转页面到登录页面
                        Constants.LOGIN_USER = null;
                        // Deletes the two cache files alongside clearing LOGIN_USER; stored
                        // CreditRating and UserInfo records are left as they are.
                        FileUtils.deleteCache("apply.txt");
                        FileUtils.deleteCache("user.txt");
                        showShortToast(logoutResult.getMsg());
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}

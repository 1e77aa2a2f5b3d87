/*
 * Lets the logged-in user move their account to a new mobile number. After the layout is set and
 * the views are bound, two buttons share one listener. One validates the new number, requests an
 * SMS code from /user/registCode and starts a 60-second countdown on success. The other validates
 * every field and posts the change to /user/changePhone. Both requests run in AsyncTasks whose
 * results come back on the UI thread. A successful change replaces the global Constants.LOGIN_USER
 * and its stored copy, updates the number held by the ZXApi client and closes the screen.
 */
package com.drariren.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.entity.User;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;
import com.drariren.utils.ValidateUtils;
import com.zx.android.api.APICallback;
import com.zx.android.api.ConfigureObject;
import com.zx.android.api.ZXApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号
 */
public class ChangePhoneActivity extends BaseActivity {

    @Bind(R.id.editText_old_tel_num)
    /**
     * 原用户手机号
     */
    EditText editTextOldTelNum;
    @Bind(R.id.edittext_password)
    /**
     * 登录密码
     */
    EditText edittextPassword;
    @Bind(R.id.edittext_new_tel_num)
    /**
     * 新手机号
     */
    EditText edittextNewTelNum;
    @Bind(R.id.edittext_sms_auth_code)
    /**
     * 新手机验证码
     */
    EditText edittextSmsAuthCode;
    @Bind(R.id.button_obtain_sms_auth_code)
    /**
     * 获取短信验证码
     */
    Button buttonObtainSmsAuthCode;
    @Bind(R.id.button_confirm)
    /**
     * 确认修改
     */
    Button buttonConfirm;
    /**
     * 验证码倒计时
     */
    TimeCount timeCount;

    /**
     * Shared by both tasks to parse replies and to turn the change reply's data into a User.
     */
    private Gson gson = new Gson();
    /**
     * Configured in initApi, used after a successful change to sync the new number, then destroyed
     * just before the screen finishes.
     */
    ZXApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        // init comes from BaseActivity. initView must follow setContentView, because binding looks
        // up views in the layout just set.
        init();
        initView();
    }

    private void initView() {
        ButterKnife.bind(this);
        initApi();
        // 60000 ms in total with a tick every 1000 ms, so the send button counts down about 60
        // seconds before it can be pressed again. The timer is created here but only started when
        // a code request succeeds.
        this.timeCount = new TimeCount(60000, 1000);
        ButtonListener buttonListener = new ButtonListener();
        // Prefills the old number from the logged-in user, so Constants.LOGIN_USER must be set
        // before this screen opens.
        editTextOldTelNum.setText(Constants.LOGIN_USER.getPhone());
        buttonObtainSmsAuthCode.setOnClickListener(buttonListener);
        buttonConfirm.setOnClickListener(buttonListener);
    }

    private void initApi() {
        api = ZXApi.getInstance();
        ConfigureObject configureObject = new ConfigureObject();
        configureObject.setAppId(Constants.CLIENT_APP_ID);
        configureObject.setAppSecret(Constants.CLIENT_APP_SECRET);
        // A failed configure only shows a toast. The screen stays usable, and the api instance is
        // still used later.
        boolean suc = api.configure(this, configureObject);
        if (!suc) {
            showShortToast("初始化失败，请联系客服！");
        }
    }

    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // All four fields are read on every click, whichever button was pressed, so each case
            // works from the same snapshot of the form.
            String phoneOld = editTextOldTelNum.getText().toString();
            String phoneNew = edittextNewTelNum.getText().toString();
            String password = edittextPassword.getText().toString();
            String code = edittextSmsAuthCode.getText().toString();
            switch (v.getId()) {
                case R.id.button_obtain_sms_auth_code:
                    if (StringUtils.isBlank(phoneNew)) {
                        showShortToast("请输入新手机号");
                    } else if (!ValidateUtils.isMobile(phoneNew)) {
                        showShortToast("新手机号格式不正确");
                    } else {
                        // Only the new number and the SMS token constant are sent; the old number
                        // and the password play no part in requesting a code.
                        Map<String, String> param = new HashMap<>();
                        param.put("phone", phoneNew);
                        param.put("token", Constants.SMS_CODE_TOKEN);
                        new CodeAsyncTask().execute(param);
                    }
                    break;
                case R.id.button_confirm:
                    // Checks run in form order and stop at the first failure, so only one toast
                    // shows. For example, a valid old number with a blank password reports 请输入密码
                    // and never checks the new number.
                    if (StringUtils.isBlank(phoneOld)) {
                        showShortToast("请输入原手机号");
                    } else if (!ValidateUtils.isMobile(phoneOld)) {
                        showShortToast("原手机号格式不正确");
                    } else if (StringUtils.isBlank(password)) {
                        showShortToast("请输入密码");
                    } else if (StringUtils.isBlank(phoneNew)) {
                        showShortToast("请输入新手机号");
                    } else if (!ValidateUtils.isMobile(phoneNew)) {
                        showShortToast("新手机号格式不正确");
                    } else if (StringUtils.isBlank(code)) {
                        showShortToast("请输入手机验证码");
                    } else {
                        // The old number is validated above but not included. The server gets the
                        // session token, user id, password, new number and SMS code.
                        Map<String, String> p = new HashMap<>();
                        String token = Constants.LOGIN_USER.getToken();
                        Long userId = Constants.LOGIN_USER.getId();
                        p.put("token", token);
                        // getId returns a Long, so a null id here would throw before the request
                        // is sent.
                        p.put("userId", userId.toString());
                        p.put("password", password);
                        p.put("newPhone", phoneNew);
                        p.put("code", code);
                        new ChangePhoneAsyncTask().execute(p);
                    }
                    break;
            }
        }
    }

    /**
     * 获取验证码异步任务
     */
    private class CodeAsyncTask extends AsyncTask<Map, Void, Result<HashMap>> {
        @Override
        protected Result<HashMap> doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/registCode", params[0], ChangePhoneActivity.this);
            // Parsing with the raw Result.class leaves the data untyped; this task reads only the
            // code and the message.
            Result<HashMap> resultObject = gson.fromJson(result, Result.class);
            return resultObject;
        }

        protected void onPostExecute(Result result) {
            // Code "0" means success and starts the countdown, which locks the button. Any other
            // code shows the server's message and leaves the button pressable.
            if ("0".equals(result.getCode())) {
                timeCount.start();
            } else {
                showShortToast(result.getMsg());
            }
        }
    }

    /**
     * 修改手机号异步任务
     */
    private class ChangePhoneAsyncTask extends AsyncTask<Map, Void, Result<User>> {
        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Result<User> doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/changePhone", params[0], ChangePhoneActivity.this);
            Result<User> resultObject = gson.fromJson(result, Result.class);
            return resultObject;
        }

        protected void onPostExecute(Result result) {
            if ("0".equals(result.getCode())) {
                showShortToast(result.getMsg());
                // Gson fills the raw Result's data without type information, so it arrives as a
                // generic map. Serializing it back to JSON and parsing it as User gives a typed
                // object.
                String json = gson.toJson(result.getData());
                User loginUser = gson.fromJson(json,User.class);
                /*
                 * 同步更新第三方接口中的手机号
                 */
                api.updateMobileNo(loginUser.getId() + "", loginUser.getPhone(), new APICallback() {
                    @Override
                    public void updateMobileNo_Callback(int code, String message) {
                        super.updateMobileNo_Callback(code, message);
                    }
                });
                // The token from the current session is copied onto the new user, so later
                // requests keep using it in place of any token in the reply.
                String token = Constants.LOGIN_USER.getToken();
                loginUser.setToken(token);
                Constants.LOGIN_USER = loginUser;
                // Stored User records are cleared before the save, so the newly saved user
                // replaces the earlier stored ones.
                User.deleteAll(User.class);
                loginUser.save();
                showShortToast(result.getMsg());
                // Releases the client this screen configured in initApi before the screen
                // finishes.
                api.destroy();
                ChangePhoneActivity.this.finish();
            } else {
                showShortToast(result.getMsg());
            }
            // Runs on both branches, so the dialog opened in onPreExecute closes whether or not
            // the change succeeded.
            closeWaitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, so it no longer holds it or updates its button.
        timeCount.cancel();
        super.onDestroy();
    }

    /**
     * 发送验证码倒计时
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            buttonObtainSmsAuthCode.setText("重新获取");
            buttonObtainSmsAuthCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is turned off on every tick, so the button stays locked through the
            // whole countdown until onFinish restores it.
            buttonObtainSmsAuthCode.setClickable(false);
            // Integer division floors the remaining time: 59999 ms shows 59s and 1500 ms shows 1s.
            buttonObtainSmsAuthCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }
}

/*
 * Password-reset screen that takes a phone number, an SMS code, an optional ID-card number and a
 * new password. One button requests an SMS code and the other submits the reset. Each request runs
 * its HTTP POST on a new background thread and posts the outcome to a main-thread Handler. A
 * message with what = 0 means a blank response, and what = -1 carries the parsed Result. A
 * successful code request starts a 60-second countdown that locks the request button until it
 * ends.
 */
package com.drariren.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;
import com.drariren.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPasswrodActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.edittext_tel_num)
    EditText edittextTelNum;
    @Bind(R.id.edittext_sms_auth_code)
    EditText edittextSmsAuthCode;
    @Bind(R.id.edittext_id_card)
    EditText edittextIdCard;
    @Bind(R.id.edittext_new_password)
    EditText edittextNewPassword;

    @Bind(R.id.button_obtain_sms_auth_code)
    Button buttonObtainSmsAuthCode;
    @Bind(R.id.button_reset_password)
    Button buttonResetPassword;

    /**
     * Created in initView and cancelled in onDestroy; it is started only when the server accepts
     * an SMS code request.
     */
    TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        init();
        initView();
    }

    private void initView() {
        ButterKnife.bind(this);
        // Runs 60000 ms with a tick every 1000 ms, so the button label counts down about sixty
        // times before onFinish restores it.
        timeCount = new TimeCount(60000, 1000);
        buttonObtainSmsAuthCode.setOnClickListener(this);
        buttonResetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_obtain_sms_auth_code:
                // Read on the main thread and captured as final, because the worker thread below
                // must not touch the EditText.
                final String phone = edittextTelNum.getText().toString();
                if (!ValidateUtils.isMobile(phone)) {
                    showShortToast("请输入正确的手机号码！");
                    return;
                }
                // The network call runs off the main thread; its result reaches the UI only
                // through sendCodeHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        Map<String, String> param = new HashMap<>();
                        param.put("phone", phone);
                        param.put("token", Constants.SMS_CODE_TOKEN);
                        // The endpoint path picks the request; the phone and a fixed token are
                        // sent as form parameters.
                        String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/forgetPasswordCode", param, ForgetPasswrodActivity.this);
                        // A blank body is treated as a failed connection (what = 0); any other
                        // body is parsed and sent with what = -1.
                        if (StringUtils.isBlank(result)) {
                            message.what = 0;
                        } else {
                            // Parsed on the worker thread, so the handler receives a ready Result
                            // object in msg.obj.
                            Result data = Result.fromJson(result, HashMap.class);
                            message.obj = data;
                            message.what = -1;
                        }
                        // The Handler was created when the activity was built on the main thread,
                        // so handleMessage runs there and can update views.
                        sendCodeHandler.sendMessage(message);
                    }
                }).start();
                break;
            case R.id.button_reset_password:
                // All four inputs are read before validation so the worker thread gets fixed
                // copies.
                final String resetPhone = edittextTelNum.getText().toString();
                final String code = edittextSmsAuthCode.getText().toString();
                final String idcard = edittextIdCard.getText().toString();
                final String password = edittextNewPassword.getText().toString();
                if (!ValidateUtils.isMobile(resetPhone)) {
                    showShortToast("请输入正确的手机号！");
                    return;
                }
                if (StringUtils.isBlank(code)) {
                    showShortToast("请输入手机验证码");
                    return;
                }
                // The ID-card number is optional; it is checked only when something was typed, and
                // an empty value is still sent as "idcard".
                if (!StringUtils.isBlank(idcard) && !ValidateUtils.isIDCard(idcard)) {
                    showShortToast("请输入正确的身份证号");
                    return;
                }
                // The toast states the rule that isPassword is expected to enforce: 6 to 16
                // characters.
                if (!ValidateUtils.isPassword(password)) {
                    showShortToast("请输入6-16位密码");
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        Map<String, String> param = new HashMap<>();
                        param.put("phone", resetPhone);
                        param.put("password", password);
                        param.put("idcard", idcard);
                        param.put("code", code);
                        String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/reset", param, ForgetPasswrodActivity.this);
                        if (StringUtils.isBlank(result)) {
                            message.what = 0;
                        } else {
                            Result data = Result.fromJson(result, HashMap.class);
                            message.obj = data;
                            message.what = -1;
                        }
                        resetPasswordHandler.sendMessage(message);
                    }
                }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, so it no longer holds it or updates its button.
        timeCount.cancel();
        super.onDestroy();
    }

    /**
     * Keeps the SMS button disabled during the countdown and shows the seconds left on it.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick rather than once, so the button stays locked for the
            // whole countdown.
            buttonObtainSmsAuthCode.setClickable(false);
            // Integer division drops the fraction, e.g. 42500 ms left shows "42s后重新获取".
            buttonObtainSmsAuthCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            buttonObtainSmsAuthCode.setText("重新获取");
            buttonObtainSmsAuthCode.setClickable(true);
        }
    }

    //发送验证码处理
    Handler sendCodeHandler = new Handler() {
        // A server code of "0" starts the countdown; any other code shows the server's message and
        // leaves the button usable.
        @Override
        public void handleMessage(Message msg) {
            Result data;
            switch (msg.what) {
                case -1:
                    data = (Result) msg.obj;
                    if ("0".equals(data.getCode())) {
                        //倒计时部分
                        timeCount.start();
                    } else {
                        showLongToast(data.getMsg());
                    }
                    break;
                // what = 0 comes from a blank HTTP response and is reported as a connection
                // timeout.
                case 0:
                    showShortToast("连接超时");
                    break;
                default:
                    break;
            }

        }
    };

    //重置密码处理
    Handler resetPasswordHandler = new Handler() {
        // On success ("0") the screen closes and still shows the server's message; on failure the
        // message is shown and the user stays on the form.
        @Override
        public void handleMessage(Message msg) {
            Result data;
            switch (msg.what) {
                case -1:
                    data = (Result) msg.obj;
                    if ("0".equals(data.getCode())) {
                        finish();
                        showShortToast(data.getMsg());
                    } else {
                        showShortToast(data.getMsg());
                    }
                    break;
                case 0:
                    showShortToast("连接超时");
                    break;
                default:
                    break;
            }

        }
    };

}

/*
 * Runs phone-number registration with an SMS code, then logs the user straight in. Pressing the
 * code button validates the number and runs CodeTask, and on success a 60-second countdown starts
 * on that button. Pressing register validates the four inputs and runs RegistTask with device
 * details. After a successful registration, a background thread posts the login request and hands
 * the reply to registLoginHandler. That handler runs on the UI thread, stores the returned user
 * records, sets Constants.LOGIN_USER, starts push, location and the device upload, and opens
 * MainActivity. Work off the UI thread reports back only through AsyncTask callbacks or Handler
 * messages.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.entity.CreditRating;
import com.drariren.entity.Result;
import com.drariren.entity.User;
import com.drariren.entity.UserBank;
import com.drariren.entity.UserInfo;
import com.drariren.entity.UserJob;
import com.drariren.listener.MyLocationListener;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;
import com.drariren.utils.SystemUtils;
import com.drariren.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机验证码注册
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Filled in by ButterKnife.bind in initView; every bound field stays null until then, so no
     * listener may be set earlier.
     */
    @Bind(R.id.edittext_tel_num)
    EditText editTextTelNum;
    @Bind(R.id.button_register_obtain_sms_auth_code)
    Button buttonRegisterObtainSmsAuthCode;
    @Bind(R.id.edittext_sms_auth_code)
    EditText edittextSmsAuthCode;
    @Bind(R.id.edittext_password_registe)
    EditText edittextPasswordRegiste;
    @Bind(R.id.edittext_password_two)
    EditText edittextPasswordTwo;
    @Bind(R.id.button_register)
    Button buttonRegister;
    @Bind(R.id.imageButton_display_pwd)
    ImageButton imageButtonDisplayPwd;
    @Bind(R.id.imageButton_display_pwd_two)
    ImageButton imageButtonDisplayPwdTwo;

    /**
     * False means the first password field is masked; each press of its eye button flips this flag
     * together with the icon and the transformation.
     */
    private boolean imageButtonFlag = false;
    /**
     * Same rule for the confirmation field, kept separately so the two fields toggle
     * independently.
     */
    private boolean imageButtonFlagTwo = false;//密码密文标示

    /**
     * Created once per screen in initView with a 60000 ms span and 1000 ms steps; started by
     * CodeTask on success and cancelled in onDestroy.
     */
    TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // init is inherited and runs before initView binds the views.
        init();
        initView();
    }

    private void initView() {
        // Binding has to come first, because the listener assignments below dereference the bound
        // fields.
        ButterKnife.bind(this);

        timeCount = new TimeCount(60000, 1000);

        // One listener instance serves all four buttons; its onClick branches on the clicked
        // view's id.
        ButtonClickListener listener = new ButtonClickListener();
        buttonRegisterObtainSmsAuthCode.setOnClickListener(listener);
        imageButtonDisplayPwd.setOnClickListener(listener);
        imageButtonDisplayPwdTwo.setOnClickListener(listener);
        buttonRegister.setOnClickListener(listener);


    }
    /**
     * 开启推送
     */
    private void startPush(){
        // 以apikey的方式登录
        PushManager.startWork(getApplicationContext(),
                0,  "YOUR_BAIDU_PUSH_API_KEY");
    }
    /**
     * 定位服务
     */
    private void location() {
        // 初始化》监听
        Constants.LOCATION_LISTENER = new MyLocationListener();
        // 初始化》百度客户端
        Constants.LOCATION_CLIENT = new LocationClient(getApplicationContext());
        // 注册监听
        Constants.LOCATION_CLIENT.registerLocationListener(Constants.LOCATION_LISTENER);
        // 设置配置信息
        Constants.LOCATION_CLIENT.setLocOption(initLocation());
        // 开始定位
        if (!Constants.LOCATION_CLIENT.isStarted()) {
            // Reached on each call, because the client tested above is the new one just stored in
            // Constants, replacing any earlier listener and client.
            Constants.LOCATION_CLIENT.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, so it no longer holds it or updates its button.
        timeCount.cancel();
        super.onDestroy();
    }

    /**
     * Builds the options for a single high-accuracy fix with address and location description, in
     * the bd09ll coordinate system; every call returns a new object.
     */
    private LocationClientOption initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
        option.setCoorType("bd09ll");// 返回的定位结果坐标系
        option.setScanSpan(0);// 0 即仅定位一次
        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);// 使用gps
        option.setLocationNotify(true);// gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(false);// 不需要POI结果
        option.setIgnoreKillProcess(true);// stop的时候不杀死定位进程
        option.SetIgnoreCacheException(false);// 收集CRASH信息
        option.setEnableSimulateGps(false);// 过滤GPS仿真结果
        return option;
    }
    /**
     * 上传设备信息
     */
    private void uploadUserDevice() {
        // The upload runs on a plain thread, keeping the network call off the UI thread, and
        // reports back only through uploadUserDeviceHandler. It reads Constants.LOGIN_USER, so
        // that must be set before this method runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String,String> param = new HashMap<>();
                param.put("userId",""+Constants.LOGIN_USER.getId());
                param.put("token",Constants.LOGIN_USER.getToken());
                Map<String,String> systemInfo = SystemUtils.getSystemInfo(RegisterActivity.this);
                param.put("imsi",systemInfo.get("imsi"));
                param.put("imei",systemInfo.get("imei"));
                param.put("brand",systemInfo.get("manufacturer"));
                param.put("model",systemInfo.get("model"));
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/uploadDeviceInfo", param, RegisterActivity.this);
                // A blank reply becomes message 0, shown as a timeout; any other reply is parsed
                // into message -1, which the handler does not act on.
                if (StringUtils.isBlank(result)) {
                    message.what = 0;
                }else {
                    message.what = -1;
                    Result data = Result.fromJson(result, HashMap.class);
                    message.obj = data;
                }
                uploadUserDeviceHandler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Created during construction on the UI thread, so it handles messages there and may show
     * toasts.
     */
    Handler uploadUserDeviceHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showShortToast("连接超时");
                    break;
            }
        }
    };
    /**
     * Drives the SMS button between requests: each tick keeps it unclickable and shows the seconds
     * left, and the finish makes it clickable again with a retry label.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            buttonRegisterObtainSmsAuthCode.setText("重新获取");
            buttonRegisterObtainSmsAuthCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            buttonRegisterObtainSmsAuthCode.setClickable(false);
            // Whole seconds are truncated, so with 42500 ms left the label reads 42s.
            buttonRegisterObtainSmsAuthCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }

    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String phone;
            switch (v.getId()) {
                case R.id.button_register_obtain_sms_auth_code:
                    //获取验证码
                    phone = editTextTelNum.getText().toString();
                    // Only a number that passes ValidateUtils.isMobile is sent, and the request
                    // also carries the fixed SMS token from Constants.
                    if (ValidateUtils.isMobile(phone)) {
                        //进行请求验证码
                        Map<String, String> param = new HashMap<>();
                        param.put("phone", phone);
                        param.put("token", Constants.SMS_CODE_TOKEN);

                        // A new task is created on each press, because an AsyncTask instance can
                        // execute only once.
                        new CodeTask().execute(param);
                    } else {
                        showShortToast("请输入正确的电话号码！");
                    }
                    break;
                case R.id.imageButton_display_pwd:
                    // When the password is shown, this switches it back to masked text and the
                    // closed-eye icon; otherwise it shows plain text and the open-eye icon.
                    if (imageButtonFlag) {
                        imageButtonDisplayPwd.setImageResource(R.drawable.ac_eye);
                        //隐藏密码
                        edittextPasswordRegiste.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        imageButtonFlag = false;
                    } else {
                        imageButtonDisplayPwd.setImageResource(R.drawable.ac_open_eye);
                        //显示密码
                        edittextPasswordRegiste.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        imageButtonFlag = true;
                    }
                    break;
                case R.id.imageButton_display_pwd_two:
                    if (imageButtonFlagTwo) {
                        imageButtonDisplayPwdTwo.setImageResource(R.drawable.ac_eye);
                        //隐藏密码
                        edittextPasswordTwo.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        imageButtonFlagTwo = false;
                    } else {
                        imageButtonDisplayPwdTwo.setImageResource(R.drawable.ac_open_eye);
                        //显示密码
                        edittextPasswordTwo.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        imageButtonFlagTwo = true;
                    }
                    break;
                case R.id.button_register:
                    phone = editTextTelNum.getText().toString();
                    String code = edittextSmsAuthCode.getText().toString();
                    String password = edittextPasswordRegiste.getText().toString();
                    String passwordTwo = edittextPasswordTwo.getText().toString();
                    // The checks run in the order phone, code, password, confirmation. The first
                    // failure shows its toast and leaves onClick without sending anything.
                    if (!ValidateUtils.isMobile(phone)) {
                        showShortToast("请输入正确的手机号！");
                        return;
                    }
                    if (StringUtils.isBlank(code)) {
                        showShortToast("请输入手机验证码！");
                        return;
                    }
                    if (!ValidateUtils.isPassword(password)) {
                        showShortToast("请输入6-16位密码！");
                        return;
                    }
                    // Compared only after the first password passes, so a mismatch is reported
                    // only for a valid password.
                    if (!password.equals(passwordTwo)) {
                        showShortToast("确认密码与密码不匹配！");
                        return;
                    }

                    // Device details come from SystemUtils.getSystemInfo; phoneOs prefixes
                    // osVersion with "Android ", so an osVersion of 9 is sent as "Android 9".
                    Map<String,String> systemInof = SystemUtils.getSystemInfo(RegisterActivity.this);
                    Map<String, String> registParam = new HashMap<>();
                    registParam.put("code", code);
                    registParam.put("phone", phone);
                    registParam.put("password", password);
                    registParam.put("imei", systemInof.get("imei"));
                    registParam.put("imsi", systemInof.get("imsi"));
                    registParam.put("phoneBrand", systemInof.get("manufacturer"));
                    registParam.put("phoneModel", systemInof.get("model"));
                    registParam.put("phoneOs", "Android "+ systemInof.get("osVersion"));
                    // The app version and channel code are fixed strings sent with every
                    // registration.
                    registParam.put("appVersion", "1.0.4.beta");
                    registParam.put("channelCode","a001");

                    new RegistTask().execute(registParam);
                    break;
            }
        }
    }

    class CodeTask extends AsyncTask<Map, Void, Result> {

        @Override
        protected Result doInBackground(Map... params) {
            // Runs off the UI thread. If the reply is null or empty, Gson yields null, and
            // onPostExecute reports that as a connection timeout.
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/registCode", params[0], RegisterActivity.this);
            Result resultObject = gson.fromJson(result, Result.class);
            return resultObject;
        }

        @Override
        protected void onPostExecute(Result result) {
            if (result == null) {
                showShortToast("连接超时");
                return;
            }
            // Only code "0" starts the countdown; any other code shows the server's message and
            // leaves the button as it was.
            if ("0".equals(result.getCode())) {
                timeCount.start();
            } else {
                showLongToast(result.getMsg());
            }
        }
    }

    class RegistTask extends AsyncTask<Map, Void, Result> {

        @Override
        protected void onPreExecute() {
            // The wait dialog opened here is closed in every branch of onPostExecute.
            showWaitDialog();
        }

        @Override
        protected Result doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/regist", params[0], RegisterActivity.this);
            Result resultObject = gson.fromJson(result, Result.class);
            return resultObject;
        }

        @Override
        protected void onPostExecute(Result result) {
            if (result == null) {
                showShortToast("连接超时");
                closeWaitDialog();
            } else {
                if ("0".equals(result.getCode())) {
                    showShortToast(result.getMsg());
                    // The round trip through JSON turns the loosely typed data into a User; only
                    // its phone is used below, for the login request.
                    final User loginUser = gson.fromJson(gson.toJson(result.getData()), User.class);
                    // The password is read here, on the UI thread as registration succeeds, so
                    // login uses the password that was registered.
                    final String password = edittextPasswordRegiste.getText().toString();

                    // Login runs on its own thread and reports through registLoginHandler: a blank
                    // reply becomes message 0, and any other reply is parsed into message -1.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            Map<String, String> loginParam = new HashMap<>();
                            loginParam.put("phone", loginUser.getPhone());
                            loginParam.put("password", password);
                            String loginResult = HttpUtils.httpPostString(Constants.API_ROOT + "/user/login", loginParam, RegisterActivity.this);
                            if (StringUtils.isBlank(loginResult)) {
                                message.what = 0;
                            }else {
                                message.what = -1;
                                Result<HashMap> data = Result.fromJson(loginResult, HashMap.class);
                                message.obj = data;
                            }
                            registLoginHandler.sendMessage(message);
                        }
                    }).start();

                } else {
                    showShortToast(result.getMsg());
                }
                // Reached for both the success code and an error code; on success the dialog
                // closes while the login thread may still be running.
                closeWaitDialog();
            }

        }
    }

    /**
     * Used by both tasks and by registLoginHandler for JSON conversion; field initializers run
     * before onCreate, so it is ready for them.
     */
    private Gson gson = new Gson();
    /**
     * Also bound to the UI thread, so it may touch the store, toasts and activities. Message 0
     * shows a timeout, and message -1 carries the parsed login reply.
     */
    Handler registLoginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    Result<HashMap> mapResult = (Result) msg.obj;
                    // Only code "0" with a user in data counts as a login. Then the user, info,
                    // bank, job and rating entries are read from data.
                    if(!"0".equals(mapResult.getCode()) || mapResult.getData() == null || mapResult.getData().get("user") == null){
                        showShortToast(mapResult.getMsg());
                    }else {
                        Map<String,String> data = mapResult.getData();
                        // Each entry takes the same JSON round trip; an absent entry gives null,
                        // and null objects are skipped below.
                        User loginUser = gson.fromJson(gson.toJson(data.get("user")),User.class);
                        UserInfo userInfo = gson.fromJson(gson.toJson(data.get("userInfo")), UserInfo.class);
                        UserBank userBank = gson.fromJson(gson.toJson(data.get("userBank")), UserBank.class);
                        UserJob userJob = gson.fromJson(gson.toJson(data.get("userJob")),UserJob.class);
                        CreditRating creditRating = gson.fromJson(gson.toJson(data.get("creditRating")),CreditRating.class);

                        // For each record type, existing rows are deleted before the new one is
                        // saved, and only when the new one is present, so a missing entry leaves
                        // older rows in place.
                        if (userInfo != null) {
                            UserInfo.deleteAll(UserInfo.class);
                            userInfo.save();
                        }
                        if (userBank !=null) {
                            UserBank.deleteAll(UserBank.class);
                            userBank.save();
                        }
                        if (userJob != null) {
                            UserJob.deleteAll(UserJob.class);
                            userJob.save();
                        }
                        if (creditRating != null) {
                            CreditRating.deleteAll(CreditRating.class);
                            creditRating.save();
                        }
                        // LOGIN_USER must be set before uploadUserDevice below, because that
                        // method's thread reads its id and token.
                        Constants.LOGIN_USER = loginUser;
                        User.deleteAll(User.class);
                        loginUser.save();

                        // Push, location and the device upload start only after a stored login,
                        // and MainActivity opens on top of this screen, which is not finished.
                        startPush();
                        location();
                        uploadUserDevice();
                        Intent mainIntent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                    }
                    // Set after any parsed reply, success or failure, but not after message 0.
                    Constants.IS_START = true;
                    break;
            }
        }
    };
}

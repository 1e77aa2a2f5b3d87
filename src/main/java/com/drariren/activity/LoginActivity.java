/*
 * Runs the phone-and-password login screen. A click validates the input and starts a LoginTask,
 * which posts the form on a background thread. On success it may store the credentials, replaces
 * the locally saved user records, sets Constants.LOGIN_USER, starts push, location and a device
 * upload, and then opens MainActivity. Failed attempts are counted in loginFailedCount, and from
 * the third one on a captcha image is fetched and its entry field becomes required. Background
 * threads never touch views directly: they send Messages to Handlers created with the activity,
 * whose handleMessage runs on the main thread.
 */
package com.drariren.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.entity.CreditRating;
import com.drariren.entity.LoginInfo;
import com.drariren.entity.Result;
import com.drariren.entity.User;
import com.drariren.entity.UserBank;
import com.drariren.entity.UserInfo;
import com.drariren.entity.UserJob;
import com.drariren.listener.MyLocationListener;
import com.drariren.utils.Constants;
import com.drariren.utils.FileUtils;
import com.drariren.utils.HttpUtils;
import com.drariren.utils.SystemUtils;
import com.drariren.utils.ValidateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录Activity
 *
 */
public class LoginActivity extends BaseActivity {

    /**
     * ButterKnife.bind fills these five fields in onCreate, so they are null until then, unlike
     * the views below, which are looked up with findViewById.
     */
    @Bind(R.id.imageButton_display_pwd)
    ImageButton imageButtonDisplayPwd;
    @Bind(R.id.button_remember_or_cancel_password)
    Button buttonRememberOrCancelPassword;
    @Bind(R.id.layout_code)
    RelativeLayout layoutCode;
    @Bind(R.id.login_code)
    ImageView loginCode;
    @Bind(R.id.edittext_code)
    EditText edittextCode;
    private EditText edittextPassword;
    private TextView txForgetPassword;
    private Button buttonLogin;
    private EditText phoneEdit;
    private TextView txRegister;
    /**
     * Counts server-rejected logins for the life of this activity and is only ever incremented, so
     * once the captcha is reached it stays required.
     */
    private int loginFailedCount = 0;

    /**
     * eyeOpen tracks whether the password is shown in plain text, and savePassword whether a
     * successful login should store the credentials. Both start false and are flipped only by the
     * click listener.
     */
    private boolean eyeOpen = false;
    private boolean savePassword = false;

    /**
     * Receives the captcha fetch result from getLoginCode: what 0 means the image could not be
     * loaded, and what -1 carries the Bitmap in obj. The handler is created on the main thread, so
     * the ImageView update here runs on the UI thread.
     */
    Handler loginCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    Bitmap codeImage = (Bitmap) msg.obj;
                    loginCode.setImageBitmap(codeImage);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();

        // Must come after setContentView, since it looks up views in the layout just set, and
        // before the listeners below are attached to the bound fields.
        ButterKnife.bind(this);

        edittextPassword = (EditText) findViewById(R.id.edittext_password);
        txForgetPassword = (TextView) findViewById(R.id.tx_forget_password);
        buttonLogin = (Button) findViewById(R.id.button_login);
        phoneEdit = (EditText) findViewById(R.id.edittext_tel_num);
        txRegister = (TextView) findViewById(R.id.tx_register);

        ButtonClickListener listener = new ButtonClickListener();
        imageButtonDisplayPwd.setOnClickListener(listener);
        buttonRememberOrCancelPassword.setOnClickListener(listener);
        txRegister.setOnClickListener(listener);
        txForgetPassword.setOnClickListener(listener);
        buttonLogin.setOnClickListener(listener);
        loginCode.setOnClickListener(listener);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only when exactly 11 characters are entered is the local login_info table
                // queried. A password saved for that phone is filled in, and nothing changes when
                // none is stored.
                if(s.length() == 11){
                    List<LoginInfo> loginInfos = LoginInfo.findWithQuery(LoginInfo.class, "select * from login_info where phone = ?", s.toString());
                    if(!loginInfos.isEmpty()){
                        LoginInfo loginInfo = loginInfos.get(0);
                        edittextPassword.setText(loginInfo.getPassword());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Called from LoginTask only after a successful login.
     */
    private void startPush(){
        /**
         * 调用 startWork() 启动推送服务
         */
        PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
    }

	/**
	 * 启动定位
	 */
	private void location(){
		// 声明LocationClient类
		Constants.LOCATION_LISTENER = new MyLocationListener();
		// The listener and client are kept in static Constants fields shared with the rest of the
		// app, and each call creates and replaces both.
		Constants.LOCATION_CLIENT = new LocationClient(getApplicationContext());
		// 注册监听函数
		Constants.LOCATION_CLIENT.registerLocationListener(Constants.LOCATION_LISTENER);
		Constants.LOCATION_CLIENT.setLocOption(initLocation());
		if (!Constants.LOCATION_CLIENT.isStarted()) {
			Constants.LOCATION_CLIENT.start();
		}
	}
	
	/**
	 * 初始化定位设置
	 */
	private LocationClientOption initLocation() {
		LocationClientOption option = new LocationClientOption();
		// 设置高精度定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置扫描间隔，单位是毫秒
		int span = 0;
		option.setScanSpan(span);
		// 设置是否需要地址信息
		option.setIsNeedAddress(true);
		// 设置是否打开gps进行定位
		option.setOpenGps(true);
		// 设置是否当gps有效时输出GPS结果
		option.setLocationNotify(true);
		// 设置是否需要位置语义化结果
		option.setIsNeedLocationDescribe(true);
		// 设置是否需要POI结果
		option.setIsNeedLocationPoiList(false);
		// 设置是否在stop的时候杀死定位服务进程
		option.setIgnoreKillProcess(true);
		// 是否收集CRASH信息
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		return option;
	}

    /**
     * 获取登录验证码
     */
    private void getLoginCode() {
        // Downloads the captcha for Constants.UUID on a new thread, because a network call may not
        // run on the main thread, and hands the result to loginCodeHandler. Each call, whether
        // from a click on the image or from a failed login, fetches a fresh image for the same
        // UUID.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Bitmap bitmap = HttpUtils.getUrlImage(Constants.API_ROOT + "/basic/code?uuid=" + Constants.UUID, LoginActivity.this);
                if(bitmap == null){
                    message.what = 0;
                } else {
                    message.what = -1;
                    message.obj = bitmap;
                }
                loginCodeHandler.sendMessage(message);
            }
        }).start();
    }

    Gson gson = new Gson();

    /**
     * Posts the login form on a background thread and handles the reply on the main thread;
     * params[0] is the form map built by the login click. A null result from doInBackground stands
     * for a blank response and is shown as a timeout.
     */
    class LoginTask extends AsyncTask<Map, Void, Result<HashMap>> {

        @Override
        protected Result<HashMap> doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/login", params[0], LoginActivity.this);
            if(StringUtils.isBlank(result)){
                return null;
            } else {
                // The data is parsed as a HashMap, so its nested objects come back as generic maps
                // and are converted to entities in onPostExecute.
                return Result.fromJson(result, HashMap.class);
            }
        }

        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected void onPostExecute(Result<HashMap> result) {
            if(result == null){
                showShortToast("连接超时！");
            } else {
                // Code "0" means success; any other code counts as a failed attempt and its
                // message is shown.
                if ("0".equals(result.getCode())) {
                    String phone = phoneEdit.getText().toString();
                    String password = edittextPassword.getText().toString();
                    if(savePassword){
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setPhone(phone);
                        loginInfo.setPassword(password);
                        List<LoginInfo> loginInfos = LoginInfo.findWithQuery(LoginInfo.class, "select * from login_info where phone = ?", phone);
                        if(loginInfos.isEmpty()){
                            loginInfo.save();
                        } else {
                            LoginInfo login = loginInfos.get(0);
                            // Reusing the stored row's id makes save overwrite that phone's row
                            // instead of adding a second one.
                            loginInfo.setId(login.getId());
                            loginInfo.save();
                        }
                        try {
                            // The credentials are also written to user.txt. A failure there is
                            // only printed and does not stop the login.
                            FileUtils.saveToRom(LoginActivity.this, phone, password, "user.txt");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    HashMap<String, Object> data = result.getData();
                    // Each part of data is serialized back to JSON and parsed as its entity class,
                    // turning the generic map into a typed object; a missing key yields null.
                    User loginUser = gson.fromJson(gson.toJson(data.get("user")), User.class);
                    UserInfo userInfo = gson.fromJson(gson.toJson(data.get("userInfo")), UserInfo.class);
                    UserBank userBank = gson.fromJson(gson.toJson(data.get("userBank")), UserBank.class);
                    UserJob userJob = gson.fromJson(gson.toJson(data.get("userJob")), UserJob.class);
                    CreditRating creditRating = gson.fromJson(gson.toJson(data.get("creditRating")), CreditRating.class);
                    // Each part that is present replaces every stored row of its type, so those
                    // tables hold only the user who just logged in. A part absent from the reply
                    // leaves the old rows in place.
                    if(userInfo != null){
                        UserInfo.deleteAll(UserInfo.class);
                        userInfo.save();
                    }
                    if(userBank != null){
                        UserBank.deleteAll(UserBank.class);
                        userBank.save();
                    }
                    if(userJob != null){
                        UserJob.deleteAll(UserJob.class);
                        userJob.save();
                    }
                    if(creditRating != null){
                        CreditRating.deleteAll(CreditRating.class);
                        creditRating.save();
                    }
                    // LOGIN_USER must be set before uploadUserDevice, whose thread reads its id
                    // and token.
                    Constants.LOGIN_USER = loginUser;
                    User.deleteAll(User.class);
                    loginUser.save();
                    startPush();
                    location();
                    uploadUserDevice();
                    Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                } else {
                    loginFailedCount++;
                    // The test is equal to 3, not at least 3, so the unusual-login report is
                    // posted once, on the third failure, and its reply is ignored.
                    if(loginFailedCount == 3){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> params = new HashMap<String, String>();
                                String phone = phoneEdit.getText().toString();
                                params.put("phone", phone);
                                params.put("token", Constants.SMS_CODE_TOKEN);
                                HttpUtils.httpPostString(Constants.API_ROOT + "/user/unusualLogin", params, LoginActivity.this);
                            }
                        }).start();
                    }
                    // From the third failure on, every failure shows the captcha row and loads a
                    // new image, so the next request must carry a code.
                    if(loginFailedCount >= 3){
                        layoutCode.setVisibility(View.VISIBLE);
                        getLoginCode();
                    } else {
                        layoutCode.setVisibility(View.GONE);
                    }
                    showShortToast(result.getMsg());
                }
            }
            // Runs for success, failure and timeout alike, closing the dialog opened in
            // onPreExecute.
            closeWaitDialog();
        }
    }

    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageButton_display_pwd:
                    // HideReturnsTransformationMethod shows the password as plain text and
                    // PasswordTransformationMethod masks it; the icon and eyeOpen flip together
                    // with it.
                    if (eyeOpen) {
                        imageButtonDisplayPwd
                                .setImageResource(R.drawable.ac_eye);
                        edittextPassword
                                .setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());
                        eyeOpen = false;
                    } else {
                        imageButtonDisplayPwd
                                .setImageResource(R.drawable.ac_open_eye);
                        edittextPassword
                                .setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                        eyeOpen = true;
                    }
                    break;
                case R.id.login_code:
                    getLoginCode();
                    break;
                case R.id.button_remember_or_cancel_password:
                    // Only the flag and the background change here; the credentials are stored
                    // later, after a successful login.
                    if(savePassword){
                        buttonRememberOrCancelPassword.setBackgroundResource(R.drawable.set_off);
                        savePassword = false;
                    } else {
                        buttonRememberOrCancelPassword.setBackgroundResource(R.drawable.set_on);
                        savePassword = true;
                    }
                    break;
                case R.id.button_login:
                    String phone = phoneEdit.getText().toString();
                    String password = edittextPassword.getText().toString();
                    if(!ValidateUtils.isMobile(phone)){
                        showShortToast("请输入正确的手机号码！");
                    } else if(!ValidateUtils.isPassword(password)){
                        showShortToast("请输入正确的密码！");
                    } else {
                        String code = "";
                        // A code is required only while the captcha row is visible; otherwise an
                        // empty code is sent.
                        if(layoutCode.getVisibility() == View.VISIBLE){
                            code = edittextCode.getText().toString();
                            if(StringUtils.isBlank(code)){
                                showShortToast("请输入验证码");
                                // This break leaves the switch, so no request is sent without a
                                // code.
                                break;
                            }
                        }
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("phone", phone);
                        param.put("password", password);
                        param.put("code", code);
                        // Sends the same Constants.UUID that getLoginCode used to request the
                        // captcha image.
                        param.put("uuid", Constants.UUID);
                        new LoginTask().execute(param);
                    }
                    break;
                case R.id.tx_register:
                    Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(registerIntent);
                    break;
                case R.id.tx_forget_password:
                    Intent forgetPasswordIntent = new Intent(LoginActivity.this, ForgetPasswrodActivity.class);
                    startActivity(forgetPasswordIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only a timeout (what 0) is shown; a successful reply (what -1) is ignored.
     */
    Handler uploadUserDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the user's id and token, together with the IMSI, IMEI, manufacturer and model from
     * SystemUtils, on a new thread. It depends on Constants.LOGIN_USER being set, so it is called
     * only after a login succeeds.
     */
    private void uploadUserDevice(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> param = new HashMap<String, String>();
                param.put("userId", Constants.LOGIN_USER.getId()+"");
                param.put("token", Constants.LOGIN_USER.getToken());
                Map<String, String> systemInfo = SystemUtils.getSystemInfo(LoginActivity.this);
                param.put("imsi", systemInfo.get("imsi"));
                param.put("imei", systemInfo.get("imei"));
                param.put("brand", systemInfo.get("manufacturer"));
                param.put("model", systemInfo.get("model"));
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/uploadDeviceInfo", param, LoginActivity.this);
                if(StringUtils.isBlank(result)){
                    message.what = 0;
                } else {
                    message.what = -1;
                    Result data = Result.fromJson(result, HashMap.class);
                    message.obj = data;
                }
                uploadUserDeviceHandler.sendMessage(message);
            }
        }).start();
    }
}

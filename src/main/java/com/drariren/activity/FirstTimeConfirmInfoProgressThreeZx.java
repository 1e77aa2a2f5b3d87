/*
 * Runs an identity check step: a tap on the start button binds the logged-in user's id and phone
 * with ZXApi, and the result code chooses what happens next. On success, a worker thread downloads
 * the live photo and both ID card images, encodes them as Base64, caches them to files and passes
 * the parameter map to the main-thread handler. The handler starts ThreeSaveUserInfo, which posts
 * the map to the server. On code "0" it replaces Constants.LOGIN_USER and the stored user records,
 * then opens MainActivity. If the user id is already bound, member details are fetched and either
 * the bind is retried or the details are handled as a success.
 */
package com.drariren.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.entity.User;
import com.drariren.entity.UserIdphoto;
import com.drariren.entity.UserInfo;
import com.drariren.utils.Constants;
import com.drariren.utils.File2Code;
import com.drariren.utils.FileUtils;
import com.drariren.utils.HttpUtils;
import com.zx.android.api.APICallback;
import com.zx.android.api.ConfigureObject;
import com.zx.android.api.ResultCode;
import com.zx.android.api.ZXApi;
import com.zx.android.api.data.IDCard;
import com.zx.android.api.data.Member;
import com.zx.android.api.data.MemberDetail;

import java.util.HashMap;
import java.util.Map;

public class FirstTimeConfirmInfoProgressThreeZx extends BaseActivity implements View.OnClickListener {

    private final String TAG = FirstTimeConfirmInfoProgressThreeZx.class.getSimpleName();

    @Bind(R.id.start_button)
    Button startButton;
    ZXApi api;
    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there,
     * which is where the AsyncTask has to be started.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The only sender in this class puts the request map in obj, so the unchecked cast
            // holds.
            Map<String, String> param = (Map<String, String>) msg.obj;
            new ThreeSaveUserInfo().execute(param);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time_confirm_info_progress_three_zx);
        init();
        // This must run after setContentView, because ButterKnife.bind looks up the button in the
        // inflated layout.
        initView();
    }

    private void initView() {
        ButterKnife.bind(this);
        initApi();
        startButton.setOnClickListener(this);
    }

    private void initApi() {
        api = ZXApi.getInstance();
        ConfigureObject configureObject = new ConfigureObject();
        configureObject.setAppId(Constants.CLIENT_APP_ID);
        configureObject.setAppSecret(Constants.CLIENT_APP_SECRET);
        // On failure only a toast is shown, and api stays set, so later taps still call bind.
        boolean configured = api.configure(this, configureObject);
        if (!configured) {
            showShortToast("初始化失败，请联系客服！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_button:
                if (api != null) {
                    // The numeric id becomes a string through concatenation; for example, id 42
                    // gives "42".
                    String uid = Constants.LOGIN_USER.getId() + "";
                    String phone = Constants.LOGIN_USER.getPhone();
                    api.bind(uid, phone, new APICallback() {

                        @Override
                        public void bind_Callback(int code, String msg, MemberDetail memberDetailOut) {
                            Log.i(getClass().getSimpleName(), code + "");
                            outputMemberDetail(code, msg, memberDetailOut);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Only SUCCESSED, IDCARD_ALREADY_EXIST and USERID_ALREADY_EXIST lead to action; any other code
     * is only logged.
     */
    private void outputMemberDetail(int code, String msg, final MemberDetail memberDetail) {
        Log.i(TAG, "code:" + code);
        switch (code) {
            case ResultCode.SUCCESSED:
                final Member member = memberDetail.getMember();
                float faceConfidence = member.faceCertConfidence;
                Log.i(TAG, "身份匹配度：" + faceConfidence);
                final IDCard idcard = memberDetail.getIdcard();
                final String idcardNum = member.idcard;
                final String sex = member.sex;
                final String name = member.memberName;
                // Each image URL is built with the client app id and secret; of the two face URLs,
                // only the one with argument 2 is sent, as idcardPhoto.
                final String urlFront = idcard.front.getImageURL(Constants.CLIENT_APP_ID, Constants.CLIENT_APP_SECRET);
                final String address = idcard.front.address;
                final String urlFack = idcard.back.getImageURL(Constants.CLIENT_APP_ID, Constants.CLIENT_APP_SECRET);
                final String urlFaceUser = idcard.front.getFaceImgURL(Constants.CLIENT_APP_ID, Constants.CLIENT_APP_SECRET, 1);
                final String urlFaceOfficial = idcard.front.getFaceImgURL(Constants.CLIENT_APP_ID, Constants.CLIENT_APP_SECRET, 2);
                String realPhoto = "";
                // Only the last entry of imgIds is used. If imgIds is null or empty, realPhoto stays
                // empty and the worker stops before building the request.
                if (member.imgIds != null && member.imgIds.length > 0) {
                    String imgId = member.imgIds[member.imgIds.length - 1];
                    realPhoto = member.getImageURL(Constants.CLIENT_APP_ID, Constants.CLIENT_APP_SECRET, imgId);
                }
                // Java requires locals captured by the anonymous Runnable to be effectively final,
                // and realPhoto is reassigned, so it is copied here.
                final String realPhoto2 = realPhoto;
                Log.i(TAG, sex);
                //提交信息成功，保存并跳转
                showWaitDialog();
                // Image downloads run on a plain thread because Android rejects network access on
                // the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap realPhotoPic = HttpUtils.getUrlImage(realPhoto2, FirstTimeConfirmInfoProgressThreeZx.this);
                        if (StringUtils.isBlank(realPhoto2)) {
                            failOnUiThread("真人照片获取失败");
                            return;
                        }
                        Bitmap frontPic = HttpUtils.getUrlImage(urlFront, FirstTimeConfirmInfoProgressThreeZx.this);
                        Bitmap backPic = HttpUtils.getUrlImage(urlFack, FirstTimeConfirmInfoProgressThreeZx.this);

                        // This map becomes the body of the POST made by ThreeSaveUserInfo.
                        Map<String, String> param = new HashMap<>();
                        param.put("userId", Constants.LOGIN_USER.getId() + "");
                        param.put("token", Constants.LOGIN_USER.getToken());
                        param.put("name", name);
                        param.put("idcard", idcardNum);
                        param.put("idcardPhoto", urlFaceOfficial);
                        param.put("address", address);
                        // If encoding or caching throws, nothing is posted and the user is told.
                        try {
                            param.put("idcardHand", File2Code.bitmapToBase64(realPhotoPic));
                            param.put("idcardBack", File2Code.bitmapToBase64(backPic));
                            param.put("idcardFront", File2Code.bitmapToBase64(frontPic));
                            // Local cache paths are sent alongside the Base64 data.
                            String picCachePath = FileUtils.bitmap2file(realPhotoPic);
                            String picCacheFrontPath = FileUtils.bitmap2file(frontPic);
                            String picCacheBackPath = FileUtils.bitmap2file(backPic);
                            param.put("mobileIdCardHand", picCachePath);
                            param.put("mobileIdCardBack", picCacheBackPath);
                            param.put("mobileIdCardFront", picCacheFrontPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            failOnUiThread("照片获取失败");
                            return;
                        }
                        // The map goes back to the main thread through the handler instead of
                        // starting the task from this worker thread.
                        Message msg = new Message();
                        msg.obj = param;
                        handler.sendMessage(msg);
                    }
                }).start();
                break;
            case ResultCode.IDCARD_ALREADY_EXIST:
                showShortToast("身份证已经注册");
                break;
            case ResultCode.USERID_ALREADY_EXIST:
                //查询会员详情，返回 -6 时重新绑定
                api.getMemberDetail(Constants.LOGIN_USER.getId() + "", new APICallback() {

                    @Override
                    public void getMemberDetail_Callback(int code, String msg,
                                                         MemberDetail memberDetailOut) {
                        // INVALID_USERID causes a fresh bind, whose result goes back through
                        // outputMemberDetail. If that bind again returns USERID_ALREADY_EXIST, the
                        // lookup is repeated. Any other code ends silently.
                        if (ResultCode.INVALID_USERID == code) {
                            api.bind(Constants.LOGIN_USER.getId() + "", Constants.LOGIN_USER.getPhone(), new APICallback() {
                                @Override
                                public void bind_Callback(int code, String msg, MemberDetail memberDetailOut) {
                                    Log.i(getClass().getSimpleName(), code + "");
                                    outputMemberDetail(code, msg, memberDetailOut);
                                }
                            });
                        } else if (code == ResultCode.SUCCESSED) {
                            outputMemberDetail(code, msg, memberDetailOut);
                        }
                    }
                });
                break;
        }
    }

    /**
     * The raw Map parameter takes the request map, and a null result stands for a blank server
     * response.
     */
    class ThreeSaveUserInfo extends AsyncTask<Map, Void, Result<HashMap>> {

        @Override
        protected Result<HashMap> doInBackground(Map... params) {
            String url = Constants.API_ROOT + "/user/thirdSaveUserInfoSecond";
            String data = HttpUtils.httpPostString(url, params[0], FirstTimeConfirmInfoProgressThreeZx.this);

            // A blank response returns null, which onPostExecute reports as a connection timeout.
            if (StringUtils.isBlank(data)) {
                return null;
            }
            Result<HashMap> result = Result.fromJson(data, HashMap.class);
            return result;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        protected void onPostExecute(Result<HashMap> result) {
            if (result == null) {
                showShortToast("连接超时！");
            } else {
                // The code is compared as a string, and "0" marks success.
                if ("0".equals(result.getCode())) {
                    // After JSON parsing, the data values are generic maps, so each one is
                    // serialised again with gson and read back as its entity type.
                    User loginUser = gson.fromJson(gson.toJson(result.getData().get("user")), User.class);
                    UserIdphoto idPhoto = gson.fromJson(gson.toJson(result.getData().get("idPhoto")), UserIdphoto.class);
                    final UserInfo userInfo = gson.fromJson(gson.toJson(result.getData().get("userInfo")), UserInfo.class);

                    Constants.LOGIN_USER = loginUser;
                    userInfo.save();
                    loginUser.save();
                    // Old ID photo rows are deleted first, so only the photo from this response
                    // stays stored.
                    UserIdphoto.deleteAll(UserIdphoto.class);
                    idPhoto.save();
                    Intent mainIntent = new Intent(FirstTimeConfirmInfoProgressThreeZx.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                    // The ZXApi instance is released only after leaving for MainActivity, which
                    // happens only on success.
                    api.destroy();
                } else {
                    showShortToast(result.getMsg());
                }
            }
            // This runs for every outcome of the request, including a null result and server error
            // codes.
            closeWaitDialog();
        }
    }
}

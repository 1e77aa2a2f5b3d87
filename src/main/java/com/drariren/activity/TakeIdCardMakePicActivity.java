/*
 * Shows the logged-in user's hand, front and back identity images, each slot pairing an ImageView,
 * a local path, a Bitmap and a NeedEdit flag, all picked by switching on the view id. On start it
 * loads paths from the local UserIdphoto row and has a worker thread download any slot that fails
 * to load, reporting back through mHandler. A server audit check sets the state text and shows the
 * OK button only for a rejected audit. Pressing OK asks ZXApi for member details, binding the user
 * first if unknown, downloads images on a thread, and passes a parameter map through handler to
 * SaveIdCardPic, which uploads it, replaces the local rows and finishes. currentImageView and
 * currentImagePath carry a camera request across to onActivityResult and survive recreation.
 */
package com.drariren.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.entity.User;
import com.drariren.entity.UserCheck;
import com.drariren.entity.UserIdphoto;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeIdCardMakePicActivity extends BaseActivity {

    String TAG = TakeIdCardMakePicActivity.class.getSimpleName();

    /**
     * 实名认证手持
     */
    @Bind(R.id.imageView_firstIDAuthenActivity_takeIDPic)
    ImageView imageViewFirstIDAuthenActivityTakeIDPic;
    /**
     * 本地图片路径
     */
    String picPath = "";
    /**
     * 记录本地图片是否需要编辑
     */
    boolean isHandEdit = false;
    /**
     * 实名认证正面
     */
    @Bind(R.id.imageView_firstIDAuthenActivity_takeIDPic_front)
    ImageView imageViewFirstIDAuthenActivityTakeIDPicFront;
    /*
        本地图片路径
     */
    String picFrontPath = "";
    /**
     * 记录本地图片是否需要编辑
     */
    boolean isFrontEdit = false;
    /**
     * 实名认证反面
     */
    @Bind(R.id.imageView_firstIDAuthenActivity_takeIDPic_back)
    ImageView imageViewFirstIDAuthenActivityTakeIDPicBack;
    /*
        本地图片路径
     */
    String picBackPath = "";
    /**
     * 记录本地图片是否需要编辑
     */
    boolean isBackEdit = false;


    /**
     * 实名认证界面按钮ok
     */
    @Bind(R.id.button_firstIDAuthenActivity_OK)
    Button buttonFirstIDAuthenActivityOK;

    /**
     * 实名认证图片审核状态
     */
    @Bind(R.id.textView_pic_state)
    TextView textViewPicState;
    /**
     * True once the audit is known as passed, either from the login user's state "4" or from a
     * check result of "2".
     */
    boolean isChecked = false;

    /**
     * 实名认证审核未通过背景线
     */
    @Bind(R.id.view_line2)
    View viewLine2;
    /**
     * 拍照失败的原因
     */
    @Bind(R.id.relativeLayout_mine_examine_and_verify_reason)
    RelativeLayout relativeLayoutMineExamineAndVerifyReason;

    /**
     * 实名认证审核未通过拍照失败的原因
     */
    @Bind(R.id.textView_memo_id)
    TextView textViewMemoId;

    /**
     * Used by SaveIdCardPic to turn the untyped maps inside a HashMap result into entity objects
     * by writing them back to JSON and reading them again.
     */
    private Gson gson = new Gson();
    /**
     * 封装的网络访问API的类
     */
    ZXApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, since ButterKnife binding there looks the
        // views up in it.
        setContentView(R.layout.activity_take_idcard_make_pic);
        init();
        initView();
        // The camera app may outlive this activity: the slot and the file it writes to come
        // back here.
        if (savedInstanceState != null) {
            // getString yields null and getInt yields 0 when onSaveInstanceState stored nothing
            // for that key.
            currentImagePath = savedInstanceState.getString("currentImagePath");
            currentImageView = (ImageView) findViewById(savedInstanceState.getInt("currentImageView"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentImagePath", currentImagePath);
        // currentImageView stays null until a retake is chosen, so the slot id is stored only once
        // one exists.
        if (currentImageView != null) {
            outState.putInt("currentImageView", currentImageView.getId());
        }
    }

    private void initView() {
        // Must run before any annotated view field below is used; until then those fields are
        // null.
        ButterKnife.bind(this);
        /**
         * 初始化程序网络api，可调用服务接口
         */
        initApi();

        // Local cache of the user's image paths; only the first matching row is read.
        List<UserIdphoto> userIdphotos = UserIdphoto.findWithQuery(UserIdphoto.class, "select * from user_idphoto where user_id = ?", Constants.LOGIN_USER.getId().toString());
        // With no cached row every slot is flagged, so downloadPic fetches all three images.
        if (userIdphotos.isEmpty()) {
            handNeedEdit = true;
            frontNeedEdit = true;
            backNeedEdit = true;
            downloadPic();
        } else {
            //从本地数据库取值
            UserIdphoto userIdphoto = userIdphotos.get(0);
            picPath = userIdphoto.getMobileIdCardHand();
            picFrontPath = userIdphoto.getMobileIdCardFront();
            picBackPath = userIdphoto.getMobileIdCardBack();
            // A null bitmap from the stored path flags the slot for download; a loaded one is
            // shown at once.
            bitmapHand = File2Code.getBitmap(picPath, this);
            if (bitmapHand == null) {
                handNeedEdit = true;
            } else {
                handNeedEdit = false;
                imageViewFirstIDAuthenActivityTakeIDPic.setImageBitmap(bitmapHand);
            }
            bitmapFront = File2Code.getBitmap(picFrontPath, this);
            if (bitmapFront == null) {
                frontNeedEdit = true;
            } else {
                frontNeedEdit = false;
                imageViewFirstIDAuthenActivityTakeIDPicFront.setImageBitmap(bitmapFront);
            }
            bitmapBack = File2Code.getBitmap(picBackPath, this);
            if (bitmapBack == null) {
                backNeedEdit = true;
            } else {
                backNeedEdit = false;
                imageViewFirstIDAuthenActivityTakeIDPicBack.setImageBitmap(bitmapBack);
            }
            /**
             * 这里判断是否需要下载缺少的图片保存在本地
             */
            if (handNeedEdit || frontNeedEdit || backNeedEdit) {
                downloadPic();
            }
        }

        //实名认证审核
        String infoState = Constants.LOGIN_USER.getAuditState();
        // A state of "4" is taken as passed without asking the server; any other state starts the
        // audit check, which shows a wait dialog.
        if ("4".equals(infoState)) {
            isChecked = true;
            textViewPicState.setText("已通过");
            displayButton(View.GONE);
        } else {
            isChecked = false;
            textViewPicState.setText("");
            Map<String, String> param = new HashMap<>();
            param.put("token", Constants.LOGIN_USER.getToken());
            param.put("userId", Constants.LOGIN_USER.getId().toString());
            new UserCheckAsyncTask().execute(param);
        }

        /**
         * 注册点击事件
         */
        TakeCardListener listener = new TakeCardListener();
        imageViewFirstIDAuthenActivityTakeIDPic.setOnClickListener(listener);
        imageViewFirstIDAuthenActivityTakeIDPicFront.setOnClickListener(listener);
        imageViewFirstIDAuthenActivityTakeIDPicBack.setOnClickListener(listener);
        buttonFirstIDAuthenActivityOK.setOnClickListener(listener);
    }

    private class TakeCardListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_firstIDAuthenActivity_takeIDPic:
                    showPhotoDialog(imageViewFirstIDAuthenActivityTakeIDPic);
                    break;
                case R.id.imageView_firstIDAuthenActivity_takeIDPic_front:
                    showPhotoDialog(imageViewFirstIDAuthenActivityTakeIDPicFront);
                    break;
                case R.id.imageView_firstIDAuthenActivity_takeIDPic_back:
                    showPhotoDialog(imageViewFirstIDAuthenActivityTakeIDPicBack);
                    break;
                case R.id.button_firstIDAuthenActivity_OK:
                    // A result of INVALID_USERID binds the user with id and phone, and the bind
                    // result goes through outputMemberDetail exactly like a direct success. Any
                    // other code ends the flow with no message.
                    api.getMemberDetail(Constants.LOGIN_USER.getId() + "",
                            new APICallback() {
                                @Override
                                public void getMemberDetail_Callback(int code, String message, MemberDetail memberDetailOut) {
                                    if (ResultCode.INVALID_USERID == code) {
                                        // 调用绑定接口
                                        api.bind(Constants.LOGIN_USER.getId() + "", Constants.LOGIN_USER.getPhone(), new APICallback() {
                                            @Override
                                            public void bind_Callback(int code, String message, MemberDetail memberDetailOut) {
                                                Log.i(getClass().getSimpleName(), code + "");
                                                outputMemberDetail(code, message, memberDetailOut);
                                            }
                                        });
                                    } else if (code == ResultCode.SUCCESSED) {
                                        // 能够获取到用户信息
                                        outputMemberDetail(code, message, memberDetailOut);
                                    }
                                }
                            });
                    break;
            }
        }
    }

    /**
     * Only SUCCESSED starts the upload; the two already-exist codes show a toast, and any other
     * code does nothing.
     */
    private void outputMemberDetail(int code, String message, MemberDetail memberDetail) {
        Log.i(TAG, "code:" + code);
        switch (code) {
            case ResultCode.SUCCESSED:
                Member member = memberDetail.getMember();
                IDCard idcard = memberDetail.getIdcard();
                final String idcardNum, sex, name, urlFront, urlFack, address, urlFaceOfficial, urlFaceUser;
                String realPhoto;
                idcardNum = member.idcard;
                sex = member.sex;
                name = member.memberName;
                urlFront = idcard.front.getImageURL(Constants.CLIENT_APP_ID, Constants.CLIENT_APP_SECRET);
                address = idcard.front.address;
                urlFack = idcard.back.getImageURL(Constants.CLIENT_APP_ID, Constants.CLIENT_APP_SECRET);
                urlFaceUser = idcard.front.getFaceImgURL(Constants.CLIENT_APP_ID, Constants.CLIENT_APP_SECRET, 1);
                urlFaceOfficial = idcard.front.getFaceImgURL(Constants.CLIENT_APP_ID, Constants.CLIENT_APP_SECRET, 2);
                realPhoto = "";
                // The last id in imgIds picks the real-person photo. When imgIds is null or empty
                // the URL stays empty and the upload below is skipped.
                if (member.imgIds != null && member.imgIds.length > 0)
                    realPhoto = member.getImageURL(Constants.CLIENT_APP_ID, Constants.CLIENT_APP_SECRET, member.imgIds[member.imgIds.length - 1]);
                // realPhoto is reassigned above, so this final copy is what the Runnable below can
                // capture.
                final String realPhotoUrl = realPhoto;
                Log.i(TAG, idcardNum);
                Log.i(TAG, sex);
                Log.i(TAG, name);
                Log.i(TAG, address);
                // The matching close happens in SaveIdCardPic.onPostExecute.
                showWaitDialog();
                // Network and image encoding run off the main thread. The finished map goes
                // through handler, whose handleMessage runs on the main thread where the activity
                // created it, so SaveIdCardPic starts there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //获取真人图片,没有的话不需要算了
                        Bitmap realPhotoPic = HttpUtils.getUrlImage(realPhotoUrl, TakeIdCardMakePicActivity.this);
                        // A blank real-photo URL means no upload at all, and the user is told
                        // instead.
                        if (!StringUtils.isBlank(realPhotoUrl)) {
                            //从网络下载身份证正反面照片
                            Bitmap frontPic = HttpUtils.getUrlImage(urlFront, TakeIdCardMakePicActivity.this);
                            Bitmap backPic = HttpUtils.getUrlImage(urlFack, TakeIdCardMakePicActivity.this);

                            // These keys are what the upload endpoint receives: identity text
                            // fields, the three images as Base64, and the paths of local copies.
                            Map<String, String> param = new HashMap<>();
                            param.put("userId", "" + Constants.LOGIN_USER.getId());
                            param.put("token", Constants.LOGIN_USER.getToken());
                            param.put("name", name);
                            param.put("idcard", idcardNum);
                            param.put("idcardPhoto", urlFaceOfficial);

                            param.put("address", address);
                            // If encoding or saving fails, nothing is sent and the user is told.
                            try {
                                param.put("idcardHand", File2Code.bitmapToBase64(realPhotoPic));
                                param.put("idcardBack", File2Code.bitmapToBase64(backPic));
                                param.put("idcardFront", File2Code.bitmapToBase64(frontPic));
                                // Each downloaded image is also written to a local file, and its
                                // path is sent under the matching mobile key.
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

                            Message msg = new Message();
                            msg.obj = param;
                            handler.sendMessage(msg);
                        } else {
                            failOnUiThread("真人照片获取失败");
                        }
                    }
                }).start();
                break;
            case ResultCode.IDCARD_ALREADY_EXIST:
                showShortToast("身份证已经注册");
                break;
            case ResultCode.USERID_ALREADY_EXIST:
                showShortToast("用户已经绑定");
                break;
        }
    }

    /**
     * Receives the finished parameter map from the upload thread and starts SaveIdCardPic with it
     * on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> param = (Map<String, String>) msg.obj;
            new SaveIdCardPic().execute(param);
        }
    };

    /**
     * Builds a list dialog from menus in a reused layout. A choice is acted on by matching its
     * label, and the dialog closes after any choice or through its bottom button.
     */
    private void showPhotoDialog(final ImageView imageView) {
        final List<String> menus = new ArrayList<>();
        menus.add("预览大图");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.activity_bank_one, null);
        ((TextView) view.findViewById(R.id.textview_bank_title)).setText("选择图片位置");

        ListView listView = (ListView) view.findViewById(R.id.listView_bank);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Wrap-content height makes the list only as tall as its rows.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(params);

        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menus));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // String switch compares with equals, so each case label must match the menus text
                // exactly.
                switch (menus.get(position)) {
                    case "重新上传":
                        // Remembering the view and flagging its slot lets onActivityResult route
                        // the photo to the right slot.
                        currentImageView = imageView;
                        switch (imageView.getId()) {
                            case R.id.imageView_firstIDAuthenActivity_takeIDPic:
                                isHandEdit = true;
                                break;
                            case R.id.imageView_firstIDAuthenActivity_takeIDPic_front:
                                isFrontEdit = true;
                                break;
                            case R.id.imageView_firstIDAuthenActivity_takeIDPic_back:
                                isBackEdit = true;
                                break;
                        }
                        getImageFromCamera();
                        break;
                    case "预览大图":
                        // The slot's local path goes under the "bitmap" extra; it is "" when
                        // nothing was ever loaded for that slot.
                        Intent BigPicIntent = new Intent(TakeIdCardMakePicActivity.this, BigPicDialogActivity.class);
                        switch (imageView.getId()) {
                            case R.id.imageView_firstIDAuthenActivity_takeIDPic:
                                BigPicIntent.putExtra("bitmap", picPath);
                                break;
                            case R.id.imageView_firstIDAuthenActivity_takeIDPic_front:
                                BigPicIntent.putExtra("bitmap", picFrontPath);
                                break;
                            case R.id.imageView_firstIDAuthenActivity_takeIDPic_back:
                                BigPicIntent.putExtra("bitmap", picBackPath);
                                break;
                        }
                        TakeIdCardMakePicActivity.this.startActivity(BigPicIntent);
                        break;
                }
                dialog.cancel();
            }
        });

        TextView button = (TextView) view.findViewById(R.id.bank_dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Set when the camera is launched and read in onActivityResult; both are kept in the saved
     * instance state.
     */
    ImageView currentImageView;
    String currentImagePath;

    /**
     * 调用系统拍照获取图片
     */
    protected void getImageFromCamera() {
        // The camera is launched only when external storage is mounted; otherwise the user gets a
        // toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A new path on each launch. EXTRA_OUTPUT makes the camera write the full image to
            // that file, so onActivityResult reads the file rather than the returned Intent.
            currentImagePath = FileUtils.getPhotopath();
            Uri uri = Uri.fromFile(new File(currentImagePath));
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 2 is the case handled in onActivityResult.
            startActivityForResult(getImageByCamera, 2);
        } else {
            showLongToast("请确认已经插入SD卡");
        }
    }

    /**
     * 摄像头拍照成功后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture leaves the slot's path and bitmap as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                /**
                 * 摄像头拍照成功后保存图片并显示到指定位置
                 */
                case 2:
                    Log.i(getClass().toString(), "拍照返回");
                    // The file the camera wrote is decoded and then stored as the path and bitmap
                    // of the slot whose view started the request.
                    Bitmap photo = File2Code.getBitmap(currentImagePath, this);
                    currentImageView.setImageBitmap(photo);
                    switch (currentImageView.getId()) {
                        case R.id.imageView_firstIDAuthenActivity_takeIDPic:
                            picPath = currentImagePath;
                            bitmapHand = photo;
                            break;
                        case R.id.imageView_firstIDAuthenActivity_takeIDPic_front:
                            picFrontPath = currentImagePath;
                            bitmapFront = photo;
                            break;
                        case R.id.imageView_firstIDAuthenActivity_takeIDPic_back:
                            picBackPath = currentImagePath;
                            bitmapBack = photo;
                            break;
                    }
                    break;
            }
        }
    }

    Bitmap bitmapHand;
    Bitmap bitmapFront;
    Bitmap bitmapBack;

    @Override
    protected void onDestroy() {
        // The views drop their bitmaps before recycling, so no view is left drawing a recycled
        // bitmap.
        imageViewFirstIDAuthenActivityTakeIDPic.setImageBitmap(null);
        imageViewFirstIDAuthenActivityTakeIDPicFront.setImageBitmap(null);
        imageViewFirstIDAuthenActivityTakeIDPicBack.setImageBitmap(null);
        if (bitmapHand != null && !bitmapHand.isRecycled()) {
            bitmapHand.recycle();
            bitmapHand = null;
        }
        if (bitmapBack != null && !bitmapBack.isRecycled()) {
            bitmapBack.recycle();
            bitmapBack = null;
        }
        if (bitmapFront != null && !bitmapFront.isRecycled()) {
            bitmapFront.recycle();
            bitmapFront = null;
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * The divider line, the reason panel and the OK button always share one visibility.
     */
    private void displayButton(int display) {
        viewLine2.setVisibility(display);
        relativeLayoutMineExamineAndVerifyReason.setVisibility(display);
        buttonFirstIDAuthenActivityOK.setVisibility(display);
    }

    /**
     * True for a slot with no readable local image. They are set on the main thread before
     * downloadPic starts and read by its worker.
     */
    boolean handNeedEdit = false;
    boolean frontNeedEdit = false;
    boolean backNeedEdit = false;

    /**
     * Posts to /user/idPhotoInfo on a worker thread and reports through mHandler. what is 0 on a
     * blank reply, missing data or any failed download, and -1 when every flagged download
     * succeeded.
     */
    private void downloadPic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> param = new HashMap<>();
                param.put("token", Constants.LOGIN_USER.getToken());
                param.put("userId", Constants.LOGIN_USER.getId().toString());
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/idPhotoInfo", param, TakeIdCardMakePicActivity.this);
                Message message = new Message();
                if (StringUtils.isBlank(result)) {
                    message.what = 0;
                } else {
                    Result<UserIdphoto> data = Result.fromJson(result, UserIdphoto.class);
                    UserIdphoto userIdphoto = data.getData();
                    // The early return skips the send at the end, so the message is sent here.
                    if (userIdphoto == null) {
                        message.what = 0;
                        mHandler.sendMessage(message);
                        return;
                    }
                    // Turned to 0 by any flagged download that fails.
                    message.what = -1;
                    if (handNeedEdit) {
                        bitmapHand = HttpUtils.getUrlImage(userIdphoto.getCardHandUrl(), TakeIdCardMakePicActivity.this);
                        if (bitmapHand != null) {
                            picPath = FileUtils.bitmap2file(bitmapHand);
                        } else {
                            message.what = 0;
                        }
                    }
                    // The setter gets the current path even for unflagged slots, so the row to be
                    // saved holds the paths kept from the local cache as well.
                    userIdphoto.setMobileIdCardHand(picPath);
                    if (frontNeedEdit) {
                        bitmapFront = HttpUtils.getUrlImage(userIdphoto.getCardFrontUrl(), TakeIdCardMakePicActivity.this);
                        if (bitmapFront != null) {
                            picFrontPath = FileUtils.bitmap2file(bitmapFront);
                        } else {
                            message.what = 0;
                        }
                    }
                    userIdphoto.setMobileIdCardFront(picFrontPath);
                    if (backNeedEdit) {
                        bitmapBack = HttpUtils.getUrlImage(userIdphoto.getCardBackUrl(), TakeIdCardMakePicActivity.this);
                        if (bitmapBack != null) {
                            picBackPath = FileUtils.bitmap2file(bitmapBack);
                        } else {
                            message.what = 0;
                        }
                    }
                    userIdphoto.setMobileIdCardBack(picBackPath);
                    // The row is saved only on full success. For example, if hand downloads but
                    // front fails, what becomes 0 and nothing is saved, so the next opening tries
                    // again. bitmapHand is still already set.
                    if (message.what == -1) {
                        userIdphoto.save();
                        message.obj = userIdphoto;
                    }
                }
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * A failed configure only shows a toast; api is still assigned and used by the OK button.
     */
    private void initApi() {
        api = ZXApi.getInstance();
        ConfigureObject configureObject = new ConfigureObject();
        configureObject.setAppId(Constants.CLIENT_APP_ID);
        configureObject.setAppSecret(Constants.CLIENT_APP_SECRET);
        boolean configured = api.configure(this, configureObject);
        if (!configured) {
            showShortToast("初始化失败，请联系客服！");
        }
    }

    /**
     * On -1 all three views take the current bitmaps, including ones loaded from disk earlier; any
     * other what shows a timeout toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    imageViewFirstIDAuthenActivityTakeIDPic.setImageBitmap(bitmapHand);
                    imageViewFirstIDAuthenActivityTakeIDPicFront.setImageBitmap(bitmapFront);
                    imageViewFirstIDAuthenActivityTakeIDPicBack.setImageBitmap(bitmapBack);
                    break;
                default:
                    showShortToast("连接超时");
                    break;
            }
        }
    };

    /**
     * Uploads the map to /user/reUploadIdCardPicZx. On code "0" it stores the returned user and
     * image record and finishes the activity; otherwise it shows the server message or a timeout
     * toast.
     */
    class SaveIdCardPic extends AsyncTask<Map, Void, Result<HashMap>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Result<HashMap> doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/reUploadIdCardPicZx", params[0],
                    TakeIdCardMakePicActivity.this);
            // A blank reply becomes null, which onPostExecute reports as a timeout. The data is
            // parsed as a HashMap, so nested objects stay untyped maps.
            return StringUtils.isBlank(result) ? null : Result.fromJson(result, HashMap.class);
        }

        @Override
        protected void onPostExecute(Result<HashMap> result) {
            if (result == null) {
                showShortToast("连接超时！");
            } else if ("0".equals(result.getCode())) {
                UserIdphoto idPhoto = gson.fromJson(gson.toJson(result.getData().get("idPhoto")), UserIdphoto.class);
                User loginUser = gson.fromJson(gson.toJson(result.getData().get("user")), User.class);
                loginUser.save();
                // Clearing the table before saving leaves the returned record as the only row,
                // which initView reads as the first row next time.
                UserIdphoto.deleteAll(UserIdphoto.class);
                idPhoto.save();
                // Recycled here, and onDestroy skips them through its isRecycled check. The views
                // let go of them first, since the screen is still drawn until it closes.
                imageViewFirstIDAuthenActivityTakeIDPic.setImageBitmap(null);
                imageViewFirstIDAuthenActivityTakeIDPicFront.setImageBitmap(null);
                imageViewFirstIDAuthenActivityTakeIDPicBack.setImageBitmap(null);
                recycleBitmap(bitmapBack);
                recycleBitmap(bitmapFront);
                recycleBitmap(bitmapHand);
                /**
                 * 结束销毁该界面
                 */
                TakeIdCardMakePicActivity.this.finish();
                api.destroy();
            } else {
                showShortToast(result.getMsg());
            }
            // Reached in every branch, so the wait dialog from outputMemberDetail is always
            // closed.
            closeWaitDialog();
        }
    }

    /**
     * Posts to /user/userCheck and maps the check state onto the state text, the isChecked flag
     * and the visibility of the resubmit controls.
     */
    private class UserCheckAsyncTask extends AsyncTask<Map, Void, Result<UserCheck>> {
        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Result<UserCheck> doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/userCheck",
                    params[0],
                    TakeIdCardMakePicActivity.this);
            return StringUtils.isBlank(result) ? null : Result.fromJson(result, UserCheck.class);
        }

        @Override
        protected void onPostExecute(Result<UserCheck> result) {
            if (result == null) {
                showShortToast("连接超时");
            } else {
                if ("0".equals(result.getCode())) {
                    showShortToast(result.getMsg());
                    UserCheck userCheck = result.getData();
                    // "2" means passed: the in-memory user and the stored user row get info state
                    // "4". "1" means rejected, which shows the feedback and the OK button. Any
                    // other value counts as not yet reviewed.
                    if ("2".equals(userCheck.getCheckState())) {
                        textViewPicState.setText("已通过");
                        isChecked = true;
                        Constants.LOGIN_USER.setInfoState("4");
                        User.executeQuery("update user set info_state = ? where id = ?", "4", Constants.LOGIN_USER.getId().toString());
                        displayButton(View.GONE);
                    } else if ("1".equals(userCheck.getCheckState())) {
                        textViewPicState.setText("未通过");
                        isChecked = false;
                        displayButton(View.VISIBLE);
                        textViewMemoId.setText(userCheck.getFeedback());
                    } else {
                        textViewPicState.setText("未审核");
                        isChecked = false;
                        displayButton(View.GONE);
                    }
                } else {
                    showShortToast(result.getMsg());
                }
            }
            closeWaitDialog();
        }
    }
}

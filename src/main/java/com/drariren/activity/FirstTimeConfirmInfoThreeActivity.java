/*
 * Third step of first-time info confirmation: the user fills three photo slots, hand, front and
 * back, with the camera and then submits them. Tapping a slot opens showPhotoDialog, and choosing
 * the camera runs getImageFromCamera with request code 2, which writes to the file in
 * currentImagePath. onActivityResult decodes that file into the slot recorded in currentImageView
 * and sets that slot's flag, path and bitmap. The OK button starts ThreeSaveUserInfo only when all
 * three paths are non-blank. On code "0" the task stores the returned user and id photo, opens
 * MainActivity and releases the bitmaps.
 */
package com.drariren.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.entity.User;
import com.drariren.entity.UserIdphoto;
import com.drariren.utils.Constants;
import com.drariren.utils.File2Code;
import com.drariren.utils.FileUtils;
import com.drariren.utils.HttpUtils;
import com.zx.android.api.ConfigureObject;
import com.zx.android.api.ZXApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首次确认信息，第三步
 *
 */
public class FirstTimeConfirmInfoThreeActivity extends BaseActivity{

    /**
     * Views injected by ButterKnife.bind in initView; they are null before that call.
     */
    @Bind(R.id.tx_example_firstIDAuthenActivity_takeIDPic)
    Button txExampleFirstIDAuthenActivityTakeIdPic;
    @Bind(R.id.imageView_firstIDAuthenActivity_takeIDPic)
    ImageView imageViewFirstIDAuthenActivityTakeIDPic;

    @Bind(R.id.imageView_firstIDAuthenActivity_takeIDPic_front)
    ImageView imageViewFirstIDAuthenActivityTakeIDPicFront;
    @Bind(R.id.imageView_firstIDAuthenActivity_takeIDPic_back)
    ImageView imageViewFirstIDAuthenActivityTakeIDPicBack;



    @Bind(R.id.button_firstIDAuthenActivity_OK_three)
    Button buttonFirstIDAuthenActivityOKThree;
    /**
     * Slot the next camera result belongs to, set when the camera entry is picked and read in
     * onActivityResult; only one pending capture is tracked.
     */
    ImageView currentImageView;
    /**
     * File the camera is told to write to, set anew for each capture in getImageFromCamera.
     */
    private String currentImagePath;
    /**
     * A slot's flag decides whether its dialog offers preview. Its path feeds the preview, the
     * upload and the submit check, and an empty string means no photo yet.
     */
    boolean picFlag=false;
    String picPath="";

    boolean picFrontFlag=false;
    String picFrontPath="";
    boolean picBackFlag=false;
    String picBackPath="";
    ZXApi api;
    private Gson gson = new Gson();

    /**
     * Bitmaps are kept alongside the paths so they can be recycled after a successful upload.
     */
    Bitmap bitmapHand;// 手持身份证
    Bitmap bitmapFront;
    Bitmap bitmapBack;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because ButterKnife.bind looks the views
        // up in it.
        setContentView(R.layout.activity_first_time_confirm_info_progress_three);
        init();
        initView();
        // The camera app may outlive this activity: the slot and the file it writes to come
        // back here.
        if (savedInstanceState != null) {
            currentImagePath = savedInstanceState.getString("currentImagePath");
            // The saved id is turned back into the same slot view; this works because the layout
            // was already set above.
            currentImageView = (ImageView) findViewById(savedInstanceState.getInt("currentImageView"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentImagePath", currentImagePath);
        if (currentImageView != null) {
            // The id is only stored once a slot has been chosen for a capture.
            outState.putInt("currentImageView", currentImageView.getId());
        }
    }

    private void initView() {
        // After binding, one shared listener is attached to all five views and dispatches on the
        // clicked view's id.
        ButterKnife.bind(this);

        ThreeListener listener = new ThreeListener();
        this.txExampleFirstIDAuthenActivityTakeIdPic.setOnClickListener(listener);

        imageViewFirstIDAuthenActivityTakeIDPic.setOnClickListener(listener);
        imageViewFirstIDAuthenActivityTakeIDPicFront.setOnClickListener(listener);
        imageViewFirstIDAuthenActivityTakeIDPicBack.setOnClickListener(listener);

        buttonFirstIDAuthenActivityOKThree.setOnClickListener(listener);
    }



    /**
     * Builds a chooser for one photo slot. Pass true for hasPhoto only when the slot already has a
     * photo, which adds the preview option.
     */
    private void showPhotoDialog(final ImageView imageView,boolean hasPhoto) {
        // The camera entry is always present, and preview is added only when hasPhoto is true. The
        // click handler switches on the item text, so these labels must match the case labels
        // below exactly.
        final List<String> menus = new ArrayList<String>();
        menus.add("手机拍照");
        if (hasPhoto) {
            menus.add("预览大图");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Reuses the activity_bank_one layout for its title, list and close button; only the title
        // text is changed.
        View dialogView = this.getLayoutInflater().inflate(R.layout.activity_bank_one, null);
        ((TextView) dialogView.findViewById(R.id.textview_bank_title)).setText("选择图片位置");
        ListView listView = (ListView) dialogView.findViewById(R.id.listView_bank);

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // 2.设置控件的高度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 3.把参数给控件
        listView.setLayoutParams(params);

        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, menus));
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Each choice cancels the dialog after it runs, as does the close button further down.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                switch (menus.get(position)) {
                    case "手机拍照":
                        // The slot is recorded before the camera starts so that onActivityResult
                        // knows which view and fields to fill.
                        currentImageView = imageView;
                        getImageFromCamera();
                        break;
                    case "预览大图":
                        // The preview receives the slot's file path under the "bitmap" extra, not
                        // a Bitmap object. For example, the front slot passes picFrontPath.
                        Intent bigPicIntent = new Intent(FirstTimeConfirmInfoThreeActivity.this, BigPicDialogActivity.class);
                        switch (imageView.getId()) {
                            case R.id.imageView_firstIDAuthenActivity_takeIDPic:
                                bigPicIntent.putExtra("bitmap", picPath);
                                break;
                            case R.id.imageView_firstIDAuthenActivity_takeIDPic_front:
                                bigPicIntent.putExtra("bitmap", picFrontPath);
                                break;
                            case R.id.imageView_firstIDAuthenActivity_takeIDPic_back:
                                bigPicIntent.putExtra("bitmap", picBackPath);
                                break;
                        }
                        startActivity(bigPicIntent);
                    default:
                        break;
                }
                dialog.cancel();
            }
        });
        TextView button = (TextView) dialogView.findViewById(R.id.bank_dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
    /**
     * 拍照获取图片
     */
    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        // Capture runs only when external storage is mounted, since the photo file lives there;
        // otherwise a toast is shown and nothing starts.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Passing the file as EXTRA_OUTPUT makes the camera write the full image to
            // currentImagePath, so the result is read from that file rather than from the returned
            // Intent. Request code 2 matches case 2 in onActivityResult.
            currentImagePath = FileUtils.getPhotopath();
            Uri uri = Uri.fromFile(new File(currentImagePath));
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(getImageByCamera, 2);
        } else {
            showLongToast("请确认已经插入SD卡");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture leaves the slot's previous photo, flag and path unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:// 拍照时返回
                    Log.i(this.getClass().toString(), "拍照返回");
                    // The same decoded Bitmap is both displayed and kept in the slot's field.
                    Bitmap photo = File2Code.getBitmap(currentImagePath,this);
                    currentImageView.setImageBitmap(photo);
                    // The slot id selects which flag, path and bitmap to set. Retaking a photo for
                    // a slot replaces its path and bitmap.
                    switch (currentImageView.getId()) {
                        case R.id.imageView_firstIDAuthenActivity_takeIDPic:
                            picFlag = true;
                            picPath = currentImagePath;
                            bitmapHand = photo;
                            break;
                        case R.id.imageView_firstIDAuthenActivity_takeIDPic_front:
                            picFrontFlag = true;
                            picFrontPath = currentImagePath;
                            bitmapFront = photo;
                            break;
                        case R.id.imageView_firstIDAuthenActivity_takeIDPic_back:
                            picBackFlag = true;
                            picBackPath = currentImagePath;
                            bitmapBack = photo;
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 初始化 第三方拍照配置
     */
    private void initApi() {
        // Configures the ZXApi singleton with the app id and secret from Constants. A false return
        // from configure only shows a toast; api is still assigned.
        api = ZXApi.getInstance();
        ConfigureObject configureObject = new ConfigureObject();
        configureObject.setAppId(Constants.CLIENT_APP_ID);
        configureObject.setAppSecret(Constants.CLIENT_APP_SECRET);
        boolean configured = api.configure(this, configureObject);
        if (!configured) {
            showShortToast("初始化拍照失败，请联系客服！");
        }
    }
    /**
     * Upload task: the three paths and the login user are read from the activity fields and
     * Constants rather than from execute's arguments.
     */
    class ThreeSaveUserInfo extends AsyncTask<Map, Void, Result<HashMap>> {

        /**
         * 提交身份证照片
         */
        @Override
        protected Result<HashMap> doInBackground(Map... params) {
            String url = Constants.API_ROOT + "/user/thirdSaveUserInfo";
            Result<HashMap> result;
            Map<String, String> param = new HashMap<String, String>();
            // Concatenating with an empty string turns the numeric id into the string the
            // parameter map needs.
            param.put("userId", ""+ Constants.LOGIN_USER.getId());
            param.put("token", Constants.LOGIN_USER.getToken());
            try {
                // Each photo is sent both as Base64 and as its local path. If encoding throws, the
                // trace is printed and nothing is sent: null is reported as for a failed request.
                param.put("idcardHand", File2Code.bitmapToBase64(picPath));
                param.put("idcardBack", File2Code.bitmapToBase64(picBackPath));
                param.put("idcardFront", File2Code.bitmapToBase64(picFrontPath));

                param.put("mobileIdCardHand", picPath);
                param.put("mobileIdCardBack", picBackPath);
                param.put("mobileIdCardFront", picFrontPath);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // A blank response becomes null, which onPostExecute reports with the same timeout
            // toast as an encoding failure.
            String json = HttpUtils.httpPostString(url, param, FirstTimeConfirmInfoThreeActivity.this);
            result = StringUtils.isBlank(json) ? null : Result.fromJson(json, HashMap.class);
            return result;
        }

        /**
         * 任务执行的方法之前的方法
         */
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. closeWaitDialog at the end of
            // onPostExecute runs on every branch.
            showWaitDialog();
        }

        @Override
        protected void onPostExecute(Result<HashMap> result) {
            if (result == null)
                showShortToast("连接超时！");
            else if ("0".equals(result.getCode())) {// 修改成功
                // Result.fromJson was given HashMap, so the nested "user" and "idPhoto" objects
                // arrive as maps. Serializing each back to JSON and parsing it into the typed
                // class converts it.
                User loginUser = gson.fromJson(gson.toJson(result.getData().get("user")), User.class);
                UserIdphoto idPhoto = gson.fromJson(gson.toJson(result.getData().get("idPhoto")), UserIdphoto.class);

                // Replaces the in-memory login user and persists it. deleteAll before save means
                // the stored id photo is replaced rather than added to.
                Constants.LOGIN_USER = loginUser;
                Constants.LOGIN_USER.save();
                UserIdphoto.deleteAll(UserIdphoto.class);
                idPhoto.save();

                Intent mainIntent = new Intent(FirstTimeConfirmInfoThreeActivity.this, MainActivity.class);
                startActivity(mainIntent);

                //释放内存


                Log.i("system", "开始释放bitmap内存");
                // The images are cleared from the views first, so the views no longer hold the
                // bitmaps that are recycled next.
                imageViewFirstIDAuthenActivityTakeIDPic.setImageBitmap(null);
                imageViewFirstIDAuthenActivityTakeIDPicBack.setImageBitmap(null);
                imageViewFirstIDAuthenActivityTakeIDPicFront.setImageBitmap(null);

                // All three bitmaps are set at this point because submit requires all three paths,
                // and onActivityResult sets each path together with its bitmap.
                bitmapHand.recycle();
                bitmapHand = null;
                bitmapFront.recycle();
                bitmapFront = null;
                bitmapBack.recycle();
                bitmapBack = null;
                System.gc();

                Log.i("system", "结束释放bitmap内存");

            } else {
                // Any code other than "0" shows the server's message and stays on this screen.
                showShortToast(result.getMsg());
            }
            closeWaitDialog();
        }

    }

    private class ThreeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_firstIDAuthenActivity_takeIDPic:
                    // The slot's flag is passed so the preview entry appears only once that slot
                    // has a photo.
                    showPhotoDialog(imageViewFirstIDAuthenActivityTakeIDPic,picFlag);
                    break;
                case R.id.imageView_firstIDAuthenActivity_takeIDPic_front:
                    showPhotoDialog(imageViewFirstIDAuthenActivityTakeIDPicFront,picFrontFlag);
                    break;
                case R.id.imageView_firstIDAuthenActivity_takeIDPic_back:
                    showPhotoDialog(imageViewFirstIDAuthenActivityTakeIDPicBack,picBackFlag);
                    break;
                case R.id.button_firstIDAuthenActivity_OK_three:
                    //检测非空
                    if (!StringUtils.isBlank(picPath) && !StringUtils.isBlank(picFrontPath) && !StringUtils.isBlank(picBackPath) )
                        new ThreeSaveUserInfo().execute();
                    else{
                        showShortToast("照片要上传完整");
                    }
                    break;
                case R.id.tx_example_firstIDAuthenActivity_takeIDPic:
                    // Opens the sample screen and leaves the photo slots untouched.
                    Intent exampleIntent = new Intent(FirstTimeConfirmInfoThreeActivity.this, IdCardExampleActivity.class);
                    startActivity(exampleIntent);
                    break;
            }
        }
    }

}

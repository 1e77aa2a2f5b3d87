/*
 * Collects an Alipay transfer's account, amount and date plus a voucher picture, then posts them
 * with the passed-in Repay's id to the offline repayment endpoint. onCreate sets the layout and
 * binds the views, and onClick routes the date field, the picture and the submit button. The
 * picture dialog launches the camera (request 2) or the gallery (request 3), and onActivityResult
 * turns the returned file into currentImagePath. Submit validates the fields, Base64-encodes the
 * decoded picture and posts it on a worker thread. confirmHandler then reports the outcome on the
 * main thread and closes the wait dialog.
 */
package com.drariren.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.Repay;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.File2Code;
import com.drariren.utils.FileUtils;
import com.drariren.utils.HttpUtils;
import com.drariren.utils.ValidateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZfbConfirmActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private static final String TAG = ZfbConfirmActivity.class.getSimpleName();
    @Bind(R.id.edittext_zfbzh_content)
    EditText edittextZfbzhContent;
    @Bind(R.id.edittext_zzje_content)
    EditText edittextZzjeContent;
    @Bind(R.id.edittext_zzsj_content)
    EditText edittextZzsjContent;
    @Bind(R.id.imageView_takeAccessory_Pic)
    ImageView imageViewTakeAccessoryPic;
    @Bind(R.id.button_submitAccessory_OK)
    Button buttonSubmitAccessoryOK;
    /**
     * Read from the "repay" intent extra in initView; its id becomes the repayId parameter on
     * submit.
     */
    Repay repay;
    /**
     * File the camera was asked to write to; it only becomes currentImagePath when the capture
     * returns RESULT_OK, so a cancelled capture keeps the previous picture.
     */
    String currentImagePathTemp;
    /**
     * Local file path of the chosen voucher; blank means nothing has been picked yet, and submit
     * refuses to send.
     */
    String currentImagePath;
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because ButterKnife.bind looks the views up in
        // it.
        setContentView(R.layout.activity_zfb_confirm);
        init();
        initView();
        // The camera app may outlive this activity: the file it writes to comes back here.
        if (savedInstanceState != null) {
            currentImagePathTemp = savedInstanceState.getString("currentImagePathTemp");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera target across recreation; the camera result carries no path of
        // its own.
        outState.putString("currentImagePathTemp", currentImagePathTemp);
    }

    private void initView() {
        ButterKnife.bind(this);
        // The loader is initialised here, before any display or loadImageSync call uses it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        repay = (Repay) getIntent().getSerializableExtra("repay");
        edittextZzsjContent.setOnClickListener(this);
        imageViewTakeAccessoryPic.setOnClickListener(this);
        buttonSubmitAccessoryOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_takeAccessory_Pic:
                showPhotoDialog();
                break;
            case R.id.button_submitAccessory_OK:
                final String repayId = repay.getId().toString();
                final String account = edittextZfbzhContent.getText().toString();
                final String repayTime = edittextZzsjContent.getText().toString();
                final String repayMoney = edittextZzjeContent.getText().toString();
                // Checks run in a fixed order: account, amount, time, numeric amount, picture
                // path, decodable picture. The first failure shows its toast and breaks out of the
                // switch, so no request is made.
                if (StringUtils.isBlank(account)) {
                    showShortToast("请填入支付宝账号");
                    break;
                }
                if (StringUtils.isBlank(repayMoney)) {
                    showShortToast("请填入转账金额");
                    break;
                }
                if (StringUtils.isBlank(repayTime)) {
                    showShortToast("请选择转账时间");
                    break;
                }
                if(!ValidateUtils.isNum(repayMoney)){
                    showShortToast("请填入正确的转账金额");
                    break;
                }
                if (StringUtils.isBlank(currentImagePath)) {
                    showShortToast("请上传凭证");
                    break;
                }
                // Decodes the file synchronously before the worker starts; it returns null when
                // the file can't be read, for example after it was deleted.
                final Bitmap bitmap = imageLoader.loadImageSync("file://" + currentImagePath);
                if (null == bitmap) {
                    showShortToast("请重新上传凭证");
                    break;
                }
                // The Base64 text is built on the main thread, so the worker only captures final
                // strings.
                final String voucherPic = File2Code.bitmapToBase64(bitmap, 500.0);
                // The wait dialog stays open until confirmHandler handles the reply, whichever
                // branch it takes.
                showWaitDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        // Token and id come from Constants.LOGIN_USER, which must hold the
                        // logged-in user at this point.
                        params.put("token", Constants.LOGIN_USER.getToken());
                        params.put("userId", Constants.LOGIN_USER.getId() + "");
                        params.put("repayId", repayId);
                        params.put("account", account);
                        params.put("repayMoney", repayMoney);
                        params.put("repayTime", repayTime);
                        params.put("type", "1");
                        params.put("voucherPic", voucherPic);

                        Message message = new Message();
                        String result = HttpUtils.httpPostString(Constants.API_ROOT + "/repay/offlineRepay", params, ZfbConfirmActivity.this);
                        // A blank response is reported as what 0 (timeout toast). Anything else is
                        // parsed into a Result and sent as what -1.
                        if (StringUtils.isBlank(result)) {
                            message.what = 0;
                        } else {
                            message.what = -1;
                            Result<String> data = Result.fromJson(result, String.class);
                            message.obj = data;
                        }
                        // The message is delivered on the main thread, where confirmHandler can
                        // touch views and finish the activity.
                        confirmHandler.sendMessage(message);
                    }
                }).start();
                break;
            case R.id.edittext_zzsj_content:
                //获取日期时间
                Calendar now = Calendar.getInstance();
                // The picker opens on today's date, and onDateSet writes the chosen date back into
                // this field.
                DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.setAccentColor(Color.parseColor("#ffdb3c22"));
                dpd.show(getFragmentManager(), "Datepickerdialog");
                break;
            default:
                break;
        }
    }

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper.
     */
    Handler confirmHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    Result<String> result = (Result<String>) msg.obj;
                    // A code of "1" shows the server's message and keeps the screen open; any
                    // other code counts as saved and closes it.
                    if (result.getCode().equals("1")) {
                        showShortToast(result.getMsg());
                    } else {
                        showShortToast("保存成功");
                        finish();
                    }
                    break;
            }
            // Runs for every message, including unknown what values, so the wait dialog never
            // stays up.
            closeWaitDialog();
        }
    };

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. Nothing is zero-padded: month index 0 and day 5
        // give "…-1-5".
        edittextZzsjContent.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
    }

    private void showPhotoDialog() {
        // The labels serve both as list rows and as switch keys in onItemClick, so the two sets of
        // strings must match exactly.
        final List<String> menus = new ArrayList<>();
        menus.add("拍照上传");
        menus.add("手机相册");
        menus.add("预览大图");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Reuses the activity_bank_one layout for its title, list and close button.
        View view = getLayoutInflater().inflate(R.layout.activity_bank_one, null);
        TextView title = (TextView) view.findViewById(R.id.textview_bank_title);
        title.setText("选择图片位置");
        ListView listView = (ListView) view.findViewById(R.id.listView_bank);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Wrap-content height lets the three rows size the dialog.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(params);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menus));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (menus.get(position)) {
                    case "拍照上传":
                        getImageFromCamera();
                        break;
                    case "手机相册":
                        getImageFromGallery();
                        break;
                    case "预览大图":
                        Intent bigPicIntent = new Intent(ZfbConfirmActivity.this, BigPicDialogActivity.class);
                        // Passes the file path, not a bitmap, under the "bitmap" key; it is null
                        // if no picture has been chosen.
                        bigPicIntent.putExtra("bitmap", currentImagePath);
                        startActivity(bigPicIntent);
                        break;

                }
                // The dialog closes after any row tap, once the chosen action has started.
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
     * 拍照获取图片
     */
    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        // The camera is only launched when external storage is mounted, since the photo file lives
        // there.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The target path is stored before launch because, with EXTRA_OUTPUT set, the camera
            // writes to that file and returns no path.
            currentImagePathTemp = FileUtils.getPhotopath();
            Uri uri = Uri.fromFile(new File(currentImagePathTemp));
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 2 is matched in onActivityResult.
            startActivityForResult(getImageByCamera, 2);
        } else {
            showLongToast("请确认已经插入SD卡");
        }
    }

    /**
     * 手机相册获取图片
     */
    protected void getImageFromGallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // Request code 3 is matched in onActivityResult.
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancel, leaves both the path and the shown picture
        // unchanged.
        if (resultCode == RESULT_OK) {
            ImageSize targetSize = new ImageSize(160, 100);//设置缩放图片的宽高
            switch (requestCode) {
                case 2://拍照
                    Log.i(getClass().toString(), "拍照返回");
                    // The temp path becomes current only now, on a successful capture.
                    currentImagePath = currentImagePathTemp;
                    // Shown scaled to targetSize; the full file is what submit decodes.
                    imageLoader.displayImage("file://" + currentImagePath, imageViewTakeAccessoryPic, targetSize);
                    break;
                case 3://相册
                    Log.i(getClass().toString(), "相册返回");
                    // 获得返回的图片地址
                    Uri selectedImage = data.getData();
                    String path = selectedImage.getPath();
                    Log.i(TAG, path);
                    // A path containing a dot is taken as a direct file path. For example, one
                    // ending in ".jpg" is used as is, while a media-store URI ending in a numeric
                    // id has no dot and goes through mediaFilePath.
                    if (path.indexOf(".") != -1) {
                        currentImagePath = path;
                    } else {
                        // 取得选择图片的路径
                        String picked = mediaFilePath(selectedImage);
                        // A pick that gives no file path leaves the picture as it was.
                        if (picked == null) {
                            break;
                        }
                        currentImagePath = picked;
                        Log.d(TAG, currentImagePath);
                    }
                    // Shared by both branches that set currentImagePath; the null-pick branch
                    // breaks out before reaching it.
                    imageLoader.displayImage("file://" + currentImagePath, imageViewTakeAccessoryPic, targetSize);
                    break;
                default:
                    break;
            }
        }
    }
}

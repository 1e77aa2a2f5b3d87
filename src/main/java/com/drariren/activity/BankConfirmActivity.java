/*
 * Screen where the user records an offline bank repayment against the Repay passed in the
 * launching intent. The user gives an account, an amount, a date picked from a dialog, and a
 * voucher picture from the camera or the gallery. A picture request goes out through
 * startActivityForResult and comes back in onActivityResult, which sets currentImagePath and shows
 * a thumbnail. On submit the fields are checked in a fixed order, the image is encoded to Base64
 * and posted to the offline repay endpoint on a worker thread. The reply returns to the UI thread
 * through confirmHandler, which shows the outcome and closes the wait dialog.
 */
package com.drariren.activity;

import android.annotation.SuppressLint;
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

/**
 * 这是线下银行卡无卡还款的界面
 * 
 */
public class BankConfirmActivity extends BaseActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private static final String TAG = BankConfirmActivity.class.getSimpleName();
	
	@Bind(R.id.edittext_hkzh_content)
	EditText edittextHkzhContent;
	@Bind(R.id.edittext_hkje_content)
	EditText edittextHkjeContent;
	@Bind(R.id.edittext_hksj_content)
	EditText edittextHksjContent;

	@Bind(R.id.imageView_takeAccessory_Pic)
	ImageView imageViewTakeAccessoryPic;
	@Bind(R.id.button_submitAccessory_OK)
	Button buttonSubmitAccessoryOK;
	// 各种还款方式的还款单
	Repay repay;
	// 异步图片加载对象
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	// 当前的图片路径
	String currentImagePath;
	// 临时图片路径
	String currentImagePathTemp;
	
	/**
	 * Created with the activity, so it handles messages on the UI thread. The worker thread in
	 * onClick reports through what: 0 for an empty reply and -1 for a parsed Result in obj.
	 */
	Handler confirmHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showShortToast("连接超时");
				break;
			case -1:
				Result<String> result = (Result<String>) msg.obj;
				// A code of "1" shows the server's message and keeps the screen open. Any other
				// code counts as saved and finishes the activity.
				if (result.getCode().equals("1")) {
					showShortToast(result.getMsg());
				} else {
					showShortToast("保存成功");
					finish();
				}
				break;
			}
			// Placed after the switch so that every message closes the wait dialog opened before
			// the request.
			closeWaitDialog();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_confirm);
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
		// Pairs with the restore in onCreate, so a recreated activity still knows which file the
		// camera was told to write.
		outState.putString("currentImagePathTemp", currentImagePathTemp);
	}

	private void initView() {
		// Must run before the listener setup below, because it fills the view fields those calls
		// use.
		ButterKnife.bind(this);
		
		// ImageLoader is a shared instance, and initialising it here is what lets displayImage and
		// loadImageSync work later in this screen.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		// 简单传值操作
		repay = (Repay) getIntent().getSerializableExtra("repay");
		


		edittextHksjContent.setOnClickListener(this);
		imageViewTakeAccessoryPic.setOnClickListener(this);
		buttonSubmitAccessoryOK.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.edittext_hksj_content:
			
			Calendar now = Calendar.getInstance();
			DatePickerDialog dpd = DatePickerDialog.newInstance(
			        this,
			        now.get(Calendar.YEAR),
			        now.get(Calendar.MONTH), 
			        now.get(Calendar.DAY_OF_MONTH)
			);
			dpd.setAccentColor(Color.parseColor("#ffdb3c22"));
			dpd.show(getFragmentManager(), "Datepickerdialog");
			break;
			
		case R.id.imageView_takeAccessory_Pic:
			showPhotoDialog();
			break;

		case R.id.button_submitAccessory_OK:
			
			// All four values are captured as final locals before validation, so the worker thread
			// below can read them.
			final String repayId = repay.getId().toString();
			final String account = edittextHkzhContent.getText().toString();
			final String repayTime = edittextHksjContent.getText().toString();
			final String repayMoney = edittextHkjeContent.getText().toString();
			
			// The checks run in this order, and the first failure shows its toast and breaks out
			// of the switch, so nothing is sent.
			if(StringUtils.isBlank(account)){
				showShortToast("请填入汇款账号");
				break;
			}
			if(StringUtils.isBlank(repayMoney)){
				showShortToast("请填入汇款金额");
				break;
			}
			if(StringUtils.isBlank(repayTime)){
				showShortToast("请选择汇款时间");
				break;
			}
			// Blank amounts were already rejected above, so this only tests that the text passes
			// ValidateUtils.isNum.
			if(!ValidateUtils.isNum(repayMoney)){
				showShortToast("请填入正确的汇款金额");
				break;
			}
			if(StringUtils.isBlank(currentImagePath)){
				showShortToast("请上传汇款凭证");
				break;
			}
			// The voucher is decoded here on the UI thread. A path that no longer decodes gives
			// null and asks the user for a new picture.
			Bitmap bitmap =	imageLoader.loadImageSync("file://" + currentImagePath);
			if(bitmap == null){
				showShortToast("请重新上传汇款凭证");
				break;
			}
			// The Base64 text is built before the thread starts, so the worker only handles
			// strings.
			final String voucherPic =  File2Code.bitmapToBase64(bitmap, 500.0);
			
			showWaitDialog();
			// The HTTP post runs off the UI thread, and confirmHandler carries its outcome back.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("token", Constants.LOGIN_USER.getToken());
					params.put("userId", Constants.LOGIN_USER.getId()+"");
					params.put("repayId", repayId);

					params.put("account", account);
					params.put("repayTime", repayTime);
					params.put("repayMoney", repayMoney);

					params.put("type", "2");
					params.put("voucherPic", voucherPic);

					Message message = new Message();
					String result = HttpUtils.httpPostString(Constants.API_ROOT
							+ "/repay/offlineRepay", params, BankConfirmActivity.this);
					// A blank reply becomes what 0, which is shown as a timeout. Any other reply
					// is parsed into a Result<String>.
					if (StringUtils.isBlank(result)) {
						message.what = 0;
					} else {
						message.what = -1;
						Result<String> data = Result.fromJson(result,String.class);
						message.obj = data;
					}
					confirmHandler.sendMessage(message);
				}
			}).start();
			
			break;
			
		default:
			break;
		}
	}
	
	// DatePickerDialog的回调函数，选择日期后执行
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,	int dayOfMonth) {
		// monthOfYear is zero-based. Picking 5 January 2015 arrives as 2015, 0, 5 and is written
		// as 2015-1-5, without zero padding.
		edittextHksjContent.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
	}
	
	
	
	/**
	 * 这是上传图片的弹出对话框
	 * 
	 */
	@SuppressLint("InflateParams")
	private void showPhotoDialog() {

		// The click handler below matches on these exact labels, so renaming one here needs the
		// same change in its case.
		final List<String> menus = new ArrayList<String>();
		menus.add("拍照上传");
		menus.add("手机相册");
		menus.add("预览大图");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View commonDialog = getLayoutInflater().inflate(
				R.layout.activity_bank_one, null);

		TextView textView = (TextView) commonDialog
				.findViewById(R.id.textview_bank_title);
		textView.setText("选择图片位置");
		ListView listview = (ListView) commonDialog
				.findViewById(R.id.listView_bank);
		// The list height is set to wrap content so it sizes to its three entries inside the
		// dialog.
		ViewGroup.LayoutParams layoutParams = listview.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		listview.setLayoutParams(layoutParams);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, menus);
		listview.setAdapter(adapter);

		builder.setView(commonDialog);
		final AlertDialog dialog = builder.create();
		dialog.show();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				String selectedMenu = menus.get(position);

				switch (selectedMenu) {
				case "拍照上传":
					getImageFromCamera();
					break;
				case "手机相册":
					getImageFromGallery();
					break;
				case "预览大图":
					Intent bigPicIntent = new Intent(BankConfirmActivity.this, BigPicDialogActivity.class);
					// The extra named bitmap carries the file path, not image data.
					bigPicIntent.putExtra("bitmap", currentImagePath);
					startActivity(bigPicIntent);
					break;
				default:
					break;
				}

				// Every choice closes the dialog once its action has been started.
				dialog.cancel();
			}
		});

		// 按钮》——》对话框消失
		TextView button = (TextView) commonDialog
				.findViewById(R.id.bank_dialog_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	

	
	/**
	 * The result comes back as request code 2. The output path is chosen before launch and kept in
	 * currentImagePathTemp. currentImagePath takes it only when the camera reports success, so a
	 * cancelled shot keeps the previous voucher.
	 */
	protected void getImageFromCamera() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			
			// 创建拍照后的图片路径
			currentImagePathTemp = FileUtils.getPhotopath();
            Uri uri = Uri.fromFile(new File(currentImagePathTemp));

			// MediaStore.EXTRA_OUTPUT指定照片存放路径
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// 发送意图并获得返回值
			startActivityForResult(getImageByCamera, 2);
		} else {
			showLongToast("请确认已经插入SD卡");
		}

	}

	// 从手机相册选取图片
	protected void getImageFromGallery() {
		// The result comes back as request code 3, with the chosen image's Uri in the intent data.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 3);
	}

	/**
	 * Any result other than RESULT_OK, such as a cancelled camera or picker, leaves
	 * currentImagePath unchanged. Both branches display the image toward a 160 by 100 target size.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 判断返回值，与操作是否成功
		if (resultCode == RESULT_OK) {
			// 建议大小
			ImageSize targetSize = new ImageSize(160, 100);
			// 判断请求码
			switch (requestCode) {
			// 2,相机返回
			case 2:
				Log.i(this.getClass().toString(), "拍照返回");
			
				// This is the path set before the camera launched, or the one restored from saved
				// state if the activity was recreated in between.
				currentImagePath = currentImagePathTemp;
				
				//相机视图
				imageLoader.displayImage("file://" + currentImagePath,
						imageViewTakeAccessoryPic, targetSize);
				break;
			// 手机相册返回
			case 3:
				Log.i(this.getClass().toString(), "相册返回");
				
				Uri selectedImage = data.getData();
				// Uri.getPath得到的可能不是真实路径，此时用getContentResolver().query查询真实路径
				//首先直接用
	            String path= selectedImage.getPath();
	            Log.i(TAG,path);
	            // A path containing a dot is taken as a file name with an extension and used
	            // directly. Otherwise mediaFilePath resolves the Uri.
	            if (path.indexOf(".")!=-1) {
	                currentImagePath = path;
	            }else {
	                String picked = mediaFilePath(selectedImage);
	                // A pick that gives no file path leaves the picture as it was.
	                if (picked == null) {
	                    break;
	                }
	                currentImagePath = picked;
	                Log.d(TAG, currentImagePath);
	            }
				//相册视图
				imageLoader.displayImage("file://" + currentImagePath,
						imageViewTakeAccessoryPic, targetSize);
				break;
			}

		}

	}
}

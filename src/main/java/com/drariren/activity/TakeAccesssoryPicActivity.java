/*
 * Lets the user attach one picture with a title, either as a new attachment or by editing one
 * passed in the intent. For an existing attachment it shows the locally cached file, or downloads
 * the image on a worker thread, writes it to a file, saves the record and hands it back to the
 * main thread through mHandler. Tapping the picture opens a menu whose options depend on
 * isChecked, isEdit and isPic; these lead to the camera (request 2), the gallery (request 3) or a
 * full-size preview. A camera or gallery result sets currentImagePath, which the submit button
 * requires along with a non-blank title. Submission encodes the picture in an AsyncTask, posts it,
 * and on code "0" saves the returned record and finishes with RESULT_OK.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.entity.UserAttachment;
import com.drariren.utils.Constants;
import com.drariren.utils.File2Code;
import com.drariren.utils.FileUtils;
import com.drariren.utils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeAccesssoryPicActivity  extends BaseActivity{

	private static final String TAG = TakeAccesssoryPicActivity.class.getSimpleName();

	/**
	 * Holds "拍照" or "相册" after a camera or gallery result and is sent as the "type" parameter; it
	 * stays null until such a result arrives.
	 */
	String type;
	/**
	 * True only when the attachment state is "2"; the menu then offers only the preview.
	 */
	boolean isChecked;

	/**
	 * Both are true when an attachment came in the intent; isPic also turns true once any picture
	 * is taken or picked.
	 */
	boolean isEdit,isPic;
	@Bind(R.id.edittext_accessoryPic_content)EditText edittextAccessoryPicContent;
	@Bind(R.id.imageView_takeAccessory_Pic)ImageView imageViewTakeAccessoryPic;
	@Bind(R.id.button_submitAccessory_OK)Button buttonSubmitAccessoryOK;
	@Bind(R.id.relative_pass_status_reason) RelativeLayout relativePassStatusReason;
	@Bind(R.id.textview_pass_status_reason_title)TextView textviewPassStatusReasonTitle;
	@Bind(R.id.TextView_pass_status_reason)TextView TextViewPassStatusReason;

	/**
	 * When non-null, submit sends it as "id" and demands a fresh picture choice through isClick.
	 */
	Long userAttachmentId;
	UserAttachment userAttachment;
	Bitmap photo;

	//图片
	String currentImagePath,currentImagePathTemp;
	/**
	 * Set as soon as the camera or gallery option is chosen, before any result comes back.
	 */
	boolean isClick=false;
	ImageLoader imageLoader=ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takeaccessory_pic);
		init();
		// initView reads the bound fields, so it must run after setContentView.
		initView();
		// The camera app may outlive this activity: the file it writes to comes back here.
		if (savedInstanceState != null) {
			currentImagePathTemp = savedInstanceState.getString("currentImagePathTemp");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera's target file path across activity recreation so case 2 in
		// onActivityResult can still find it.
		outState.putString("currentImagePathTemp", currentImagePathTemp);
	}

	private void initView() {
		// Fills the @Bind fields; every view access below depends on this running first.
		ButterKnife.bind(this);
		// Must come before the loadImageSync and displayImage calls that follow.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		Intent intent=getIntent();
		userAttachment= (UserAttachment) intent.getSerializableExtra("userAttachment");
		userAttachmentId= (Long) intent.getSerializableExtra("userAttachmentId");
		if(userAttachment!=null) {
			isEdit = true;
			isPic=true;
			UserAttachment cacheUserAttachment = UserAttachment.findById(UserAttachment.class, userAttachmentId);
			//没有手机缓存图片就网络获取图片
			if (cacheUserAttachment != null && cacheUserAttachment.getCachePath() != null) {
				currentImagePath = cacheUserAttachment.getCachePath();
				//缓存图片加载失败时重新从网络获取
				photo = imageLoader
						.loadImageSync("file://" + currentImagePath);
				if (photo == null) {
					downloadAndCacheImage(cacheUserAttachment.getUrl());
				} else {
					imageLoader.displayImage("file://" + currentImagePath, imageViewTakeAccessoryPic);
				}
			} else {
				downloadAndCacheImage(userAttachment.getUrl());
			}
			edittextAccessoryPicContent.setText(userAttachment.getTitle());
			// State "0" hides the reason row, "1" shows the feedback text, "2" hides it and locks
			// editing through isChecked; any other value leaves isChecked false and the row as the
			// layout has it.
			if ("0".equals(userAttachment.getState())) {
				relativePassStatusReason.setVisibility(View.GONE);
				isChecked = false;
			} else if ("1".equals(userAttachment.getState())) {
				TextViewPassStatusReason.setText(userAttachment.getFeedback());
				relativePassStatusReason.setVisibility(View.VISIBLE);
				isChecked = false;
			} else if ("2".equals(userAttachment.getState())) {
				relativePassStatusReason.setVisibility(View.GONE);
				isChecked = true;
			}
			//标题只读时不可编辑，不可点击
			if ("0".equals(userAttachment.getTitleReadonly())) {
				edittextAccessoryPicContent.setCursorVisible(false);
				edittextAccessoryPicContent.setFocusable(false);
				edittextAccessoryPicContent.setFocusableInTouchMode(false);
			} else {
				edittextAccessoryPicContent.setCursorVisible(true);
				edittextAccessoryPicContent.setFocusable(true);
				edittextAccessoryPicContent.setFocusableInTouchMode(true);
			}
		}else{
			isEdit=false;
			isPic=false;
		}
		ButtonListener buttonListener = new ButtonListener();
		imageViewTakeAccessoryPic.setOnClickListener(buttonListener);
		buttonSubmitAccessoryOK.setOnClickListener(buttonListener);
	}
	//弹窗显示图片点击获取方法
	private void showPhotoDialog(ImageView face) {
		// Worked cases: editing, not checked gives 拍照上传, 预览大图, 手机相册; new with no picture gives
		// 拍照上传, 手机相册; new after picking gives 预览大图, 拍照上传, 手机相册; checked gives only 预览大图.
		final List<String> menus = new ArrayList<String>();
		//审核通过后只能预览
		if (!isChecked) {
			if(isEdit){
				menus.add("拍照上传");
				menus.add("预览大图");
			}else{
				if(isPic){
					menus.add("预览大图");
				}
				menus.add("拍照上传");
			}
			menus.add("手机相册");
		}else{
			menus.add("预览大图");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.activity_bank_one, null);
		TextView textTitle = (TextView) view.findViewById(R.id.textview_bank_title);
		textTitle.setText("选择图片位置");
		final ListView listview = (ListView) view.findViewById(R.id.listView_bank);
		ViewGroup.LayoutParams lp = listview.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		listview.setLayoutParams(lp);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menus);
		listview.setAdapter(adapter);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Dispatch is by label text, so a menu label changed above needs the same change
				// here.
				switch (menus.get(i)) {
					case "重新上传":
					case "拍照上传":
						getImageFromCamera();
						// isClick is set even if the camera is later cancelled.
						isClick=true;
						break;
					case "预览大图":
						Intent intent = new Intent(TakeAccesssoryPicActivity.this, BigPicDialogActivity.class);
						// Passes the file path, not a bitmap, under the key "bitmap".
						intent.putExtra("bitmap", currentImagePath);
						startActivity(intent);
						break;
					case "手机相册":
						isClick=true;
						getImageFromGallery();
						break;
				}
				// Every choice, including the preview, closes the menu.
				dialog.cancel();
			}
		});
		final TextView button = (TextView) view.findViewById(R.id.bank_dialog_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
	}
	/**
	 * Title:getImageFromCamera
	 * 调用相机
	 */
	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		// Without mounted external storage only a toast is shown and no camera starts.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Stored in a field before launching because onActivityResult reads this path to find
			// the photo the camera wrote.
			currentImagePathTemp=FileUtils.getPhotopath();
			Uri uri = Uri.fromFile(new File(currentImagePathTemp));
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 2 matches the camera branch in onActivityResult.
			startActivityForResult(getImageByCamera, 2);
		} else {
			showLongToast("请确认已经插入SD卡");
		}
	}
	/**
	 * 从相册获取图片
	 */
	protected void getImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 3 matches the gallery branch in onActivityResult.
		startActivityForResult(intent, 3);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, leaving currentImagePath and the shown picture unchanged.
		if (resultCode == RESULT_OK) {
			// Display target of 160 by 100 pixels for the thumbnail.
			ImageSize imageSize=new ImageSize(160,100);
			switch (requestCode) {
				case 2:
					Log.i(getClass().toString(), "拍照返回");
					currentImagePath=currentImagePathTemp;
					imageLoader.displayImage("file://" + currentImagePath, imageViewTakeAccessoryPic,imageSize);
					isPic=true;
					type="拍照";
					break;
				case 3:
					Log.i(getClass().toString(), "相册返回");
					Uri uri = data.getData();
					String path = uri.getPath();
					Log.i(TAG, path);
					// A path containing a dot is used as a file path directly; for example
					// "/sdcard/DCIM/a.jpg" is kept, while a path with no dot goes through
					// mediaFilePath.
					if (path.indexOf(".") != -1) {

						currentImagePath = path;
					} else {
						String picked = mediaFilePath(uri);
						// A pick that gives no file path leaves the picture as it was.
						if (picked == null) {
							break;
						}
						currentImagePath = picked;
						Log.d(TAG, currentImagePath);
					}
					imageLoader.displayImage("file://" + currentImagePath, imageViewTakeAccessoryPic,imageSize);
					isPic=true;
					type="相册";
					break;

			}
		}
	}
	/**
	 * Runs on a new thread; on success it writes the bitmap to a fresh file, records that path on
	 * userAttachment, saves it and posts what -1 with the record; on failure it posts what 0.
	 */
	private void downloadAndCacheImage(final String url){
		new Thread(new Runnable() {
			public void run() {
				Message msg=new Message();
				Bitmap photo = imageLoader
						.loadImageSync(url);
				if (photo==null){
					msg.what=0;
				}else {
					// The currentImagePath field is updated only in mHandler on the main thread.
					String cachePath = FileUtils.getPhotopath();
					FileUtils.bitmap2file(cachePath,photo);
					userAttachment.setCachePath(cachePath);
					// Uses the same id that initView later passes to findById, so the cached path
					// is found on the next open.
					userAttachment.setId(userAttachmentId);
					userAttachment.save();
					msg.what = -1;
					msg.obj=userAttachment;
				}
				mHandler.sendMessage(msg);
			};
		}).start();
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; it has no case for what 0, so a failed download changes nothing.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case -1:
					userAttachment=(UserAttachment) msg.obj;
					currentImagePath=userAttachment.getCachePath();
					imageLoader.displayImage("file://" + currentImagePath, imageViewTakeAccessoryPic);
					break;
			}
		}
	};
	/**
	 *	点击事件设置
	 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imageView_takeAccessory_Pic:
					showPhotoDialog(imageViewTakeAccessoryPic);
					break;
				case R.id.button_submitAccessory_OK:
					// The picture check comes first, then the title check; either failure only
					// shows a toast.
					if(StringUtils.isBlank(currentImagePath)){
						showShortToast("请添加附件");
					}else if(StringUtils.isBlank(edittextAccessoryPicContent.getText().toString())){
						showShortToast("请填写附件标题");
					}else{
						Map<String,String> param = new HashMap<>();
						// Requires Constants.LOGIN_USER to be set before this screen is used.
						param.put("userId", Constants.LOGIN_USER.getId().toString());
						param.put("token", Constants.LOGIN_USER.getToken());
						param.put("title", edittextAccessoryPicContent.getText().toString());
						param.put("type",type);
						if(userAttachmentId!=null){
							// An existing attachment cannot be resubmitted without choosing camera
							// or gallery first; break leaves the switch without sending anything.
							if(!isClick){
								showShortToast("请重新上传附件");
								break;
							}
							param.put("id",userAttachmentId.toString());
						}
						new SaveUserAttrachmentAsyncTask().execute(param);
					}
					break;
			}
		}
	}
	/**
	 * 向服务器提交附件
	 */
	private class SaveUserAttrachmentAsyncTask extends AsyncTask<Map,Void,Result<UserAttachment>>{
		@Override
		protected Result<UserAttachment> doInBackground(Map... params) {
			// Reloads the image from currentImagePath in the background and Base64-encodes it into
			// the same parameter map.
			String base64Str= File2Code.bitmapToBase64(imageLoader.loadImageSync("file://" + currentImagePath),500);
			params[0].put("base64Str",base64Str);
			final String res = HttpUtils.httpPostString(Constants.API_ROOT+"/user/editUserAttachment", params[0],TakeAccesssoryPicActivity.this);
			// A blank response becomes null, which onPostExecute reports as a timeout.
			return StringUtils.isBlank(res)? null: Result.fromJson(res, UserAttachment.class);
		}
		@Override
		protected void onPreExecute() {
			showWaitDialog();
		}
		@Override
		protected void onPostExecute(Result<UserAttachment> result) {
			if(result==null){
				showShortToast("连接超时！");
			}else {
				// Only code "0" counts as success; any other code shows the server's message and
				// stays on the screen.
				if ("0".equals(result.getCode())) {
					UserAttachment userattachment = result.getData();
					// photo is only assigned by the cached-file load in initView, so it may be
					// null here.
					recycleBitmap(photo);
					// Stores the local file path on the returned record before saving it.
					userattachment.setCachePath(currentImagePath);
					userattachment.save();
					Intent intent=new Intent();
					setResult(RESULT_OK,intent);
					finish();
				} else {
					showShortToast(result.getMsg());
				}
			}
			// Runs on every outcome, including after finish on success.
			closeWaitDialog();
		}
	}
}

/*
 * Lets the logged-in user change their password. initView shares one ButtonListener among three
 * eye buttons and the confirm button. Each eye button flips its own flag and switches its EditText
 * between masked and readable text. Confirm validates the three fields locally and runs
 * ChangePasswordAsyncTask, which posts to /user/changePassword. On code "0" it replaces the stored
 * and global user with the returned one while keeping the current token.
 */
package com.drariren.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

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

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {
	@Bind(R.id.imageButton_display_pwd_1)
	ImageButton imageButtonDisplayPwd1;
	@Bind(R.id.edittext_old_password)
	EditText edittextOldPassword;
	@Bind(R.id.imageButton_display_pwd_2)
	ImageButton imageButtonDisplayPwd2;
	@Bind(R.id.edittext_new_password)
	EditText edittextNewPassword;
	@Bind(R.id.imageButton_display_pwd_3)
	ImageButton imageButtonDisplayPwd3;
	@Bind(R.id.edittext_new_password_two)
	EditText edittextNewPasswordTwo;
	@Bind(R.id.password_change_OK)
	Button passwordChangeOK;

	// 密码显示切换的标识
	boolean flag1 = false;
	/**
	 * Each flag is true while its field shows plain text: flag1 for the old password, flag2 for
	 * the new one, flag3 for the repeat.
	 */
	boolean flag2 = false;
	boolean flag3 = false;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		init();
		initView();

	}

	private void initView() {
		ButterKnife.bind(this);

		ButtonListener listener = new ButtonListener();
		imageButtonDisplayPwd1.setOnClickListener(listener);
		imageButtonDisplayPwd2.setOnClickListener(listener);
		imageButtonDisplayPwd3.setOnClickListener(listener);
		passwordChangeOK.setOnClickListener(listener);
	}

	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 密码显示切换
			case R.id.imageButton_display_pwd_1:
				// A true flag means the text is readable, so this branch masks it and shows the
				// closed eye. The else branch unmasks with HideReturnsTransformationMethod and
				// shows the open eye.
				if (flag1) {

					imageButtonDisplayPwd1
							.setImageResource(R.drawable.ac_eye);
					edittextOldPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					flag1 = false;
				} else {

					imageButtonDisplayPwd1
							.setImageResource(R.drawable.ac_open_eye);
					edittextOldPassword
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					flag1 = true;
				}
				break;
			case R.id.imageButton_display_pwd_2:

				if (flag2) {

					imageButtonDisplayPwd2
							.setImageResource(R.drawable.ac_eye);
					edittextNewPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					flag2 = false;
				} else {

					imageButtonDisplayPwd2
							.setImageResource(R.drawable.ac_open_eye);
					edittextNewPassword
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					flag2 = true;
				}
				break;
			case R.id.imageButton_display_pwd_3:

				if (flag3) {

					imageButtonDisplayPwd3
							.setImageResource(R.drawable.ac_eye);
					edittextNewPasswordTwo
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					flag3 = false;
				} else {
					imageButtonDisplayPwd3
							.setImageResource(R.drawable.ac_open_eye);
					edittextNewPasswordTwo
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					flag3 = true;
				}
				break;
			// 确认修改密码操作
			case R.id.password_change_OK:
				String oldPassword = edittextOldPassword.getText().toString();
				String newPassword = edittextNewPassword.getText().toString();
				String newPasswordTwo = edittextNewPasswordTwo.getText()
						.toString();
				// Checks run in order (blanks, then the format of the new password, then
				// equality), and the first failure returns with its own toast. For example,
				// "abc123" repeated as "abc124" passes the blank and format checks and stops at
				// the mismatch.
				if (StringUtils.isBlank(oldPassword)) {
					showShortToast("请输入原密码");
					return;
				}
				if (StringUtils.isBlank(newPassword)) {
					showShortToast("请输入新密码");
					return;
				}
				if (StringUtils.isBlank(newPasswordTwo)) {
					showShortToast("请再次输入新密码");
					return;
				}
				if (!ValidateUtils.isPassword(newPassword)) {
					showShortToast("密码为6-16位数字或字母");
					return;
				}
				if (!newPasswordTwo.equals(newPassword)) {
					showShortToast("两次密码输入不一致");
					return;
				}
				Map<String, String> param = new HashMap<>();
				// LOGIN_USER and its id must be non-null here; getId().toString() throws
				// otherwise.
				param.put("token", Constants.LOGIN_USER.getToken());
				param.put("userId", Constants.LOGIN_USER.getId().toString());
				param.put("oldPassword", oldPassword);
				param.put("newPassword", newPassword);
				new ChangePasswordAsyncTask().execute(param);
				break;

			}

		}

	}

	/**
	 * 修改密码的异步请求操作
	 */
	private class ChangePasswordAsyncTask extends
			AsyncTask<Map, Void, Result<User>> {

		@Override
		protected void onPreExecute() {
			showWaitDialog();
		}

		@Override
		protected Result<User> doInBackground(Map... params) {
			String result = HttpUtils.httpPostString(Constants.API_ROOT
					+ "/user/changePassword", params[0],
					ChangePasswordActivity.this);
			// A blank reply becomes null, which onPostExecute reports as a timeout. Parsing into
			// the raw Result class leaves getData as a generic map.
			return StringUtils.isBlank(result) ? null : gson.fromJson(result,
					Result.class);
		}

		@Override
		protected void onPostExecute(Result result) {
			if (result == null) {
				showShortToast("连接超时");
				closeWaitDialog();
			} else {

				if ("0".equals(result.getCode())) {
					showShortToast(result.getMsg());
					// The returned data is turned into a User by writing it back to JSON and
					// reading it with User.class.
					User loginUser = gson.fromJson(
							gson.toJson(result.getData()), User.class);
					// 获取原来的token
					String token = Constants.LOGIN_USER.getToken();
					// 把新获取的用户信息中的token置换
					loginUser.setToken(token);
					// 用户信息更新到数据库中和全局的用户中
					Constants.LOGIN_USER = loginUser;
					// Deleting all rows before saving leaves exactly one stored User, matching the
					// global.
					User.deleteAll(User.class);
					loginUser.save();
					showShortToast(result.getMsg());
					finish();
				} else {
					showShortToast(result.getMsg());
				}
				// Covers both server-code branches; the null branch closes the dialog itself
				// above.
				closeWaitDialog();
			}

		}

	}

}

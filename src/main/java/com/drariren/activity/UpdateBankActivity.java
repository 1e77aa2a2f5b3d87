/*
 * Shows a bank card record passed in by intent for editing and posts the edited values to the
 * server's /user/changeBankCard endpoint. onCreate sets the layout, then initView binds the views,
 * fills them from the UserInfo and UserBank extras and attaches one shared click listener. Tapping
 * the bank or address fields passes the related fields to dialog helpers. Confirm checks the form
 * and starts UpdateBankAsyncTask, whose success path replaces the stored UserBank rows with the
 * server's copy and closes the screen. A Handler holds a second path that either runs the same
 * update or hands the data to BindBankConfirmActivity as JSON.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.entity.UserBank;
import com.drariren.entity.UserInfo;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateBankActivity extends BaseActivity {
    //银行卡布局相应控件
    @Bind(R.id.textView_username)
    TextView textViewUsername;
    @Bind(R.id.textview_id_card)
    TextView textviewIdCard;
    @Bind(R.id.editView_bank_card)
    EditText editViewBankCard;
    @Bind(R.id.editText_BankCategory)
    EditText editTextBankCategory;
    @Bind(R.id.editText_BankCategory_id)
    EditText editTextBankCategoryId;
    @Bind(R.id.editText_BankAddress)
    EditText editTextBankAddress;
    @Bind(R.id.button_confirm)
    Button buttonConfirm;
    //类成员变量
    UserInfo userInfo;
    UserBank userBank;
    @Bind(R.id.update_bank_provice_text)
    EditText editProviceText;
    @Bind(R.id.update_bank_city_text)
    EditText editCityText;
    @Bind(R.id.update_bank_area_text)
    EditText editAreaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView runs, because binding looks views up in the
        // content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bank_card);
        init();
        initView();
    }

    /**
     * Requires the launching intent to carry both the "userInfo" and "userBank" extras, since
     * their getters are called straight away.
     */
    private void initView() {
        ButterKnife.bind(this);
        Intent intent = getIntent();
        userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
        userBank = (UserBank) intent.getSerializableExtra("userBank");
        textViewUsername.setText(userInfo.getName());
        textviewIdCard.setText(userInfo.getIdcard());
        editViewBankCard.setText(userBank.getBankCard());
        editTextBankCategory.setText(userBank.getDeposit());
        // bankId is an object, so the category id field shows its toString form.
        editTextBankCategoryId.setText(userBank.getBankId().toString());
        editProviceText.setText(userBank.getProvince());
        editCityText.setText(userBank.getCity());
        editAreaText.setText(userBank.getArea());
        String city;
        // Builds the address text from its parts. For example, province "A", city "A" and area "B"
        // give "AB". Province "A", city "C" and area "B" give "ACB".
        if(userBank.getProvince().equals(userBank.getCity())){
            city=userBank.getProvince()+userBank.getArea();
        }else{
            city=userBank.getProvince()+userBank.getCity()+userBank.getArea();
        }
        editTextBankAddress.setText(city);
        // One listener instance serves all three clickable views and dispatches on view id.
        ButtonListener listener = new ButtonListener();
        editTextBankCategory.setOnClickListener(listener);
        editTextBankAddress.setOnClickListener(listener);
        buttonConfirm.setOnClickListener(listener);
    }

    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_confirm:
                    // Five fields must be non-blank, and StringUtils.isBlank also treats
                    // whitespace-only text as blank. If any check fails, a toast is shown and
                    // nothing is sent.
                    if (StringUtils.isBlank(editViewBankCard.getText().toString()) || StringUtils.isBlank(editTextBankCategory.getText()
                            .toString()) || StringUtils.isBlank(editProviceText.getText().toString()) || StringUtils.isBlank(editCityText.getText().toString())
                            || StringUtils.isBlank(editAreaText.getText().toString())) {
                        showShortToast("银行卡信息没有填完整");
                    } else {
                        Map<String, String> param = new HashMap<>();
                        // 获取用户token、id
                        String token = Constants.LOGIN_USER.getToken();
                        // The request pairs the logged-in user's token and id from
                        // Constants.LOGIN_USER with the current form values.
                        String userId = Constants.LOGIN_USER.getId().toString();
                        param.put("token", token);
                        param.put("userId", userId);
                        param.put("bankName", editTextBankCategory.getText().toString());
                        param.put("bankId", editTextBankCategoryId.getText().toString());
                        param.put("bankCard", editViewBankCard.getText().toString());
                        param.put("province", editProviceText.getText().toString());
                        param.put("city", editCityText.getText().toString());
                        param.put("area", editAreaText.getText().toString());
                        // A new task is created per click because an AsyncTask instance can
                        // execute only once.
                        new UpdateBankAsyncTask().execute(param);
                    }
                    break;
                case R.id.editText_BankCategory:
                    // Both the name field and the id field are handed over; the value later sent
                    // as bankId is read only from the second.
                    alertBankSelectDialog(editTextBankCategory,editTextBankCategoryId);
                    break;
                case R.id.editText_BankAddress:
                    showAreaDialog(editTextBankAddress,editProviceText,editCityText,editAreaText);
                    break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * handleMessage can touch the views. Every message, including unknown what values, ends with
     * closeWaitDialog.
     */
    Handler checkBindedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // obj carries a Result<String>. Code "1" only shows its message. Any other code
                // builds the same map as the confirm button. Then data "1" posts the update
                // directly; otherwise name, idcard, from and type are added, and the map goes to
                // BindBankConfirmActivity as gson JSON in the "dataJson" extra.
                case -1:
                    Result<String> data = (Result<String>) msg.obj;
                    if (data.getCode().equals("1")) {
                        showShortToast(data.getMsg());
                    } else {
                        Map<String,String> param=new HashMap<String,String>();
                        // 获取用户token、id
                        String token = Constants.LOGIN_USER.getToken();
                        String userId = Constants.LOGIN_USER.getId().toString();
                        param.put("token", token);
                        param.put("userId", userId);
                        param.put("bankName", editTextBankCategory.getText().toString());
                        param.put("bankId", editTextBankCategoryId.getText().toString());
                        param.put("bankCard", editViewBankCard.getText().toString());
                        param.put("province", editProviceText.getText().toString());
                        param.put("city", editCityText.getText().toString());
                        param.put("area", editAreaText.getText().toString());
                        if(data.getData().equals("1")){
                            new UpdateBankAsyncTask().execute(param);
                        }else {
                            // 跳转到绑卡确认界面
                            param.put("name",textViewUsername.getText().toString() );
                            param.put("idcard",textviewIdCard.getText().toString() );
                            Intent toBindConfirm = new Intent(UpdateBankActivity.this, BindBankConfirmActivity.class);
                            param.put("from","UpdateBankActivity");
                            param.put("type","0");
                            String dataJson=gson.toJson(param);
                            toBindConfirm.putExtra("dataJson",dataJson );
                            startActivity(toBindConfirm);
                        }
                    }
                    break;
                // A what of 0 only shows a toast before the dialog is closed.
                case 0:
                    showShortToast("连接超时");
                    break;
            }
            closeWaitDialog();
        }
    };
    /**
     * Takes the parameter map as its single argument, posts it off the main thread and handles the
     * parsed Result back on the main thread.
     */
    private class UpdateBankAsyncTask extends AsyncTask<Map, Void, Result<UserBank>> {
        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Result<UserBank> doInBackground(Map... params) {
            // Only params[0] is used, and the activity is passed to HttpUtils as the context.
            String result = HttpUtils.httpPostString(Constants.API_ROOT
                    + "/user/changeBankCard", params[0], UpdateBankActivity.this);
            // Parses the response string into a Result whose data is a UserBank.
            Result<UserBank> resultObject = Result.fromJson(result, UserBank.class);
            return resultObject;
        }

        @Override
        protected void onPostExecute(Result<UserBank> result) {
            // Putting the literal first sends a null code to the else branch instead of throwing.
            if ("0".equals(result.getCode())) {
                showShortToast(result.getMsg());
                //将userBank对象存入数据库
                UserBank userBank = result.getData();
                // Every stored UserBank row is deleted before the returned one is saved, leaving
                // it as the only row.
                UserBank.deleteAll(UserBank.class);
                userBank.save();
                // The screen closes only on success; on failure the form stays open for
                // correction.
                finish();
            } else {
                // Both paths then close the wait dialog opened in onPreExecute.
                showShortToast(result.getMsg());
            }
            //关闭WaitDialog
            closeWaitDialog();
        }
    }
}

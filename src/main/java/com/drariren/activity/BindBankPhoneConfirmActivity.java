/*
 * Takes the SMS code for a bank-card binding and submits it together with the binding data passed
 * in through the intent. initView parses the "dataStr" JSON extra into dataMap. The confirm click
 * posts the code, the user's id and token, and fields from dataMap to /payment/bindVerify on a
 * plain thread. phoneCodeHandler then receives the outcome on the main thread and either shows the
 * server message or moves on to SelectBankActivity with a Repay built from dataMap. Two AsyncTask
 * subclasses post to other user endpoints and store the returned entities in the local database.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.entity.Repay;
import com.drariren.entity.Result;
import com.drariren.entity.User;
import com.drariren.entity.UserBank;
import com.drariren.entity.UserContacts;
import com.drariren.entity.UserInfo;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class BindBankPhoneConfirmActivity extends BaseActivity
        implements View.OnClickListener {

	@Bind(R.id.textView_pay_bank_phone_content)
	TextView textViewPayBankPhoneContent;
	@Bind(R.id.button_confirm)
	Button buttonConfirm;
	
    Gson gson = new Gson();
  
    Map<String, Object> dataMap;
    String dataStr;
    /**
     * Created with no explicit looper while the activity is constructed, so it runs on the main
     * thread and may touch the UI. Message what 0 means the response was blank; what -1 carries
     * the parsed Result in obj.
     */
    Handler phoneCodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    closeWaitDialog();
                    break;
                case -1:
                    Result<HashMap> phoneCodeResponse = (Result<HashMap>) msg.obj;
                    // Code "1" is treated as failure: the server message is shown and the screen
                    // stays open so the user can retry. Any other code proceeds to the next
                    // screen.
                    if (phoneCodeResponse.getCode().equals("1")) {
                        showShortToast(phoneCodeResponse.getMsg());
                        closeWaitDialog();
                    } else {
                        Intent payIntent = new Intent(BindBankPhoneConfirmActivity.this, SelectBankActivity.class);

                        // After the map parse, "repay" is a generic Gson map rather than a Repay.
                        // Writing it back to JSON and reading it as Repay.class gives the typed
                        // object the intent extra needs.
                        Object repayMap = dataMap.get("repay");
                        String repayJson = gson.toJson(repayMap);
                        Repay repay = gson.fromJson(repayJson, Repay.class);
                        payIntent.putExtra("repay", repay);
                        startActivity(payIntent);
                        // Finishing removes this screen from the back stack, so Back from
                        // SelectBankActivity skips the code entry.
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_phone_confirm);
        init();
        initView();
    }


    private void initView() {
		ButterKnife.bind(this);
		
        dataStr = (String) getIntent().getSerializableExtra("dataStr");
        // Parsed into a raw HashMap, nested objects become maps and JSON numbers become Double.
        // The (String) casts used in onClick therefore need bankCard, bindToken, bankPhone,
        // storableCardNo and externalRefNumber to be JSON strings.
        dataMap = gson.fromJson(dataStr, HashMap.class);

        buttonConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                // Checked before the wait dialog opens, so an empty or whitespace-only code only
                // shows a toast.
                if (StringUtils.isBlank(textViewPayBankPhoneContent.getText().toString())) {
                    showShortToast("请输入手机验证码");
                    return;
                }

                showWaitDialog();
                // The HTTP call blocks, so it runs off the main thread. Its result goes back
                // through phoneCodeHandler rather than touching views here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        Map<String, String> param = new HashMap<>();
                        param.put("userId", "" + Constants.LOGIN_USER.getId());
                        param.put("bankCard", (String) dataMap.get("bankCard"));
                        param.put("validCode", textViewPayBankPhoneContent.getText().toString());
                        param.put("bindToken", (String) dataMap.get("bindToken"));
                        param.put("token", Constants.LOGIN_USER.getToken());
                        param.put("phoneNo", (String) dataMap.get("bankPhone"));
                        param.put("storableCardNo", (String) dataMap.get("storableCardNo"));
                        param.put("externalRefNumber", (String) dataMap.get("externalRefNumber"));
                        String result = HttpUtils.httpPostString(Constants.API_ROOT + "/payment/bindVerify", param, BindBankPhoneConfirmActivity.this);
                        // A blank reply is treated as a timeout (what 0), and the handler closes
                        // the dialog for it.
                        if (StringUtils.isBlank(result)) {
                        	message.what = 0;
                        } else {
                            message.what = -1;
                            Result<HashMap> phoneCodeResponse = Result.fromJson(result, HashMap.class);
                            message.obj = phoneCodeResponse;
                        }
                        phoneCodeHandler.sendMessage(message);
                    }
                }).start();
                break;
        }
    }


    /**
     * Posts the map in params[0] to /user/changeBankCard. On code "0" it replaces every stored
     * UserBank row with the returned one, so only that card remains locally, and then opens
     * BankCardInfoActivity.
     */
    private class UpdateBankAsyncTask extends AsyncTask<Map, Void, Result<UserBank>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Result<UserBank> doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/changeBankCard", params[0], BindBankPhoneConfirmActivity.this);
            Result<UserBank> resultObject = Result.fromJson(result, UserBank.class);
            return resultObject;
        }

        @Override
        protected void onPostExecute(Result<UserBank> result) {
            if ("0".equals(result.getCode())) {
                showShortToast(result.getMsg());
                UserBank userBank = result.getData();
                //更新数据库用户银行卡信息
                UserBank.deleteAll(UserBank.class);
                userBank.save();
                Intent intent = new Intent(BindBankPhoneConfirmActivity.this, BankCardInfoActivity.class);
                startActivity(intent);
                finish();
            } else {
                showShortToast(result.getMsg());
            }
            // Runs on both branches, so the dialog closes whether or not the change succeeded.
            closeWaitDialog();
        }
    }

    /**
     * Posts to /user/firstSaveUserInfo. A blank reply becomes null and is reported as a timeout.
     * On code "0" the user, userBank, userInfo and userContacts entries are each converted from
     * generic maps to entities through a JSON round-trip and saved.
     */
    class FirstSaveUserInfo extends AsyncTask<Map, Void, Result<HashMap>> {

        @Override
        protected Result<HashMap> doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/firstSaveUserInfo", params[0], BindBankPhoneConfirmActivity.this);
            return StringUtils.isBlank(result) ? null : Result.fromJson(result, HashMap.class);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Result<HashMap> result) {
            if (result == null) {
                showShortToast("连接超时！");
            } else if ("0".equals(result.getCode())) {
                User loginUser = gson.fromJson(gson.toJson(result.getData().get("user")), User.class);
                UserBank userBank = gson.fromJson(gson.toJson(result.getData().get("userBank")), UserBank.class);
                UserInfo userInfo = gson.fromJson(gson.toJson(result.getData().get("userInfo")), UserInfo.class);
                UserContacts userContacts = gson.fromJson(gson.toJson(result.getData().get("userContacts")), UserContacts.class);
                //把其四个信息存入数据库,1用户，2银行卡信息，3用户信息，4联系人信息。
                loginUser.save();
                userBank.save();
                userInfo.save();
                userContacts.save();
                // Later requests read the id and token from this global, so replacing it makes
                // them act as the returned user.
                Constants.LOGIN_USER = loginUser;
                Intent mainIntent = new Intent(BindBankPhoneConfirmActivity.this, FirstTimeConfirmInfoTwoActivity.class);
                startActivity(mainIntent);
            } else {
                showShortToast(result.getMsg());
            }
            closeWaitDialog();
        }
    }
}

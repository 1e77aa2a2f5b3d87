/*
 * Collects a bank card, its bank and location, and an emergency contact, then posts them with the
 * logged-in user's id and token to /user/firstSaveUserInfoSecond on an AsyncTask. When the reply
 * has code "0", it turns the returned user, bank, info and contact objects into entities, saves
 * each one, replaces Constants.LOGIN_USER and moves on to FirstTimeConfirmInfoTwoActivity. Picking
 * a contact opens ContactsMobileActivity with request code 1, and the returned PhoneContact fills
 * the contact fields. Two Handlers form a chain: an ID-card repeat result starts a background
 * bank-bound check, and a negative answer to that reruns the same save using the dataJson recorded
 * at submit time.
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

import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.entity.PhoneContact;
import com.drariren.entity.Result;
import com.drariren.entity.User;
import com.drariren.entity.UserBank;
import com.drariren.entity.UserContacts;
import com.drariren.entity.UserInfo;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class FirstTimeConfirmInfoOneActivity extends BaseActivity {

    @Bind(R.id.edit_firstId_name)
    EditText editFirstIdName;
    @Bind(R.id.edit_firstId_IDCardNum)
    EditText editFirstIdIdCardNum;
    @Bind(R.id.edit_firstId_bankCardNum)
    EditText editFirstIdBankCardNum;
    @Bind(R.id.edit_firstId_BankCategory)
    EditText editFirstIdBankCategory;
    @Bind(R.id.edit_firstId_BankCategory_id)
    EditText editFirstIdBankCategoryId;
    @Bind(R.id.edit_firstId_BankAddress)
    EditText editFirstIdBankAddress;
    @Bind(R.id.edit_firstId_contactNum)
    EditText editFirstIdContactNum;
    @Bind(R.id.edit_firstId_contactName)
    EditText editFirstIdContactName;
    @Bind(R.id.edit_firstId_contactRelation)
    EditText editFirstIdContactRelation;
    @Bind(R.id.open_contact)
    TextView openContact;
    @Bind(R.id.button_firstIDAuthenActivity_OK_one)
    Button buttonFirstIdAuthenActivityOkOne;
    @Bind(R.id.edit_provice_text)
    EditText editProviceText;
    @Bind(R.id.edit_city_text)
    EditText editCityText;
    @Bind(R.id.edit_area_text)
    EditText editAreaText;

    /**
     * Holds the JSON form of the parameter map from the last successful validation;
     * checkUserBankBindedHandler parses it back to resend the same request.
     */
    String dataJson;
    private Gson gson = new Gson();

    /**
     * setContentView must run before initView, because ButterKnife.bind looks the bound ids up in
     * the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time_confirm_info_progress_one);
        init();
        initView();
    }

    /**
     * Binding comes first; setting listeners before it would dereference null fields. One shared
     * listener handles every click and tells the views apart by id.
     */
    public void initView() {
        ButterKnife.bind(this);
        OneButtonListener listener = new OneButtonListener();
        buttonFirstIdAuthenActivityOkOne.setOnClickListener(listener);
        editFirstIdContactNum.setOnClickListener(listener);
        editFirstIdBankCategory.setOnClickListener(listener);
        editFirstIdBankAddress.setOnClickListener(listener);
        openContact.setOnClickListener(listener);
    }

    /**
     * Acts only on RESULT_OK, and only for request code 1, the code the listener uses to start the
     * contact picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picker returns the chosen contact as a serializable extra under "phone";
                    // its number and display name fill the two contact fields.
                    PhoneContact phoneContact = (PhoneContact) data.
                            getSerializableExtra("phone");
                    editFirstIdContactNum.setText(phoneContact.getPhoneNum());
                    editFirstIdContactName.setText(phoneContact.getDesplayName());
                    break;
                default:
                    break;
            }
        }
    }

    class OneButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The link text and the contact-number field both open the same picker, so the
                // user can choose a number rather than type it.
                case R.id.open_contact:
                case R.id.edit_firstId_contactNum:
                    Intent contactsMobileIntent = new Intent(FirstTimeConfirmInfoOneActivity
                            .this, ContactsMobileActivity.class);
                    contactsMobileIntent.putExtra("edit", "0");
                    startActivityForResult(contactsMobileIntent, 1);
                    break;
                case R.id.edit_firstId_BankCategory:
                    // Passes both the bank-name field and the bank-id field, so the bank dialog
                    // can fill both.
                    alertBankSelectDialog(editFirstIdBankCategory, editFirstIdBankCategoryId);
                    break;
                case R.id.edit_firstId_BankAddress:
                    // The address field and the three hidden province, city and area fields go to
                    // the area dialog together; only the address field is checked before
                    // submitting, but all three location fields are sent.
                    showAreaDialog(editFirstIdBankAddress, editProviceText, editCityText, editAreaText);
                    break;
                case R.id.button_firstIDAuthenActivity_OK_one:
                    // Six fields must be non-blank; StringUtils.isBlank also treats
                    // whitespace-only text as blank. The name and ID-card fields are neither
                    // checked here nor sent in this request.
                    if (!(StringUtils.isBlank(editFirstIdBankCardNum.getText().toString())) &&
                            !(StringUtils.isBlank(editFirstIdBankCategory.getText().toString()))
                            && !(StringUtils.isBlank(editFirstIdBankAddress.getText().toString()))
                            && !(StringUtils.isBlank(editFirstIdContactNum.getText().toString()))
                            && !(StringUtils.isBlank(editFirstIdContactName.getText().toString()))
                            && !(StringUtils.isBlank(editFirstIdContactRelation
                            .getText().toString()))) {
                        Map<String, String> param = new HashMap<>();
                        // The numeric user id is turned into a string by concatenating it with an
                        // empty string, since the map holds only strings.
                        param.put("userId", Constants.LOGIN_USER.getId() + "");
                        param.put("token", Constants.LOGIN_USER.getToken());
                        param.put("bankCard", editFirstIdBankCardNum.getText().toString());
                        param.put("bankId", editFirstIdBankCategoryId.getText().toString());
                        param.put("bankName", editFirstIdBankCategory.getText().toString());
                        param.put("bankProvince", editProviceText.getText().toString());
                        param.put("bankCity", editCityText.getText().toString());
                        param.put("bankArea", editAreaText.getText().toString());
                        param.put("urgentPhone", editFirstIdContactNum.getText().toString());
                        param.put("urgentName", editFirstIdContactName.getText().toString());
                        param.put("relationship", editFirstIdContactRelation.getText().toString());
                        param.put("type", "0");
                        // The map is recorded as JSON before the task starts, so the handler chain
                        // can resend the identical parameters later.
                        dataJson = gson.toJson(param);
                        new FirstSaveUserInfo().execute(param);
                    } else {
                        showShortToast("信息要填写完整哦");
                    }
                    break;
            }
        }
    }

    /**
     * Created in a field initializer on the UI thread, so handleMessage runs there and may show
     * toasts. what 0 means the reply was blank; -1 means obj carries the parsed Result.
     */
    Handler checkUserBankBindedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    Result<String> data = (Result<String>) msg.obj;
                    // Code "1" shows the server's own message; any other code means data carries
                    // the bound flag.
                    if (data.getCode().equals("1")) {
                        showShortToast(data.getMsg());
                    } else {
                        String isBinded = data.getData();
                        if (isBinded.equals("1")) {
                            showShortToast("银行卡号已经注册，请检查银行卡号是否正确！");
                        } else {
                            // Gson parses the stored JSON into a HashMap; every value was written
                            // as a JSON string, so each comes back as a String.
                            Map<String, String> params = gson.fromJson(dataJson, HashMap.class);
                            new FirstSaveUserInfo().execute(params);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Same message convention as the bank handler: 0 for a blank reply, -1 for a parsed Result.
     * Only a data value other than "1" continues to the bank check.
     */
    Handler checkIdCardRepeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    Result<String> checkData = (Result<String>) msg.obj;
                    if (checkData.getCode().equals("1")) {
                        showShortToast(checkData.getMsg());
                    } else {
                        String isRepeat = checkData.getData();
                        if ("1".equals(isRepeat)) {
                            showShortToast("身份证已注册");
                        } else {
                            // The HTTP call is blocking, so it runs on a new thread, and its
                            // outcome goes back to the UI thread as a Message.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    Message message = new Message();
                                    // The bank check needs only the card number and the user's
                                    // credentials, not the whole form.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("bankCard", editFirstIdBankCardNum.getText()
                                            .toString());
                                    params.put("userId", Constants.LOGIN_USER.getId() + "");
                                    params.put("token", Constants.LOGIN_USER.getToken());
                                    String result = HttpUtils.httpPostString(Constants.API_ROOT
                                            + "/user/checkUserBankBinded", params,
                                            FirstTimeConfirmInfoOneActivity.this);
                                    if (StringUtils.isBlank(result)) {
                                        message.what = 0;
                                    } else {
                                        message.what = -1;
                                        Result<String> data = Result.fromJson(result, String
                                                .class);
                                        message.obj = data;
                                    }
                                    // Posting through the Handler moves the result onto the UI
                                    // thread, where toasts and starting the save task can run.
                                    checkUserBankBindedHandler.sendMessage(message);
                                }
                            });
                            thread.start();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Takes the parameter map as its first vararg. A null result means the server reply was blank.
     */
    class FirstSaveUserInfo extends AsyncTask<Map, Void, Result<HashMap>> {

        @Override
        protected Result<HashMap> doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT +
                    "/user/firstSaveUserInfoSecond", params[0], FirstTimeConfirmInfoOneActivity
                    .this);
            // A blank reply becomes null, so onPostExecute can tell a timeout apart from a server
            // error code.
            return StringUtils.isBlank(result) ? null : Result.fromJson(result, HashMap.class);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the wait dialog shows before the
            // request goes out.
            showWaitDialog();
        }

        @Override
        protected void onPostExecute(Result<HashMap> result) {
            if (result == null) {
                showShortToast("连接超时！");
            } else if ("0".equals(result.getCode())) {    //请求成功
                // data is a HashMap of Gson's generic nested maps, so each part is written back to
                // JSON and parsed again to get a typed entity. For example, the "user" entry
                // becomes a User.
                User user = gson.fromJson(gson.toJson(result.getData()
                        .get("user")), User.class);
                UserBank userBank = gson.fromJson(gson.toJson(result
                        .getData().get("userBank")), UserBank.class);
                UserInfo userInfo = gson.fromJson(gson.toJson(result
                        .getData().get("userInfo")), UserInfo.class);
                UserContacts userContacts = gson.fromJson(gson.toJson(result
                        .getData().get("userContacts")), UserContacts.class);
                // All four entities are saved before LOGIN_USER is replaced, so the user saved is
                // the one that becomes the logged-in user.
                user.save();
                userBank.save();
                userInfo.save();
                userContacts.save();
                Constants.LOGIN_USER = user;
                Intent mainIntent = new Intent(FirstTimeConfirmInfoOneActivity.this,
                        FirstTimeConfirmInfoTwoActivity.class);
                startActivity(mainIntent);
                // finish removes this screen from the back stack, so Back from the next step does
                // not return to this form.
                finish();
            } else {
                showShortToast(result.getMsg());
            }
            // Closes the wait dialog on every path: after a timeout, after a success, and after a
            // server error.
            closeWaitDialog();
        }
    }
}

/*
 * Lets the user enter or edit a loan contact's phone, name and relation and post them to
 * /user/addUserContacts. A UserContacts extra prefills the fields, and a nonzero userContactsId
 * extra adds an id to the request. Tapping the phone field or the open-contact view opens
 * ContactsMobileActivity for request code 1, and the chosen contact fills phone and name. When the
 * reply's code is "0", the returned UserContacts goes back to the caller with RESULT_OK and the
 * screen finishes.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.entity.PhoneContact;
import com.drariren.entity.Result;
import com.drariren.entity.UserContacts;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AddContactsInfoActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.edittext_linkman_tel)
    TextView edittextLinkmanTel;
    @Bind(R.id.edittext_linkman_name)
    TextView edittextLinkmanName;
    @Bind(R.id.edittext_linkman_relation)
    TextView edittextLinkanRelation;
    @Bind(R.id.button_submit)
    Button buttonSubmit;
    @Bind(R.id.open_contact)
    TextView openContact;
    Gson gson = new Gson();
    /**
     * 用户借款联系人编号
     */
    long userContactsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcontacts_info);
        init();
        // initView runs before the extras are read, because the setText calls below need the bound
        // views.
        initView();

        UserContacts userContacts = (UserContacts) getIntent().getSerializableExtra("userContacts");
        userContactsId = getIntent().getLongExtra("userContactsId", 0);
        if(userContacts != null){
            edittextLinkmanTel.setText(userContacts.getPhone());
            edittextLinkanRelation.setText(userContacts.getRelation());
            edittextLinkmanName.setText(userContacts.getName());
        }
    }

    private void initView() {
        ButterKnife.bind(this);
        edittextLinkmanTel.setOnClickListener(this);
        openContact.setOnClickListener(this);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-blank. For example, a filled phone and name with a
                // relation of "  " only shows the toast and sends nothing.
                if(StringUtils.isBlank(edittextLinkmanTel.getText().toString()) || StringUtils.isBlank(edittextLinkmanName.getText().toString())
                    || StringUtils.isBlank(edittextLinkanRelation.getText().toString())){
                    showShortToast("信息没有填完整");
                }else {
                    String token = Constants.LOGIN_USER.getToken();
                    String userId = Constants.LOGIN_USER.getId().toString();
                    String name = edittextLinkmanName.getText().toString();
                    String tel = edittextLinkmanTel.getText().toString();
                    String relation = edittextLinkanRelation.getText().toString();
                    Map<String, String> params = new HashMap<>();
                    // The id is sent only when an existing contact id came in with the intent.
                    if(userContactsId != 0){
                        params.put("id", String.valueOf(userContactsId));
                    }
                    params.put("token", token);
                    params.put("userId", userId);
                    params.put("name", name);
                    params.put("phone", tel);
                    params.put("relation", relation);
                    // The map reaches doInBackground as params[0].
                    new AddContactsAsyncTask().execute(params);
                }
            }
        });
    }

    /**
     * Both the phone field and the open-contact view start the same picker. They pass edit "1" and
     * request code 1, which onActivityResult matches.
     */
    public void onClick(View view){
        switch (view.getId()){

            case R.id.edittext_linkman_tel:
            case R.id.open_contact:
                Intent intent = new Intent(AddContactsInfoActivity.this, ContactsMobileActivity.class);
                intent.putExtra("edit", "1");
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the fields unchanged.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    PhoneContact phone = (PhoneContact) data.getSerializableExtra("phone");

                    edittextLinkmanTel.setText(phone.getPhoneNum());
                    edittextLinkmanName.setText(phone.getDesplayName());
            }
        }
    }

    /**
     * onPreExecute shows the wait dialog and doInBackground posts the map off the main thread.
     * onPostExecute then handles the reply back on the main thread.
     */
    private class AddContactsAsyncTask extends AsyncTask<Map, Void, Result<UserContacts>> {

        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Result<UserContacts> doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/addUserContacts", params[0], AddContactsInfoActivity.this);
            Result<UserContacts> resultObject = Result.fromJson(result, UserContacts.class);
            return resultObject;
        }

        @Override
        protected void onPostExecute(Result<UserContacts> result) {
            // Putting the constant first means a null code counts as failure and only shows the
            // message.
            if ("0".equals(result.getCode())) {
                showShortToast(result.getMsg());
                UserContacts userContacts = result.getData();
                Intent intent = new Intent();
                intent.putExtra("userContacts", userContacts);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showShortToast(result.getMsg());
            }
            // The wait dialog is closed after both outcomes, including after finish on success.
            closeWaitDialog();
        }
    }
}

/*
 * Shows the logged-in user's household contacts and lets them add more. It loads the list on
 * creation, and again whenever the add screen returns RESULT_OK for request code 1. Each load
 * posts the user's token and id to /user/userContacts in an AsyncTask, converts each returned item
 * into UserContacts and sets a fresh FamilyLinkmanListAdapter on the list. The add-contact text
 * launches AddContactsInfoActivity with that same request code, which ties the two paths together.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.adapter.FamilyLinkmanListAdapter;
import com.drariren.entity.Result;
import com.drariren.entity.UserContacts;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactInfoActivity extends BaseActivity{
    @Bind(R.id.listView_family_linkman)
    ListView listViewFamilyLinkman;

    @Bind(R.id.TextView_add_contact)
    TextView textViewAddContact;
    @Bind(R.id.textview_contacts_empty)
    TextView textviewContactsEmpty;
    /**
     * Used only to turn each untyped list item into a UserContacts.
     */
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_household_contacts);
        init();
        initView();
    }

    private void initView(){
        ButterKnife.bind(this);
        ButtonListener listener = new ButtonListener();
        textViewAddContact.setOnClickListener(listener);
        Map<String,String> param = new HashMap<String,String>();
        param.put("token", Constants.LOGIN_USER.getToken());
        // getId is a Long turned into text. The same two parameters are rebuilt in
        // onActivityResult for the reload.
        param.put("userId", Constants.LOGIN_USER.getId().toString());
        new ContactsAsyncTask().execute(param);

    }

    private class ContactsAsyncTask extends AsyncTask<Map,Void,Result<List<UserContacts>>>{

        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }
        @Override
        protected Result<List<UserContacts>> doInBackground(Map... params) {
            Result<List<UserContacts>> resultObject = null;
            String result = HttpUtils.httpPostString(Constants.API_ROOT+"/user/userContacts", params[0], ContactInfoActivity.this);
            // The element type is passed only as List.class, so the items come back untyped and
            // are converted one by one in onPostExecute.
            resultObject = Result.fromJson(result, List.class);
            return resultObject;
        }
        protected void onPostExecute(Result<List<UserContacts>> result){
            if ("0".equals(result.getCode())){
                // A success also shows the server's message. An empty data list leaves the new
                // adapter with no rows.
                showShortToast(result.getMsg());
                List<UserContacts> userContactses = new ArrayList<UserContacts>();
                for (Object map : result.getData()){
                    // Each item is serialized back to JSON and parsed as UserContacts, a round
                    // trip that gives typed objects from the untyped items.
                    UserContacts u = gson.fromJson(gson.toJson(map), UserContacts.class);
                    userContactses.add(u);
                }
                //家庭联系人
                listViewFamilyLinkman.setAdapter(new FamilyLinkmanListAdapter(ContactInfoActivity.this, userContactses));
            }else {
                showShortToast(result.getMsg());
            }
            closeWaitDialog();
        }
    }

    /**
     *   联系人页面返回后重新加载
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns, and any request code other than 1, leave the list as it is.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case 1:
                    Map<String,String> param = new HashMap<String,String>();
                    param.put("token", Constants.LOGIN_USER.getToken());
                    param.put("userId", Constants.LOGIN_USER.getId().toString());
                    new ContactsAsyncTask().execute(param);
                    break;
                default:
                    break;
            }
        }
    }

    private class ButtonListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.TextView_add_contact:
                 /*新增联系人*/
                 Intent intent = new Intent(ContactInfoActivity.this,AddContactsInfoActivity.class);
                 // Request code 1 is what onActivityResult matches to reload the list after a
                 // contact is added.
                 startActivityForResult(intent,1);
                  break;
            }

        }
    }
}

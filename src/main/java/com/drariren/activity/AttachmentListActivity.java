/*
 * Lists the user's uploaded attachments and lets them add more. The list is loaded by an AsyncTask
 * that posts the user's token and id. The task shows a wait dialog before the call and fills the
 * list or the empty text afterwards. Tapping the add button opens the photo screen with request
 * code 1, and a RESULT_OK reply for that code runs the same load again so the new attachment
 * appears.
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
import com.drariren.adapter.UserAttachmentListAdapter;
import com.drariren.entity.Result;
import com.drariren.entity.UserAttachment;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附件列表
 *
 */
public class AttachmentListActivity extends BaseActivity {
    @Bind(R.id.listview_attachment)
    ListView listviewAttachment;
    @Bind(R.id.button_add_attachment)
    TextView buttonAddAttachment;
    @Bind(R.id.textview_empty)
    TextView textviewEmpty;

    /**
     * Turns each untyped list element into a UserAttachment by a JSON round trip.
     */
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_list);
        init();

        initView();
    }

    private void initView() {
        ButterKnife.bind(this);
        // 拍照
        buttonAddAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttachmentListActivity.this,TakeAccesssoryPicActivity.class);
                // Request code 1 is the one onActivityResult matches to trigger a reload.
                startActivityForResult(intent,1);
            }
        });
        //刷新页面
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", Constants.LOGIN_USER.getToken());
        param.put("userId", Constants.LOGIN_USER.getId().toString());

        // An AsyncTask can execute only once, so a new task is built here and on every reload.
        new UserAttachmentAsyncTask().execute(param);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns from the photo screen leave the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    //刷新页面
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("token", Constants.LOGIN_USER.getToken());
                    param.put("userId", Constants.LOGIN_USER.getId().toString());

                    new UserAttachmentAsyncTask().execute(param);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 用户附件异步任务
     */
    private class UserAttachmentAsyncTask extends AsyncTask<Map, Void, Result<List>> {
        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Result<List> doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT +"/user/userAttachments",params[0],AttachmentListActivity.this);
            // Runs on the worker thread. Only the first map of the varargs is sent.
            Result<List> resultObject = Result.fromJson(result, List.class);
            return resultObject;
        }

        @Override
        protected void onPostExecute(Result<List> result) {
            // A null result is reported as a timeout, and the dialog is closed here because this
            // branch returns early.
            if(result ==null ){
                showShortToast("连接超时");
                closeWaitDialog();
                return;
            }
            if("0".equals(result.getCode())){
                // On success the server's message is also toasted, before the list is filled.
                showShortToast(result.getMsg());

                List<Object> objects = result.getData();
                // An empty or missing list shows the empty text.
                if(objects == null || objects.isEmpty()){
                    textviewEmpty.setVisibility(View.VISIBLE);
                }else{
                    textviewEmpty.setVisibility(View.GONE);
                    List<UserAttachment> userAttachments = new ArrayList<UserAttachment>();
                    for(Object obj:objects){
                        UserAttachment userAttachment = gson.fromJson(gson.toJson(obj),UserAttachment.class);
                        userAttachments.add(userAttachment);
                    }
                    listviewAttachment.setAdapter(new UserAttachmentListAdapter(AttachmentListActivity.this,userAttachments));
                }

            }else{
                showShortToast(result.getMsg());
            }

            // Reached by both the success and the error branches.
            closeWaitDialog();
        }
    }
}

/*
 * Shows the logged-in user's name and ID number, read from the local user_info table, together
 * with a review status. An audit state of "4" is shown as passed with no network call. Any other
 * state shows not passed at first, then starts UserCheckAsyncTask, which asks the server for the
 * current check state. A passed result updates the label, the in-memory user and the local user
 * table.
 */
package com.drariren.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.entity.User;
import com.drariren.entity.UserCheck;
import com.drariren.entity.UserInfo;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看身份证信息页面
 */
public class IdCardMessageActivity extends BaseActivity {
    @Bind(R.id.textView_isOverLook)
    TextView textViewIsOverLook;
    @Bind(R.id.textView_username)
    TextView textViewUsername;
    @Bind(R.id.textview_id_card_info)
    TextView textviewIdCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_message);
        init();
        initView();
    }

    private void initView() {
        ButterKnife.bind(this);
        // The query is keyed by the logged-in user's id, so Constants.LOGIN_USER must be set
        // before this screen opens.
        List<UserInfo> userInfos = UserInfo.findWithQuery(UserInfo.class, "select * from user_info where user_id = ? ", Constants.LOGIN_USER.getId().toString());
        // Takes the first row; if there is no local row for this user, get(0) throws.
        UserInfo userInfo = userInfos.get(0);
        textViewUsername.setText(userInfo.getName());
        textviewIdCardInfo.setText(userInfo.getIdcard());
        // The server check runs only when the stored audit state is not "4".
        if ("4".equals(Constants.LOGIN_USER.getAuditState())) {
            textViewIsOverLook.setText("已通过");
        } else {
            textViewIsOverLook.setText("未通过");
            Map<String, String> param = new HashMap<>();
            param.put("token", Constants.LOGIN_USER.getToken());
            param.put("userId", Constants.LOGIN_USER.getId().toString());
            new UserCheckAsyncTask().execute(param);
        }
    }

    /**
     * Shows a wait dialog, posts the token and user id off the main thread, then updates the
     * status label on the main thread.
     */
    private class UserCheckAsyncTask extends AsyncTask<Map, Void, Result<UserCheck>> {
        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Result<UserCheck> doInBackground(Map... params) {
            // params[0] is the token/userId map built in initView.
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/userCheck", params[0], IdCardMessageActivity.this);
            Result<UserCheck> resultObject = Result.fromJson(result, UserCheck.class);
            return resultObject;
        }

        @Override
        protected void onPostExecute(Result<UserCheck> result) {
            // Only a "0" response carries check data; any other code shows the server message and
            // leaves the label unchanged.
            if ("0".equals(result.getCode())) {
                showShortToast(result.getMsg());
                UserCheck userCheck = result.getData();
                // Check state "2" means passed, "1" not passed, and any other value not yet
                // reviewed.
                if ("2".equals(userCheck.getCheckState())) {
                    textViewIsOverLook.setText("已通过");
                    Constants.LOGIN_USER.setInfoState("4");
                    // Also written to the local user table, so the stored copy matches the
                    // in-memory user.
                    User.executeQuery("update user set info_state = ? where id = ?", "4", Constants.LOGIN_USER.getId().toString());
                } else if("1".equals(userCheck.getCheckState())){
                    textViewIsOverLook.setText("未通过");
                }else {
                    textViewIsOverLook.setText("未审核");
                }

            } else {
                showShortToast(result.getMsg());
            }
            // Reached on both branches, so the wait dialog always closes once a Result is
            // returned.
            closeWaitDialog();
        }
    }
}

/*
 * Shows the job record passed in the launching Intent, lets the user edit it, and posts the
 * changes to the server. onCreate inflates the layout and then calls initView, which binds the
 * views and fills them from the UserJob extra. initView also wires one shared click listener and a
 * watcher that relabels the unit fields when the duty text changes. Submit checks that the fields
 * are filled, builds a parameter map from the logged-in user and the fields, and runs
 * UpdateJobAsyncTask. When the server returns code "0", that task replaces the locally stored
 * UserJob, hands it back as the activity result and finishes.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.entity.UserJob;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateJobActivity extends BaseActivity {

    /**
     * The fields below are filled by ButterKnife.bind in initView and are null until then.
     */
    @Bind(R.id.editText_duty)
    EditText editTextDuty;
    @Bind(R.id.editText_duty_key)
    EditText editTextDutyKey;
    @Bind(R.id.edittext_unit_name)
    EditText edittextUnitName;
    @Bind(R.id.edittext_thecity)
    EditText edittextThecity;
    @Bind(R.id.edittext_unit_address_rough)
    EditText edittextUnitAddressRough;
    @Bind(R.id.edittext_unit_address_tel)
    EditText edittextUnitAddressTel;
    @Bind(R.id.textview_unit_name)
    TextView textviewUnitName;
    @Bind(R.id.textview_unit_address_rough)
    TextView textviewUnitAddressRough;
    @Bind(R.id.textview_unit_address_tel)
    TextView textviewUnitAddressTel;
    @Bind(R.id.button_submit)
    Button buttonSubmit;
    @Bind(R.id.edit_provice_text)
    EditText editProviceText;
    @Bind(R.id.edit_city_text)
    EditText editCityText;
    @Bind(R.id.edit_area_text)
    EditText editAreaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_info);
        init();
        // initView must run after setContentView, because binding looks the views up in the
        // inflated layout.
        initView();
    }

    private void initView() {
        ButterKnife.bind(this);
        // The launching Intent must carry a UserJob under the key "userJob". Without it, userJob
        // is null and the next line throws.
        UserJob userJob = (UserJob) getIntent().getSerializableExtra("userJob");
        // When the job name is "学生", the three labels switch to school wording. The text watcher
        // below applies the same rule, so the labels match both the initial value and later edits.
        if ("学生".equals(userJob.getJobName())) {
            textviewUnitName.setText("学校名称");
            textviewUnitAddressRough.setText("学校地址");
            textviewUnitAddressTel.setText("学校电话");
        }else {
            textviewUnitName.setText("单位名称");
            textviewUnitAddressRough.setText("单位地址");
            textviewUnitAddressTel.setText("单位电话");
        }
        editTextDuty.setText(userJob.getJobName());
        editTextDutyKey.setText(userJob.getJob());
        edittextUnitName.setText(userJob.getCompany());
        String city;
        // When province and city are equal, the city is left out of the joined text. For example,
        // province "A", city "A" and area "B" shows "AB" rather than "AAB".
        if (userJob.getProvince().equals(userJob.getCity())) {
            city = userJob.getProvince() + userJob.getArea();
        } else {
            city = userJob.getProvince() + userJob.getCity() + userJob.getArea();
        }
        edittextThecity.setText(city);
        edittextUnitAddressRough.setText(userJob.getAddress());
        edittextUnitAddressTel.setText(userJob.getPhone());
        // The separate parts are kept in their own fields because submit sends them individually,
        // not the joined text.
        editProviceText.setText(userJob.getProvince());
        editCityText.setText(userJob.getCity());
        editAreaText.setText(userJob.getArea());

        // One listener serves all three views and dispatches on the view id.
        ButtonListener listener = new ButtonListener();
        editTextDuty.setOnClickListener(listener);
        edittextThecity.setOnClickListener(listener);
        buttonSubmit.setOnClickListener(listener);
        // The watcher is added after the duty text was set above, so that initial setText does not
        // fire it. Later changes, including ones made by the selection dialog, do fire it.
        editTextDuty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("学生".equals(s.toString())) {
                    textviewUnitName.setText("学校名称");
                    textviewUnitAddressRough.setText("学校地址");
                    textviewUnitAddressTel.setText("学校电话");
                } else {
                    textviewUnitName.setText("单位名称");
                    textviewUnitAddressRough.setText("单位地址");
                    textviewUnitAddressTel.setText("单位电话");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Takes the parameter map built on submit and returns the parsed server reply.
     */
    private class UpdateJobAsyncTask extends AsyncTask<Map, Void, Result<UserJob>> {

        @Override
        protected void onPreExecute() {
            // The wait dialog opened here is closed at the end of onPostExecute on both outcomes.
            showWaitDialog();
        }

        @Override
        protected Result<UserJob> doInBackground(Map... params) {
            // This runs off the main thread. params[0] is the single map passed to execute, and
            // the activity is passed as the Context.
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/changeUserJob", params[0], UpdateJobActivity.this);
            return Result.fromJson(result, UserJob.class);
        }

        @Override
        protected void onPostExecute(Result<UserJob> result) {
            // Only code "0" counts as success. Any other code shows the server message and keeps
            // the screen open for another try.
            if ("0".equals(result.getCode())) {
                showShortToast(result.getMsg());
                UserJob userJob = result.getData();
                // Deleting every stored UserJob before saving leaves only the returned job in
                // local storage.
                UserJob.deleteAll(UserJob.class);
                userJob.save();
                Intent intent = new Intent();
                // The updated job goes back under the same "userJob" key this activity reads on
                // start.
                intent.putExtra("userJob", userJob);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showShortToast(result.getMsg());
            }
            // finish() does not end this method, so the dialog is still closed on the success path
            // too.
            closeWaitDialog();
        }
    }

    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_submit:
                    // Submission needs all eight listed fields to be non-blank. If any one is
                    // empty or only whitespace, a toast is shown instead.
                    if (!StringUtils.isBlank(editTextDuty.getText().toString()) && !StringUtils.isBlank(edittextUnitName.getText().toString())
                            && !StringUtils.isBlank(edittextThecity.getText().toString()) && !StringUtils.isBlank(edittextUnitAddressRough.getText().toString())
                            && !StringUtils.isBlank(edittextUnitAddressTel.getText().toString())
                            && !StringUtils.isBlank(editProviceText.getText().toString()) && !StringUtils.isBlank(editCityText.getText().toString())
                            && !StringUtils.isBlank(editAreaText.getText().toString())) {
                        Map<String, String> param = new HashMap<>();
                        // The token and user id come from Constants.LOGIN_USER, so a logged-in
                        // user must be set before submitting.
                        param.put("token", Constants.LOGIN_USER.getToken());
                        param.put("userId", Constants.LOGIN_USER.getId().toString());
                        // The server gets the job key from editTextDutyKey, not the displayed job
                        // name.
                        param.put("jobKey", editTextDutyKey.getText().toString());
                        param.put("company", edittextUnitName.getText().toString());
                        param.put("province", editProviceText.getText().toString());
                        param.put("city", editCityText.getText().toString());
                        param.put("area", editAreaText.getText().toString());
                        param.put("address", edittextUnitAddressRough.getText().toString());
                        param.put("phone", edittextUnitAddressTel.getText().toString());
                        // Every valid click starts a fresh task, since an AsyncTask instance can
                        // only be executed once.
                        new UpdateJobAsyncTask().execute(param);
                    } else {
                        showShortToast("工作信息没有填完整");
                    }
                    break;
                case R.id.editText_duty:
                    // The duty name field and its key field are passed together. Submit later
                    // reads the key field as jobKey.
                    alertSelectDialog("WorkJob", "请选择职位", editTextDuty, editTextDutyKey);
                    break;
                case R.id.edittext_thecity:
                    // The joined city field and the three part fields are passed together. Submit
                    // sends the part fields, not the joined text.
                    showAreaDialog(edittextThecity, editProviceText, editCityText, editAreaText);
                    break;
                default:
                    break;
            }
        }
    }
}

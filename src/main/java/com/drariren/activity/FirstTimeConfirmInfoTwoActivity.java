/*
 * Collects the second step of a user's first-time profile and submits it: marriage, children, life
 * radius, position, and the name, area, street address and phone of the employer or school.
 * onCreate sets the layout before initView binds the views, so the bound fields refer to that
 * layout. One shared listener handles the clicks. It hands each choice field and its key field to
 * alertSelectDialog, and the company city and its three part fields to showAreaDialog. On the OK
 * button it validates and submits. A text watcher on the position field switches the labels to
 * school wording. SecondSaveUserInfo posts the data in the background and, on success, saves the
 * returned records and starts the next screen.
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
import com.drariren.entity.User;
import com.drariren.entity.UserInfo;
import com.drariren.entity.UserJob;
import com.drariren.utils.CheckUtils;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class FirstTimeConfirmInfoTwoActivity extends BaseActivity
{
    @Bind(R.id.edit_firstId_familyMarrry)
    EditText editFirstIdFamilyMarrry;//婚姻状况
    /**
     * Holds the code for the marriage choice. It is passed to alertSelectDialog beside the visible
     * field, and its text, not the visible one, is sent as marriageKey. The other key fields pair
     * with their visible fields the same way.
     */
    @Bind(R.id.edit_firstId_familyMarrry_key)
    EditText editFirstIdFamilyMarrryKey;
    @Bind(R.id.edit_firstId_familyChildren)
    EditText editFirstIdFamilyChildren;//子女状况
    @Bind(R.id.edit_firstId_familyChildren_key)
    EditText editFirstIdFamilyChildrenKey;
    @Bind(R.id.edit_firstId_radius_of_life)
    EditText editFirstIdRadiusOfLife;//生活半径
    @Bind(R.id.edit_firstId_radius_of_life_key)
    EditText editFirstIdRadiusOfLifeKey;
    @Bind(R.id.edit_firstId_job)
    EditText editFirstIdJob;//职位
    @Bind(R.id.edit_firstId_job_key)
    EditText editFirstIdJobKey;
    @Bind(R.id.edit_firstId_companyName)
    EditText editFirstIdCompanyName;//公司名称
    @Bind(R.id.edit_firstId_companyCity)
    EditText editFirstIdCompanyCity;//公司地址

    @Bind(R.id.editText_firstId_companyStreet)
    EditText editTextFirstIdCompanyStreet;//公司街道门牌号
    @Bind(R.id.edit_firstId_company_tel)
    EditText editFirstIdCompanyTel;//公司电话
    @Bind(R.id.textview_school_address)//工作/学校 地址
    TextView textviewSchoolAddress;

    @Bind(R.id.button_firstIDAuthenActivity_OK_two)
    Button buttonFirstIdAuthenActivityOkTwo;//下一步按钮
    @Bind(R.id.textView_firstId_companyName)
    TextView textViewFirstIdCompanyName;//单位/学校 名称
    @Bind(R.id.textView_firstId_company_tel)
    TextView textViewFirstIdCompanyTel;
    /**
     * Province, city and area parts of the company area. They are passed to showAreaDialog with
     * editFirstIdCompanyCity, and these three, not the combined city field, are sent as province,
     * city and area.
     */
    @Bind(R.id.edit_provice_text)
    EditText editProviceText;
    @Bind(R.id.edit_city_text)
    EditText editCityText;
    @Bind(R.id.edit_area_text)
    EditText editAreaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time_confirm_info_progress_two);
        // init runs after the layout is set and before initView.
        init();
        initView();


    }

    private void initView(){
        // Binding must come first, because the field references used below are null until this
        // call fills them.
        ButterKnife.bind(this);
        // A single listener instance serves all five clickable views and tells them apart by id in
        // onClick.
        TwoButtonListener mlistener = new TwoButtonListener();
        editFirstIdFamilyMarrry.setOnClickListener(mlistener);
        editFirstIdFamilyChildren.setOnClickListener(mlistener);
        editFirstIdRadiusOfLife.setOnClickListener(mlistener);
        editFirstIdJob.setOnClickListener(mlistener);
        editFirstIdJob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the exact text "学生" switches the three labels to school wording. Any other
                // value, including an empty one, restores the company wording.
                if ("学生".equals(s.toString())){
                    textViewFirstIdCompanyName.setText("学校名称");
                    textviewSchoolAddress.setText("学校地址");
                    textViewFirstIdCompanyTel.setText("学校电话");
                }else {
                    textViewFirstIdCompanyName.setText("单位名称");
                    textviewSchoolAddress.setText("单位地址");
                    textViewFirstIdCompanyTel.setText("单位电话");
                }
            }
        });
        editFirstIdCompanyCity.setOnClickListener(mlistener);
        buttonFirstIdAuthenActivityOkTwo.setOnClickListener(mlistener);


    }



    /**
     * The request map is passed to execute, and only params[0] is read.
     */
    class SecondSaveUserInfo extends AsyncTask<Map, Void, Result<HashMap>> {
        @Override
        protected Result<HashMap> doInBackground(Map... params) {
            // This runs off the main thread, and the activity is handed to the HTTP helper along
            // with the request map.
            String  resultString = HttpUtils.httpPostString(Constants.API_ROOT + "/user/secondSaveUserInfo", params[0],FirstTimeConfirmInfoTwoActivity.this);
            // A blank response is returned as null, which onPostExecute reports as a connection
            // timeout.
            if (StringUtils.isBlank(resultString)) {
                return null;
            }
            // The data is parsed only as a HashMap, so its nested "user", "userInfo" and "userJob"
            // values arrive as generic maps.
            return Result.fromJson(resultString, HashMap.class);
        }
        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }
        @Override
        protected void onPostExecute(Result<HashMap> result) {
            if (result == null)
            {
                showShortToast("连接超时！");
            }
            else if ("0".equals(result.getCode())) {
                // Each nested map is written back to JSON and read again as its entity class,
                // which turns the generic map into a typed object.
                User user = gson.fromJson(gson.toJson(result.getData().get("user")), User.class);
                UserInfo userInfo = gson.fromJson(gson.toJson(result.getData().get("userInfo")), UserInfo.class);
                UserJob job = gson.fromJson(gson.toJson(result.getData().get("userJob")), UserJob.class);
                // The global login user is replaced before saving, so code that reads
                // Constants.LOGIN_USER afterwards sees the returned user.
                Constants.LOGIN_USER = user;
                Constants.LOGIN_USER.save();
                userInfo.save();
                job.save();
                // The next screen's class comes from CheckUtils.three. Finishing afterwards
                // removes this step from the back stack.
                Intent intent = new Intent(FirstTimeConfirmInfoTwoActivity.this,CheckUtils.three);
                startActivity(intent);
                FirstTimeConfirmInfoTwoActivity.this.finish();
            } else {
                showShortToast(result.getMsg());
            }
            // Reached in all three branches, so the wait dialog closes even after finish.
            closeWaitDialog();
        }
    }

    private class TwoButtonListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.edit_firstId_familyMarrry://婚姻状况
                    alertSelectDialog("Marriage", "请选择婚姻状况", editFirstIdFamilyMarrry, editFirstIdFamilyMarrryKey);
                    break;
                case R.id.edit_firstId_familyChildren://子女状况
                    alertSelectDialog("Children", "请选择子女状况", editFirstIdFamilyChildren, editFirstIdFamilyChildrenKey);
                    break;
                case R.id.edit_firstId_radius_of_life://生活半径
                    alertSelectDialog("LbsRange","请选择生活半径",editFirstIdRadiusOfLife,editFirstIdRadiusOfLifeKey);
                    break;
                case R.id.edit_firstId_job://职位
                    alertSelectDialog("WorkJob","请选择职位",editFirstIdJob,editFirstIdJobKey);
                    break;
                case R.id.edit_firstId_companyCity://公司地址
                    showAreaDialog(editFirstIdCompanyCity,editProviceText,editCityText,editAreaText);
                    break;
                case R.id.button_firstIDAuthenActivity_OK_two://下一步

                    // Only the eight visible fields are checked; the key fields and the separate
                    // province, city and area fields are not. For example, an empty street field
                    // shows the toast and nothing is sent.
                    if (StringUtils.isBlank(editFirstIdFamilyMarrry.getText().toString())
                            ||StringUtils.isBlank(editFirstIdFamilyChildren.getText().toString())
                            ||StringUtils.isBlank(editFirstIdRadiusOfLife.getText().toString())
                            ||StringUtils.isBlank(editFirstIdJob.getText().toString())
                            ||StringUtils.isBlank(editFirstIdCompanyName.getText().toString())
                            ||StringUtils.isBlank(editFirstIdCompanyCity.getText().toString())
                            ||StringUtils.isBlank(editTextFirstIdCompanyStreet.getText().toString())
                            ||StringUtils.isBlank(editFirstIdCompanyTel.getText().toString())
                            ) {
                        showShortToast("信息要填写完整哦");
                    }else {
                            Map<String, String> param = new HashMap<>();
                            // Appending "" turns the id into the string value that the map needs.
                            param.put("userId", Constants.LOGIN_USER.getId() + "");
                            param.put("token", Constants.LOGIN_USER.getToken());
                            param.put("marriageKey",editFirstIdFamilyMarrryKey.getText().toString());
                            param.put("childrenKey",editFirstIdFamilyChildrenKey.getText().toString());
                            param.put("lifeRadiusKey",editFirstIdRadiusOfLifeKey.getText().toString());
                            param.put("positionKey",editFirstIdJobKey.getText().toString());
                            param.put("companyName",editFirstIdCompanyName.getText().toString());
                            param.put("province",editProviceText.getText().toString());
                            param.put("city",editCityText.getText().toString());
                            param.put("area",editAreaText.getText().toString());
                            param.put("companyAddress", editTextFirstIdCompanyStreet.getText().toString());
                            param.put("companyPhone",editFirstIdCompanyTel.getText().toString());
                            // Each tap that passes validation starts a new task, because an
                            // AsyncTask instance can be executed only once.
                            new SecondSaveUserInfo().execute(param);

                    }
                    break;


            }

        }

    }



}

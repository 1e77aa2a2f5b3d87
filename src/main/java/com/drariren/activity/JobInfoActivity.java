/*
 * Shows the logged-in user's job record from the local user_job table and lets the user edit it on
 * UpdateJobActivity. When the job name is "学生" the labels use school wording; otherwise they use
 * employer wording. The location line joins province, city and area, leaving out the city when it
 * equals the province. An edited UserJob returned with RESULT_OK under request code 1 replaces the
 * held record and redraws every field with the same rules as initView.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drariren.R;
import com.drariren.entity.UserJob;
import com.drariren.utils.Constants;

import java.util.List;

/**
 * 职业信息
 */
public class JobInfoActivity extends BaseActivity {
    @Bind(R.id.textview_duty_content)
    TextView textviewDutyContent;
    @Bind(R.id.textview_unit_content)
    TextView textviewUnitContent;
    @Bind(R.id.textview_thecity_content)
    TextView textviewThecityContent;
    @Bind(R.id.textview_unit_address_content)
    TextView textviewUnitAddressContent;
    @Bind(R.id.textview_unit_tel_content)
    TextView textviewUnitTelContent;
    @Bind(R.id.button_change_job_info)
    Button buttonChangeJobInfo;
    @Bind(R.id.textview_unit_title)
    TextView textviewUnitTitle;
    @Bind(R.id.textview_unit_address_title)
    TextView textviewUnitAddressTitle;
    @Bind(R.id.textview_unit_tel_title)
    TextView textviewUnitTelTitle;
    /**
     * The record currently displayed; it is what the edit button sends and what a returned edit
     * replaces.
     */
    UserJob userJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_job);
        init();
        initView();
    }


    private void initView() {
        ButterKnife.bind(this);
        // Keyed by the logged-in user's id; get(0) on the next line throws if no row exists.
        List<UserJob> userJobs = UserJob.findWithQuery(UserJob.class, "select * from user_job where user_id = ?", Constants.LOGIN_USER.getId().toString());
        userJob = userJobs.get(0);
        // The comparison calls equals on the stored job name, so a null job name throws here.
        if (userJob.getJobName().equals("学生")) {
            textviewUnitTitle.setText("学校名称");
            textviewUnitAddressTitle.setText("学校地址");
            textviewUnitTelTitle.setText("学校电话");
        } else {
            textviewUnitTitle.setText("单位名称");
            textviewUnitAddressTitle.setText("单位地址");
            textviewUnitTelTitle.setText("单位电话");
        }
        textviewDutyContent.setText(userJob.getJobName());
        textviewUnitContent.setText(userJob.getCompany());

        String city ;
        // When province and city match, the city is left out, e.g. province "A", city "A", area
        // "X" gives "AX", and province "A", city "B", area "X" gives "ABX".
        if(userJob.getProvince().equals(userJob.getCity())){
            city = userJob.getProvince() + userJob.getArea();
        }else{
            city = userJob.getProvince() + userJob.getCity() + userJob.getArea();
        }
        textviewThecityContent.setText(city);
        textviewUnitAddressContent.setText(userJob.getAddress());
        textviewUnitTelContent.setText(userJob.getPhone());
        buttonChangeJobInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobInfoActivity.this, UpdateJobActivity.class);
                Bundle bundle = new Bundle();
                // The current record is sent as a Serializable extra under "userJob", the same key
                // read back in onActivityResult.
                bundle.putSerializable("userJob", userJob);
                intent.putExtras(bundle);
                // Request code 1 is the only case onActivityResult handles.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed edit leaves the screen and the held record unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The returned record must be under the "userJob" key; a missing extra makes
                    // the next lines throw.
                    UserJob newUserJob = (UserJob) data.getSerializableExtra("userJob");
                    // Stored so that a second edit starts from the updated record, not the one
                    // loaded in initView.
                    userJob = newUserJob;
                    if (newUserJob.getJobName().equals("学生")) {
                        textviewUnitTitle.setText("学校名称");
                        textviewUnitAddressTitle.setText("学校地址");
                        textviewUnitTelTitle.setText("学校电话");
                    } else {
                        textviewUnitTitle.setText("单位名称");
                        textviewUnitAddressTitle.setText("单位地址");
                        textviewUnitTelTitle.setText("单位电话");
                    }
                    textviewDutyContent.setText(newUserJob.getJobName());
                    textviewUnitContent.setText(newUserJob.getCompany());
                    String city ;
                    // Uses the same province/city rule as initView so both paths show the location
                    // the same way.
                    if(newUserJob.getProvince().equals(newUserJob.getCity())){
                        city = newUserJob.getProvince() + newUserJob.getArea();
                    }else{
                        city = newUserJob.getProvince() + newUserJob.getCity() + newUserJob.getArea();
                    }
                    textviewThecityContent.setText(city);
                    textviewUnitAddressContent.setText(newUserJob.getAddress());
                    textviewUnitTelContent.setText(newUserJob.getPhone());
                    break;
            }

        }
    }
}

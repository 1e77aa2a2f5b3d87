/*
 * Sets up the loan screen and gives showPages two pages, the loan application page first and the
 * progress page second, together with the ids of the two radio buttons that switch between them.
 */
package com.drariren.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drariren.R;

/**
 * 借款页：申请借款和申请进度两页，两个单选按钮切换
 */
public class ApplyTabHostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_tabhost);
        init();
        showPages(new Fragment[]{new ApplyLoanFragment(), new ApplyProgressFragment()},
                R.id.radioButton_loan_application, R.id.radioButton_follow_up);
    }
}

/*
 * Sets up the repayment screen and gives showPages two pages, those still to repay first and those
 * already repaid second, with the ids of the two radio buttons that switch between them.
 */
package com.drariren.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drariren.R;

/**
 * 还款页：待还款和已还款两页，两个单选按钮切换
 */
public class RepayTabHostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_tabhost);
        init();
        showPages(new Fragment[]{new BeforeRepayFragment(), new AfterRepayFragment()},
                R.id.radioButton_billing_date_of_loan, R.id.radioButton_has_been_payment);
    }
}

/*
 * Shows the stored account holder's name and bank card number on the bank-card screen. initView
 * binds the views and then reads every UserBank and UserInfo row from local storage. It displays
 * the first row of each, only when at least one bank row exists.
 */
package com.drariren.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drariren.R;
import com.drariren.entity.UserBank;
import com.drariren.entity.UserInfo;

import java.util.List;

public class UseBindBankCardActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.bank_num)
    TextView bankNum;
    @Bind(R.id.edit_text_money)
    EditText editTextMoney;
    @Bind(R.id.edit_text_time)
    EditText edit_text_time;
    @Bind(R.id.button_confirm)
    Button buttonConfirm;
    /**
     * These hold the first stored rows and stay null when no bank row is stored.
     */
    UserBank userBank;
    UserInfo userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_bind_bank);
        init();
        initView();
    }
    private void initView(){
        ButterKnife.bind(this);
        // The raw query returns every row, but only the first row of each table is used below.
        List<UserBank> userBanks = UserBank.findWithQuery(UserBank.class, "select * from user_bank");
        List<UserInfo> userInfos = UserInfo.findWithQuery(UserInfo.class, "select * from user_info");
        // Only the bank list is checked for emptiness, so a stored UserInfo row must exist
        // whenever a bank row does.
        if (!userBanks.isEmpty()) {
            userBank = userBanks.get(0);
            userInfo = userInfos.get(0);
            userName.setText(userInfo.getName());
            bankNum.setText(userBank.getBankCard());
        }
    }
    @Override
    public void onClick(View v) {

    }
}

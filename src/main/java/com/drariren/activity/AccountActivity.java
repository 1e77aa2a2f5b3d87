/*
 * Shows the logged-in user's debt, available balance and either the unpaid bills or the repayment
 * history, switched by two radio buttons. Each display method shows one list, hides the other, and
 * posts /repay/list on a new thread with state "0" or "1". The parsed Loan goes to handler or
 * afterHandler, which fill the bottom totals and the matching list. Both handlers are created as
 * fields during activity construction, so they run on the main thread. The loan field is written
 * both by the worker threads and by the handlers.
 */
package com.drariren.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.adapter.BeforeRepayListAdapter;
import com.drariren.entity.Loan;
import com.drariren.entity.Repay;
import com.drariren.entity.Result;
import com.drariren.utils.CheckUtils;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountActivity extends BaseActivity {

    /**
     * These views stay null until ButterKnife.bind in initView, which needs the layout already set
     * by setContentView.
     */
    @Bind(R.id.textView_debt_content)
    TextView textViewDebtContent;           /*底部显示的 欠款 的数字*/
    @Bind(R.id.textView_account_money_content)
    TextView textViewAccountMoneyContent;   /*底部显示的 可用余额 的数字*/
    @Bind(R.id.listView_billing_date_of_loan)
    ListView listViewBillingDateOfLoan;     /*账单*/
    @Bind(R.id.listView_been_payment)
    ListView listViewBeenPayment;           /*还款记录*/
    @Bind(R.id.textview_data_null)
    TextView textviewDataNull;
    @Bind(R.id.radioButton_billing_date_of_loan)
    RadioButton radioButtonBillingDateOfLoan;       /*账单表头*/
    @Bind(R.id.radioButton_has_been_payment)
    RadioButton radioButtonHasBeenPayment;          /*已还记录表头*/

    /**
     * Holds the most recently parsed Loan from either request. It is assigned on a worker thread
     * and again in the handlers.
     */
    Loan loan;

    /**
     * Receives the bills reply. what -1 carries the parsed Loan, or null when the reply had no
     * data. what 0 means the response body was blank.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1 :

                    Object msgObj = msg.obj;

                    // A null Loan shows the shared empty message, hides the bills list and shows
                    // both totals as "0".
                    if(msgObj == null){
                        textviewDataNull.setVisibility(View.VISIBLE);
                        listViewBillingDateOfLoan.setVisibility(View.GONE);
                        textViewDebtContent.setText("0");
                        textViewAccountMoneyContent.setText("0");
                    }else {
                        textviewDataNull.setVisibility(View.GONE);
                        loan = (Loan) msgObj;
                        //底部的数据
                        textViewDebtContent.setText(loan.getRepayAmount().toString());
                        textViewAccountMoneyContent.setText(loan.getRemainAmount().toString());

                        List<Repay> lists = loan.getRepays();

                        // An empty repay list hides the bills list. It stays hidden until
                        // displayBeforeRepayList makes it visible again.
                        if(lists.isEmpty()){
                            textviewDataNull.setVisibility(View.VISIBLE);
                            listViewBillingDateOfLoan.setVisibility(View.GONE);
                        }else {
                            // Each reply sets a new adapter, replacing the list's previous
                            // contents.
                            listViewBillingDateOfLoan.setAdapter(new BeforeRepayListAdapter(AccountActivity.this, lists));
                        }
                    }
                    break;
                case 0 :
                    // 接口请求超时
                    showShortToast("连接超时");
                    break;
            }
        }
    };

    /**
     * Does the same work as handler, but for the repayment-history list. It passes the adapter an
     * extra "1", the same value as the state sent in the request.
     */
    Handler afterHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1 :
                    Object msgObj = msg.obj;

                    if(msgObj == null){
                        textviewDataNull.setVisibility(View.VISIBLE);
                        listViewBeenPayment.setVisibility(View.GONE);
                        textViewDebtContent.setText("0");
                        textViewAccountMoneyContent.setText("0");
                    }else {
                        textviewDataNull.setVisibility(View.GONE);
                        loan = (Loan) msgObj;

                        //底部的数据
                        textViewDebtContent.setText(loan.getRepayAmount().toString());
                        textViewAccountMoneyContent.setText(loan.getRemainAmount().toString());

                        List<Repay> lists = loan.getRepays();

                        if(lists.isEmpty()){
                            textviewDataNull.setVisibility(View.VISIBLE);
                            listViewBeenPayment.setVisibility(View.GONE);
                        }else {
                            listViewBeenPayment.setAdapter(new BeforeRepayListAdapter(AccountActivity.this, lists, "1"));
                        }
                    }
                    break;
                case 0 :
                    // 接口请求超时
                    showShortToast("连接超时");
                    break;
            }
        }
    };

    /**
     * setContentView must come before initView, because binding looks the views up in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        init();
        initView();
    }

    /**
     * When the screen comes back and checkUserState reports false, this rebinds and reloads the
     * bills list, whichever tab was last selected.
     */
    @Override
    protected void onRestart() {
        boolean isLogout = CheckUtils.checkUserState();
        if(!isLogout){
            initView();
        }
        super.onRestart();
    }

    /**
     * Binds the views, loads the bills tab when the user is not logged out, and gives both radio
     * buttons one shared listener.
     */
    private void initView() {
        ButterKnife.bind(this);

        boolean isLogout = CheckUtils.checkUserState(this);

        if(!isLogout){
            //显示账单默认的数据
            displayBeforeRepayList();
        }

        Buttonlistener buttonlistener = new Buttonlistener();

        radioButtonBillingDateOfLoan.setOnClickListener(buttonlistener);
        radioButtonHasBeenPayment.setOnClickListener(buttonlistener);


    }

    //显示账单的数据
    private void displayBeforeRepayList() {
        // Switching visibility first shows the bills list at once, before the request returns.
        listViewBillingDateOfLoan.setVisibility(View.VISIBLE);
        listViewBeenPayment.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> params = new HashMap<>();
                // The request uses the token and id of Constants.LOGIN_USER. State "0" selects
                // bills, and the history method sends "1".
                params.put("token", Constants.LOGIN_USER.getToken());
                params.put("userId", Constants.LOGIN_USER.getId().toString());
                params.put("state", "0");
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/repay/list", params, AccountActivity.this);

                // StringUtils.isBlank treats null, empty and whitespace-only bodies alike, and all
                // of them are reported as a timeout (what 0).
                if(StringUtils.isBlank(result)){
                    message.what = 0;
                }else {
                    // Result.fromJson unwraps the response. A null getData reaches the handler's
                    // empty branch.
                    Result<Loan> resultObj = Result.fromJson(result, Loan.class);
                    loan = resultObj.getData();

                    message.what = -1;
                    message.obj = loan;
                }
                // The result is sent to the main-thread handler, because the views must only be
                // changed there.
                handler.sendMessage(message);
            }
        }).start();
    }

    //显示还款的数据
    private void displayAfterRepayList() {
        // This mirrors displayBeforeRepayList with the lists swapped, state "1" and afterHandler
        // as the receiver.
        listViewBillingDateOfLoan.setVisibility(View.GONE);
        listViewBeenPayment.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> params = new HashMap<>();
                params.put("token", Constants.LOGIN_USER.getToken());
                params.put("userId", Constants.LOGIN_USER.getId().toString());
                params.put("state", "1");
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/repay/list", params, AccountActivity.this);

                if(StringUtils.isBlank(result)){
                    message.what = 0;
                }else {
                    Result<Loan> resultObj = Result.fromJson(result, Loan.class);
                    loan = resultObj.getData();

                    message.what = -1;
                    message.obj = loan;
                }
                afterHandler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Picks the tab by the clicked view's id. The chosen button gets the highlight colour and the
     * other turns white, then that tab's list reloads only if the user is not logged out.
     */
    private class Buttonlistener implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.radioButton_billing_date_of_loan:
                    radioButtonBillingDateOfLoan.setTextColor(Color.parseColor("#fffa715c"));
                    radioButtonHasBeenPayment.setTextColor(Color.WHITE);
                    boolean isLogout = CheckUtils.checkUserState(AccountActivity.this);
                    if(!isLogout){
                        displayBeforeRepayList();
                    }
                    break;
                case R.id.radioButton_has_been_payment:
                    radioButtonBillingDateOfLoan.setTextColor(Color.WHITE);
                    radioButtonHasBeenPayment.setTextColor(Color.parseColor("#fffa715c"));
                    boolean isLogout2 = CheckUtils.checkUserState(AccountActivity.this);
                    if(!isLogout2){
                        displayAfterRepayList();
                    }
                    break;
            }
        }
    }
}

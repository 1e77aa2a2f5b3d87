/*
 * Shows the signed-in user's pending repayments. onCreate binds the views and calls
 * displayBeforeRepayList, which posts the user's token and id with state "0" to /repay/list on a
 * worker thread. That thread parses the reply into a Loan, stores it in the loan field and hands
 * it to handler. The handler runs on the thread that created the activity and fills the two amount
 * texts and the list, or shows the empty layout. It also closes the wait dialog opened before the
 * request.
 */
package com.drariren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.adapter.BeforeRepayListAdapter;
import com.drariren.entity.Loan;
import com.drariren.entity.Repay;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeforeRepayActivity extends BaseActivity{

    TextView textViewAccountMoneyContent;
    TextView textViewDebtContent;


    ListView listViewBillingDateOfLoan;
    RelativeLayout textviewDataNull;

    /**
     * Written by the worker thread after parsing and again by the handler when it casts
     * message.obj, so both point at the same object.
     */
    Loan loan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_repay_single);
        // init comes from BaseActivity and runs before the views are looked up.
        init();
        textViewDebtContent = (TextView)findViewById(R.id.textView_debt_content);
        textViewAccountMoneyContent = (TextView)findViewById(R.id.textView_account_money_content);
        listViewBillingDateOfLoan = (ListView)findViewById(R.id.listView_billing_date_of_loan);
        textviewDataNull = (RelativeLayout)findViewById(R.id.textview_data_null);
        displayBeforeRepayList();
    }

    /**
     * 获取待还还款单列表
     */
    private void displayBeforeRepayList(){
        // Reset to visible before each load, because the handler hides the list when the reply
        // holds no loan or no repayments.
        listViewBillingDateOfLoan.setVisibility(View.VISIBLE);
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> param = new HashMap<String, String>();
                param.put("token", Constants.LOGIN_USER.getToken());
                param.put("userId",Constants.LOGIN_USER.getId().toString());
                param.put("state","0");
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/repay/list", param,BeforeRepayActivity.this);
                // A blank body becomes what = 0. Anything else is parsed as JSON and sent as what
                // = 1, with obj null when the reply carries no data.
                if (StringUtils.isBlank(result)) {
                    message.what = 0;
                } else {
                    Result<Loan> data = Result.fromJson(result, Loan.class);

                    loan = data.getData();
                    message.what = 1;
                    message.obj = loan;
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity, and
     * its messages update the views there rather than on the worker thread.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message message){
            switch (message.what){
                case 0:
                    showShortToast("连接超时");
                    break;
                case 1:
                    if (message.obj == null){
                        textviewDataNull.setVisibility(View.VISIBLE);
                        listViewBillingDateOfLoan.setVisibility(View.GONE);
                        textViewDebtContent.setText("0");
                        textViewAccountMoneyContent.setText("0");
                    }else{
                        String repayAmount;
                        String remainAmount;
                        textviewDataNull.setVisibility(View.GONE);
                        loan = (Loan)message.obj;
                        // A missing amount is shown as "0", the same text used when the whole loan
                        // is absent.
                        if (loan.getRepayAmount() == null){
                            repayAmount = "0";
                        }else{
                            repayAmount = loan.getRepayAmount().toString();
                        }
                        textViewDebtContent.setText(repayAmount);
                        if (loan.getRemainAmount() == null){
                            remainAmount = "0";
                        }else{
                            remainAmount = loan.getRemainAmount().toString();
                        }
                        textViewAccountMoneyContent.setText(remainAmount);
                        List<Repay> mList = loan.getRepays();
                        if (mList.isEmpty()){
                            textviewDataNull.setVisibility(View.VISIBLE);
                            listViewBillingDateOfLoan.setVisibility(View.GONE);
                        }else{
                            BeforeRepayListAdapter beforeRepayListAdapter = new BeforeRepayListAdapter(BeforeRepayActivity.this,mList);
                            listViewBillingDateOfLoan.setAdapter(beforeRepayListAdapter);
                        }
                    }
                    break;
            }
            // Runs after both cases, so the dialog from displayBeforeRepayList closes whether the
            // request failed or succeeded.
            closeWaitDialog();
        }
    };
}

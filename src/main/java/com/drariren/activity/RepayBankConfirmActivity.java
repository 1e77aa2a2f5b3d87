/*
 * Confirms repaying one instalment from a bound bank card. onCreate reads the Repay and UserBank
 * extras, then initView shows the amount, the deposit bank and a masked card number. Confirm posts
 * the repay id and the full card number to the payment getDynNum endpoint on a worker thread. The
 * worker hands its outcome to payHandler on the main thread, which either toasts the server's
 * message or opens PayPhoneConfirmActivity with the response data as JSON. The extras must be read
 * before initView, because initView dereferences both objects.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.Repay;
import com.drariren.entity.Result;
import com.drariren.entity.UserBank;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class RepayBankConfirmActivity extends BaseActivity implements View.OnClickListener{

    Repay repay;
    UserBank userBank;
    String bankcard;

    @Bind(R.id.textView_line_of_pay_money_content)
    TextView textViewLineOfPayMoneyContent;

    @Bind(R.id.textView_pay_bank_content)
    TextView textViewPayBankContent;

    @Bind(R.id.textView_pay_bank_number_content)
    TextView textView_payBankNumberContent;

    @Bind(R.id.button_confirm)
    Button buttonConfirm;

    @Bind(R.id.button_cancel)
    Button buttonCancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_confirm_bank);
        init();
        Intent intent = getIntent();
        // The caller must put both "repay" and "userBank" extras. A missing one leaves the field
        // null and initView throws.
        repay = (Repay) intent.getSerializableExtra("repay");
        userBank = (UserBank) intent.getSerializableExtra("userBank");
        initView();
    }

    private void initView() {
        ButterKnife.bind(this);

        // "#.00" always prints two decimals and drops a leading zero: 12.5 becomes "12.50" and 0.5
        // becomes ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String moneyStr=df.format(repay.getRepayTotal());//format 返回的是字符串
        textViewLineOfPayMoneyContent.setText(moneyStr);
        textViewPayBankContent.setText(userBank.getDeposit());

        bankcard = userBank.getBankCard();
        // Keeps the first and last four characters and stars out the rest. A 16-digit card gives 8
        // stars, e.g. 6222 + ******** + 1234.
        int maskLength = bankcard.length() -8;
        String stars = "";
        for (int i = 0;i<maskLength;i++){
            stars= stars+"*";
        }
        // Only the displayed copy is masked. The request in onClick reads userBank.getBankCard()
        // again, so it sends the full number.
        bankcard = bankcard.substring(0,4) + stars + bankcard.substring(bankcard.length()-4,bankcard.length());
        textView_payBankNumberContent.setText(bankcard);

        buttonCancel.setOnClickListener(this);
        buttonConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_confirm:
                // The dialog stays up until payHandler handles the worker's message, which closes
                // it on every outcome.
                showWaitDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // what = 0 means the response was blank. what = -1 means a parsed Result
                        // is carried in obj.
                        Message message = new Message();
                        Map<String,String> params  =  new HashMap<String,String>();
                        params.put("token",Constants.LOGIN_USER.getToken());
                        params.put("userId",Constants.LOGIN_USER.getId()+"");
                        params.put("repayId",repay.getId()+"");
                        params.put("bankCard",userBank.getBankCard());
                        params.put("amount","1");
                        String result = HttpUtils.httpPostString(Constants.API_ROOT+"/payment/getDynNum",params);
                        if(StringUtils.isBlank(result)){
                            message.what = 0;
                        }else{
                            message.what = -1;
                            Result<HashMap> data = Result.fromJson(result, HashMap.class);
                            message.obj = data;
                        }
                        // The worker thread never touches views. It only posts this message for
                        // payHandler to handle.
                        payHandler.sendMessage(message);
                    }
                }).start();
                break;
            case R.id.button_cancel:
                finish();
                break;
        }
    }

    /**
     * Created without a Looper while the activity is being built, so it runs on the main thread
     * and may update the UI.
     */
    Handler payHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            closeWaitDialog();
            switch (msg.what){
                case -1:
                    Result<HashMap> data = (Result) msg.obj;
                    // A code of "1" means the request was refused, and the server's message is
                    // shown. Any other code moves on to the next step. A null code would throw
                    // here.
                    if(data.getCode().equals("1")){
                        showShortToast(data.getMsg());
                    }else{
                        // gson comes from BaseActivity. It turns the response map back into a JSON
                        // string for the next screen's "dataStr" extra.
                        String dataStr = gson.toJson(data.getData());
                        Intent confirmPay = new Intent(RepayBankConfirmActivity.this, PayPhoneConfirmActivity.class);
                        confirmPay.putExtra("dataStr",dataStr);
                        startActivity(confirmPay);
                        // Finishing means Back from the next screen skips this one.
                        finish();
                    }
                    break;
                case 0: //连接超时
                    showShortToast("连接超时");
                    break;
            }
        }
    };



}

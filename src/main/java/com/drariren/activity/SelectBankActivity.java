/*
 * Shows the amount and masked card for one repayment installment. When the card row is tapped, it
 * asks the server for that card's quick-pay state before moving to the next screen. onCreate reads
 * the Repay passed in the intent and the logged-in user's first UserBank and UserInfo rows from
 * the local database, then initView fills the widgets. onClick posts the request on a worker
 * thread and hands the outcome to checkQuickPayHandler, which runs on the main thread and picks
 * the next activity from the reply. The repay, userBank and userInfo fields set in onCreate are
 * read both by the worker thread and by the handler.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.Repay;
import com.drariren.entity.Result;
import com.drariren.entity.UserBank;
import com.drariren.entity.UserInfo;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更换还款银行卡Activity
 */
public class SelectBankActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.textView_line_of_pay_content)
    TextView textViewLineOfPayContent;
    @Bind(R.id.textView_pay_money_content)
    TextView textViewPayMoneyContent;
    @Bind(R.id.textView_pay_bank_content)
    TextView textViewPayBankContent;
    @Bind(R.id.textView_pay_bank_title)
    TextView textViewPayBankTitle;
    @Bind(R.id.relativeLayout_bank)
    RelativeLayout relativeLayoutBank;
    @Bind(R.id.button_confirm)
    Button buttonConfirm;
    Repay repay;
    UserInfo userInfo;
    UserBank userBank;
    /**
     * Holds the raw card number only until initView overwrites it with the masked form; the
     * request and the forwarded data read userBank.getBankCard() instead.
     */
    String bankcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        init();
        // Expects a serialized Repay under the "repay" extra; initView dereferences it, so a
        // missing extra fails there.
        repay = (Repay) getIntent().getSerializableExtra("repay");
        List<UserBank> userBanks = UserBank.findWithQuery(UserBank.class, "select * from user_bank where user_id = ? ", Constants.LOGIN_USER.getId().toString());
        // Only the first matching row is used, and the query must return at least one, since
        // get(0) throws on an empty list.
        userBank = userBanks.get(0);
        List<UserInfo> userInfos = UserInfo.findWithQuery(UserInfo.class, "select * from user_info where user_id = ? ", Constants.LOGIN_USER.getId().toString());
        userInfo = userInfos.get(0);
        initView();
    }

    private void initView() {
        // The annotated widgets are null until this call, so every setText below depends on it.
        ButterKnife.bind(this);
        int term = repay.getTerms();
        String termStr = "偿还借款第" + term + "期";
        // With "#.00" two decimals are always printed and the integer part may be empty, e.g.
        // 1234.5 gives "1234.50" and 0.5 gives ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String moneyStr = df.format(repay.getRepayTotal());
        textViewLineOfPayContent.setText(termStr);
        textViewPayMoneyContent.setText(moneyStr);
        bankcard = userBank.getBankCard();
        // Mask all but the first and last four digits of the card number
        int maskLength = bankcard.length() - 8;
        String stars = "";
        for (int i = 0; i < maskLength; i++) {
            stars += "*";
        }
        bankcard = bankcard.substring(0, 4) + stars + bankcard.substring(bankcard.length() - 4, bankcard.length());
        textViewPayBankContent.setText(bankcard);
        textViewPayBankTitle.setText(userBank.getDeposit());
        relativeLayoutBank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout_bank:

                // The request runs on its own thread because network I/O is not allowed on the
                // main thread; each tap starts a new one.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", Constants.LOGIN_USER.getToken());
                        params.put("userId", Constants.LOGIN_USER.getId() + "");
                        params.put("bankCard", userBank.getBankCard());
                        String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/checkUserBankCardQuickPay", params,
                                SelectBankActivity.this);
                        Message message = new Message();
                        // A blank reply is reported as a connection timeout (what 0); otherwise
                        // the JSON is parsed here, off the main thread, and passed on as what -1.
                        if (StringUtils.isBlank(result)) {
                            message.what = 0;
                        } else {
                            message.what = -1;
                            Result<String> data = Result.fromJson(result, String.class);
                            message.obj = data;
                        }
                        checkQuickPayHandler.sendMessage(message);
                    }
                }).start();

                break;
            default:
                break;

        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so messages are handled there and may touch views and start activities.
     */
    Handler checkQuickPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    Result<String> data = (Result<String>) msg.obj;
                    // Code "1" shows the server's message and stops; any other code reads the
                    // quick-pay state from the data.
                    if (data.getCode().equals("1")) {
                        showShortToast(data.getMsg());
                    } else {
                        String quickPayState = data.getData();
                        // State "0" opens BindBankConfirmActivity with card, holder and repay
                        // details packed into one JSON extra; any other state, null included,
                        // opens RepayBankConfirmActivity with repay and userBank as serializable
                        // extras.
                        if ("0".equals(quickPayState)) {
                            Intent openQuickPayIntent = new Intent(SelectBankActivity.this,
                                    BindBankConfirmActivity.class);
                            Map<String, Object> dataMap = new HashMap<String, Object>();
                            dataMap.put("bankCard", userBank.getBankCard());
                            dataMap.put("bankName", userBank.getDeposit());
                            dataMap.put("name", userInfo.getName());
                            dataMap.put("idcard", userInfo.getIdcard());
                            dataMap.put("repay", repay);
                            String dataMapJson = gson.toJson(dataMap);
                            openQuickPayIntent.putExtra("dataJson", dataMapJson);
                            startActivity(openQuickPayIntent);
                        } else {
                            Intent confrimBankIntent = new Intent(SelectBankActivity.this,RepayBankConfirmActivity.class);
                            confrimBankIntent.putExtra("repay", repay);
                            confrimBankIntent.putExtra("userBank", userBank);
                            startActivity(confrimBankIntent);
                        }
                    }
                    break;
            }
        }
    };
}

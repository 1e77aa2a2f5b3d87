/*
 * Shows the logged-in user's name, ID card and bank card details read from the local database, and
 * lets the user change the card or complete the shanxin signing. initView sets up the display from
 * both onCreate and onResume, and onResume then starts checkShanxinState. That method and
 * shanxinSign each show a wait dialog, post to the server on a background thread and hand the
 * outcome to a Handler that updates the views and closes the dialog. Changing the card goes
 * through UpdateBankActivity with request code 1, and onActivityResult shows the returned
 * UserBank.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.entity.UserBank;
import com.drariren.entity.UserInfo;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardInfoActivity extends BaseActivity {

    @Bind(R.id.textView_username)
    TextView textViewUsername;

    @Bind(R.id.textview_id_card_info)
    TextView textviewIdCardInfo;

    @Bind(R.id.textview_bank_card)
    TextView textviewBankCard;

    @Bind(R.id.textview_bank_info)
    TextView textviewBankInfo;

    @Bind(R.id.textview_bank_city)
    TextView textviewBankCity;

    @Bind(R.id.button_change_bank_card)
    Button buttonChangeBankCard;

    @Bind(R.id.button_shanxin_sign)
    Button buttonShanxinSign;

    @Bind(R.id.content_bank_state)
    TextView contentBankState;

    @Bind(R.id.shanxin_content)
    RelativeLayout shanxinContent;

    @Bind(R.id.ImageView_contract)
    ImageView imageViewContract;

    @Bind(R.id.button_contract)
    Button buttonContract;

    /**
     * 用户基本信息
     */
    UserInfo userInfo;

    /**
     * 用户银行信息
     */
    UserBank userBank;

    /**
     * 用户协议是否勾选
     */
    boolean protocolCheck = false;

    /**
     * Runs initView before checkShanxinState, so each return to the foreground re-reads the
     * database, rebinds the fields and sets the listeners again. The state query then refreshes
     * the signing section.
     */
    @Override
    protected void onResume() {
        initView();
        checkShanxinState();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_info);

        init();


        initView();
    }

    /**
     * Expects a user_info row and a user_bank row for the id of Constants.LOGIN_USER; each query
     * takes get(0), which throws if the result list is empty. Both records are kept in fields
     * because the change-card listener passes them on.
     */
    private void initView(){
        //获取控件
        ButterKnife.bind(this);
        //获取用户信息
        userInfo = UserInfo.findWithQuery(UserInfo.class, "select * from user_info where user_id = ?", Constants.LOGIN_USER.getId().toString()).get(0);
        //获取用户信息
        String username = userInfo.getName();
        String certNo = userInfo.getIdcard();
        //获取银行信息
        userBank = UserBank.findWithQuery(UserBank.class,"select * from user_bank where user_id = ? ",Constants.LOGIN_USER.getId().toString()).get(0);
        String bankCard = userBank.getBankCard();
        String bankInfo = userBank.getDeposit();
        String bankCity;
        // Province and city are joined only when they differ. A province "P" whose city is also
        // "P" with area "Z" shows "PZ", while city "C" gives "PCZ". onActivityResult repeats the
        // same rule.
        if (userBank.getProvince().equals(userBank.getCity())){
            bankCity = userBank.getProvince() + userBank.getArea();
        }else{
            bankCity = userBank.getProvince() + userBank.getCity() + userBank.getArea();
        }
        //展示用户信息
        textViewUsername.setText(username);
        textviewIdCardInfo.setText(certNo);
        textviewBankCard.setText(bankCard);
        textviewBankInfo.setText(bankInfo);
        textviewBankCity.setText(bankCity);

        //设置点击事件
        buttonChangeBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BankCardInfoActivity.this,UpdateBankActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo",userInfo);
                bundle.putSerializable("userBank",userBank);
                intent.putExtras(bundle);
                // Request code 1 is the one onActivityResult handles; the target receives both
                // records as serializable extras under the keys "userInfo" and "userBank".
                startActivityForResult(intent, 1);
            }
        });

        //点击认证后开通扫钱宝
        buttonShanxinSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // protocolCheck starts false and only the contract image toggles it, so signing is
                // refused with a toast until the user has switched the image on.
                if (protocolCheck){
                    shanxinSign();
                }else{
                    showShortToast("请阅读并勾选协议");
                }
            }
        });

        //协议勾选
        imageViewContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the drawable together so the image always matches
                // protocolCheck.
                if (protocolCheck){
                    protocolCheck = false;
                    imageViewContract.setImageResource(R.drawable.set_off);
                }else{
                    protocolCheck = true;
                    imageViewContract.setImageResource(R.drawable.set_on);
                }
            }
        });

        //协议点击事件
        buttonContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开协议
                Intent contractIntent = new Intent(BankCardInfoActivity.this,DialogContractActivity.class);
                // The url is a relative path carrying the user id as a query parameter, passed
                // with the title under the "url" and "title" keys.
                contractIntent.putExtra("url","/webview/bankProtocol?userId=" + Constants.LOGIN_USER.getId());
                contractIntent.putExtra("title","米米贷微额借贷协议");
                startActivity(contractIntent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return with request code 1 is handled, and data must then carry a
        // UserBank under "userBank".
        if(resultCode==RESULT_OK){
            switch(requestCode) {
                case 1:
                    UserBank newUserBank = (UserBank) data.getSerializableExtra("userBank");
                    textviewBankCard.setText(newUserBank.getBankCard());
                    textviewBankInfo.setText(newUserBank.getDeposit());
                    String bankCity;
                    if (newUserBank.getProvince().equals(newUserBank.getCity())){
                        bankCity = newUserBank.getProvince() + newUserBank.getArea();
                    }else{
                        bankCity = newUserBank.getProvince() + newUserBank.getCity() + newUserBank.getArea();
                    }
                    textviewBankCity.setText(bankCity);
                    break;
            }
        }
    }

    /**
     * 查询扫钱宝认证状态句柄
     */
    Handler checkSahnxinStateHandler = new Handler() {
        // The Handler is created while the activity is constructed on the main thread, so its
        // messages run there and may touch views. what 0 means the server returned a blank
        // response. what 1 carries the state string, where only "1" counts as certified and any
        // other value, null included, shows the signing section. The wait dialog is closed in
        // every case.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case 1:
                    if ("1".equals(msg.obj)){
                        shanxinContent.setVisibility(View.GONE);
                        contentBankState.setText("已认证");
                    }else{
                        shanxinContent.setVisibility(View.VISIBLE);
                        contentBankState.setText("未认证");
                    }
                    break;
            }
            closeWaitDialog();
        }
    };
    /**
     * 查询扫钱宝认证状态方法
     */
    private void checkShanxinState() {
        //显示正在进行
        showWaitDialog();
        // The HTTP post runs off the main thread, and results reach the views only through
        // checkSahnxinStateHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message checkShanxinStateMessage = new Message();
                //拼接传递参数
                Map<String, String> param = new HashMap<String, String>();
                param.put("userId", Constants.LOGIN_USER.getId().toString());
                param.put("token", Constants.LOGIN_USER.getToken());
                //访问服务器，发送信息
                String resultJson = HttpUtils.httpPostString(Constants.API_ROOT + "/user/shanqbState", param, BankCardInfoActivity.this);
                if (StringUtils.isBlank(resultJson)) {
                    checkShanxinStateMessage.what = 0;
                }else {
                    // A non-blank response is parsed as a Result whose data is the state string;
                    // only that data, not the code, is forwarded.
                    Result<String> result = Result.fromJson(resultJson,String.class);
                    String shanxinState = result.getData();
                    checkShanxinStateMessage.what = 1;
                    checkShanxinStateMessage.obj = shanxinState;
                }
                checkSahnxinStateHandler.sendMessage(checkShanxinStateMessage);
            }
        }).start();
    }

    /**
     * 扫钱宝签约句柄
     */
    Handler shanxinSignHandler = new Handler() {
        // Receives the whole Result from shanxinSign. Code "1" only shows the server message. Any
        // other code also marks the card certified and hides the signing section when data is "1",
        // then shows the message. The cast matches the object the worker thread stores for what 1.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case 1:
                    Result<String> result = (Result<String>) msg.obj;
                    if (result.getCode().equals("1")){
                        showShortToast(result.getMsg());
                    }else {
                        if ("1".equals(result.getData())){
                            contentBankState.setText("已认证");
                            shanxinContent.setVisibility(View.GONE);
                        }
                        showShortToast(result.getMsg());
                    }
                    break;
            }
            closeWaitDialog();
        }
    };

    /**
     * 扫钱宝签约
     */
    private void shanxinSign() {
        // Reached only when protocolCheck is true; shanxinSignHandler closes the wait dialog
        // opened here after either outcome.
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message signShanxinStateMessage = new Message();
                Map<String, String> param = new HashMap<String, String>();
                param.put("userId", Constants.LOGIN_USER.getId().toString());
                param.put("token", Constants.LOGIN_USER.getToken());
                //访问服务器，发送信息
                String resultJson = HttpUtils.httpPostString(Constants.API_ROOT + "/user/contractShanqb", param, BankCardInfoActivity.this);
                if (StringUtils.isBlank(resultJson)) {
                    signShanxinStateMessage.what = 0;
                } else {
                    Result<String> result = Result.fromJson(resultJson, String.class);
                    signShanxinStateMessage.what = 1;
                    signShanxinStateMessage.obj = result;
                }
                shanxinSignHandler.sendMessage(signShanxinStateMessage);
            }
        }).start();
    }


}

/*
 * Confirms a bank card before binding it. The card details arrive as a JSON string in the
 * "dataJson" extra, the card number is shown masked, and the user enters a phone number. Confirm
 * checks the phone and posts the card, holder and phone to /payment/bind on a worker thread.
 * bandHandler then either shows the server message or adds the returned tokens to the card data
 * and opens BindBankPhoneConfirmActivity with it. Cancel just closes the screen.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;
import com.drariren.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

public class BindBankConfirmActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Holds only the masked number for display; the full number stays in dataMap and is what gets
     * sent to the server.
     */
    String bankcard;

    @Bind(R.id.textView_pay_bank_content)
    TextView textViewPayBankContent;
    @Bind(R.id.textView_pay_bank_number_content)
    TextView textViewPayBankNumberContent;
    @Bind(R.id.textView_pay_bank_phone_content)
    EditText textViewPayBankPhoneContent;
    @Bind(R.id.button_confirm)
    Button buttonConfirm;
    @Bind(R.id.button_cancel)
    Button buttonCancel;
    Gson gson = new Gson();
    String dataJson;
    Map<String,String>dataMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_confirm);
        init();
        initView();

    }

    private void initView(){
        ButterKnife.bind(this);
        dataJson = (String)getIntent().getSerializableExtra("dataJson");
        // Gson parses the JSON into a HashMap, from which the code reads the keys bankCard,
        // bankName, name and idcard.
        dataMap = gson.fromJson(dataJson,HashMap.class);
        bankcard = dataMap.get("bankCard");
        // Mask all but the first and last four digits of the card number
        int maskLength = bankcard.length() - 8;
        // For an eight-character number maskLength is 0 and no stars are added.
        String stars = "";
        for (int i =0;i < maskLength;i++){
            stars += "*";
        }
        // Example: a 16-digit number gives maskLength = 8, so the first four digits, eight stars
        // and the last four are shown.
        bankcard = bankcard.substring(0,4) + stars + bankcard.substring(bankcard.length() - 4, bankcard.length());
        textViewPayBankNumberContent.setText(bankcard);
        textViewPayBankContent.setText(dataMap.get("bankName"));
        buttonConfirm.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_confirm:
                // The request runs only when ValidateUtils.isMobile accepts the typed number;
                // otherwise a toast asks for it.
                if (ValidateUtils.isMobile(textViewPayBankPhoneContent.getText().toString())){
                    showWaitDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("token", Constants.LOGIN_USER.getToken());
                            param.put("userId","" + Constants.LOGIN_USER.getId());
                            param.put("bankCard",dataMap.get("bankCard"));
                            param.put("phoneNo",textViewPayBankPhoneContent.getText().toString());
                            param.put("cardHolderName",dataMap.get("name"));
                            param.put("cardHolderId",dataMap.get("idcard"));
                            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/payment/bind", param);
                            if (StringUtils.isBlank(result)) {
                                message.what = 0;
                            } else {
                                // Any non-blank reply is parsed and sent as what = -1, while a
                                // blank one is sent as what = 0.
                                message.what = -1;
                                Result<HashMap> data = Result.fromJson(result, HashMap.class);
                                message.obj = data;
                            }
                            bandHandler.sendMessage(message);
                        }
                    }).start();

                }else{
                    showShortToast("请填入手机号");
                }
                break;
            case R.id.button_cancel:
                finish();

                break;
            default:
                break;
        }
    }
    Handler bandHandler = new Handler(){
        public void handleMessage(Message message){
            switch (message.what){
                case -1:
                    Result<HashMap> data = (Result<HashMap>)message.obj;
                    // A code of "1" is treated as failure and its message is shown, leaving this
                    // screen open for another try. Any other code is handled as success.
                    if (data.getCode().equals("1")){
                        showShortToast(data.getMsg());
                    }else{
                        Map<String,Object> respones = data.getData();
                        String bindToken = (String)respones.get("bindToken");
                        String storableCardNo = (String)respones.get("storableCardNo");
                        String externalRefNumber = (String)respones.get("externalRefNumber");
                        // The bind results and the entered phone are added to the same map that
                        // came in, so the next screen also receives the original card details.
                        dataMap.put("bindToken", bindToken);
                        dataMap.put("bankPhone",textViewPayBankPhoneContent.getText().toString());
                        dataMap.put("storableCardNo", storableCardNo);
                        dataMap.put("externalRefNumber", externalRefNumber);
                        String dataStr= gson.toJson(dataMap);
                        Intent phoneCodeConfirmIntent = new Intent(BindBankConfirmActivity.this,BindBankPhoneConfirmActivity.class);
                        phoneCodeConfirmIntent.putExtra("dataStr",dataStr);
                        startActivity(phoneCodeConfirmIntent);

                        // Finishing takes this screen off the back stack once the next one has
                        // been started.
                        finish();
                    }

                    break;
                case 0:
                    showShortToast("连接超时");
                    break;
            }
            // Closes the wait dialog after either case.
            closeWaitDialog();
        }
    };
}

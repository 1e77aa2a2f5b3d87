/*
 * Confirms a quick payment by posting the phone verification code the user types to the quickPay
 * endpoint. The request also carries bankCard and dynNumToken, taken from the JSON in the
 * "dataStr" extra. The click handler checks the code, shows a wait dialog and sends the request
 * from a background thread. The outcome comes back as a Message to payConfirmHandler, which closes
 * the dialog and either shows the reply's message or moves on to MainActivity.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class PayPhoneConfirmActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.textView_pay_bank_phone_content)
    EditText textViewPayBankPhoneContent;
    @Bind(R.id.button_confirm)
    Button buttonConfirm;

    String dataStr;
    Gson gson = new Gson();
    Map<String, String> data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_phone_confirm);
        init();
        initView();
    }


    private void initView() {
        ButterKnife.bind(this);


        dataStr = (String) getIntent().getSerializableExtra("dataStr");
        // Gson parses the extra into a plain map; the request later reads only its bankCard and
        // dynNumToken keys.
        data = gson.fromJson(dataStr, HashMap.class);
        buttonConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                // A blank or whitespace-only code stops here with a toast, and no request is sent.
                if (StringUtils.isBlank(textViewPayBankPhoneContent.getText().toString())) {
                    showShortToast("请填入正确的手机验证码！");
                } else {
                    showWaitDialog();
                    // The network call runs on a new thread and reports back only through
                    // payConfirmHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("token", Constants.LOGIN_USER.getToken());
                            params.put("userId", Constants.LOGIN_USER.getId() + "");
                            params.put("bankCard", data.get("bankCard"));
                            params.put("validCode", textViewPayBankPhoneContent.getText().toString());
                            params.put("dynNumToken", data.get("dynNumToken"));
                            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/payment/quickPay", params, PayPhoneConfirmActivity.this);
                            // what 0 marks an empty reply, which the handler reports as a timeout;
                            // -1 carries the parsed Result in obj.
                            if (StringUtils.isBlank(result)) {
                                message.what = 0;
                            } else {
                                message.what = -1;
                                Result<HashMap> data = Result.fromJson(result,HashMap.class);
                                message.obj = data;
                            }
                            payConfirmHandler.sendMessage(message);
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * This handler is created as a field while the activity is built on the main thread, so it
     * uses that thread's Looper. As a result, handleMessage runs on the UI thread, where closing
     * the dialog and showing toasts is allowed.
     */
    Handler payConfirmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeWaitDialog();
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;

                case -1:
                    Result<HashMap> data = (Result<HashMap>) msg.obj;
                    // Code "1" only shows the reply's message and keeps this screen open. Any
                    // other code opens MainActivity with type "paySuccess", finishes this screen,
                    // and then shows the message.
                    if(data.getCode().equals("1")) {
                        showShortToast(data.getMsg());
                    }else {
                        Intent beforeIntent = new Intent(PayPhoneConfirmActivity.this, MainActivity.class);
                        beforeIntent.putExtra("type","paySuccess");
                        startActivity(beforeIntent);
                        finish();
                        showShortToast(data.getMsg());
                    }

                    break;


            }
        }
    };
}

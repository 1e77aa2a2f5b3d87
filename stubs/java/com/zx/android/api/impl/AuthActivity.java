/*
 * Stand-in for the vendor plug-in's default activity, which scans the ID card and recognizes the
 * face with the device camera and the vendor's recognition service; neither can be had here.
 * For bind it shows a plain form where the ID card's name, number, sex and address are typed
 * (views tagged "name", "number", "sex", "address"); OK (tag "ok") binds in MemberStore and
 * answers over the auth_result_action broadcast. For login by face OK answers the stored member.
 * Cancel (tag "cancel"), or leaving the screen without an answer, answers USER_CANCELED.
 */
package com.zx.android.api.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ryg.dynamicload.DLPlugin;
import com.zx.android.api.APIInternelResult;
import com.zx.android.api.APIParameter;
import com.zx.android.api.ResultCode;
import com.zx.android.api.data.MemberDetail;

public class AuthActivity implements DLPlugin {

    private Activity that;

    private int cmd;
    private String authResultAction;
    private String uid;
    private String mobileNo;
    private boolean answered = false;

    private EditText nameEdit;
    private EditText numberEdit;
    private EditText sexEdit;
    private EditText addressEdit;

    @Override
    public void attach(Activity proxyActivity) {
        that = proxyActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = that.getIntent();
        cmd = intent.getIntExtra(APIParameter.PARAM_CMD, APIParameter.CMD_BIND);
        authResultAction = intent.getStringExtra(APIParameter.PARAM_INPUT_auth_result_action);
        uid = intent.getStringExtra(APIParameter.PARAM_INPUT_clientUserId);
        mobileNo = intent.getStringExtra(APIParameter.PARAM_INPUT_clientUserMobile);

        LinearLayout layout = new LinearLayout(that);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (cmd == APIParameter.CMD_BIND) {
            nameEdit = addEdit(layout, "name", "姓名");
            numberEdit = addEdit(layout, "number", "身份证号码");
            sexEdit = addEdit(layout, "sex", "性别");
            addressEdit = addEdit(layout, "address", "住址");
        }
        Button okButton = new Button(that);
        okButton.setTag("ok");
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cmd == APIParameter.CMD_BIND) {
                    int code = MemberStore.bind(uid, mobileNo, nameEdit.getText().toString(), numberEdit.getText().toString(),
                            sexEdit.getText().toString(), addressEdit.getText().toString());
                    answer(code, code == ResultCode.SUCCESSED ? MemberStore.getMemberDetail(uid) : null);
                } else {
                    MemberDetail memberDetail = MemberStore.getMemberDetail(uid);
                    answer(memberDetail == null ? ResultCode.INVALID_USERID : ResultCode.SUCCESSED, memberDetail);
                }
                that.finish();
            }
        });
        layout.addView(okButton);
        Button cancelButton = new Button(that);
        cancelButton.setTag("cancel");
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(ResultCode.USER_CANCELED, null);
                that.finish();
            }
        });
        layout.addView(cancelButton);
        that.setContentView(layout);
    }

    @Override
    public void onDestroy() {
        if (!answered && that.isFinishing()) {
            answer(ResultCode.USER_CANCELED, null);
        }
    }

    private EditText addEdit(LinearLayout layout, String tag, String hint) {
        EditText edit = new EditText(that);
        edit.setTag(tag);
        edit.setHint(hint);
        layout.addView(edit);
        return edit;
    }

    private void answer(int code, MemberDetail memberDetail) {
        answered = true;
        Intent intent = new Intent(authResultAction);
        intent.putExtra(APIParameter.PARAM_OUTPUT_result, new APIInternelResult(code, ResultCode.getCodeText(code), memberDetail));
        that.sendBroadcast(intent);
    }
}

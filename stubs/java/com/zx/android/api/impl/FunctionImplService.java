/*
 * Stand-in for the vendor plug-in's function service, which answers from the vendor's
 * recognition service; that can't be had here, so the commands work on MemberStore. Started
 * through ZXSDKService: on each start command it listens for the function_action_invoke
 * broadcast and sends function_service_started_action; each command is answered over
 * function_action_response with its PARAM_CMDSESSIONID.
 */
package com.zx.android.api.impl;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ryg.dynamicload.DLServicePlugin;
import com.zx.android.api.APIInternelResult;
import com.zx.android.api.APIParameter;
import com.zx.android.api.ResultCode;
import com.zx.android.api.data.MemberDetail;

public class FunctionImplService implements DLServicePlugin {

    private Service that;

    private String functionActionResponse;
    private BroadcastReceiver receiverForInvoke;

    @Override
    public void attach(Service proxyService) {
        that = proxyService;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        functionActionResponse = intent.getStringExtra(APIParameter.PARAM_INPUT_function_action_response);
        if (receiverForInvoke == null) {
            receiverForInvoke = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    invoke(intent);
                }
            };
            IntentFilter filter = new IntentFilter(intent.getStringExtra(APIParameter.PARAM_INPUT_function_action_invoke));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                that.registerReceiver(receiverForInvoke, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                that.registerReceiver(receiverForInvoke, filter);
            }
        }
        that.sendBroadcast(new Intent(intent.getStringExtra(APIParameter.PARAM_INPUT_function_service_started_action)));
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (receiverForInvoke != null) {
            that.unregisterReceiver(receiverForInvoke);
            receiverForInvoke = null;
        }
    }

    private void invoke(Intent intent) {
        String uid = intent.getStringExtra(APIParameter.PARAM_INPUT_clientUserId);
        MemberDetail memberDetail = null;
        boolean found;
        switch (intent.getIntExtra(APIParameter.PARAM_CMD, -1)) {
            case APIParameter.CMD_GETMEMBERDETAIL:
            case APIParameter.CMD_IDCARDVERIFICATION:
                // 没有公安核查，身份证验证只返回已绑定的信息
                memberDetail = MemberStore.getMemberDetail(uid);
                found = memberDetail != null;
                break;
            case APIParameter.CMD_GETMEMBERDETAIL_BYIDCARD:
                memberDetail = MemberStore.getMemberDetailByIDCard(intent.getStringExtra(APIParameter.PARAM_INPUT_clientUserIDCard));
                found = memberDetail != null;
                break;
            case APIParameter.CMD_GETMEMBERDETAIL_BYMOBILENO:
                memberDetail = MemberStore.getMemberDetailByMobileNo(intent.getStringExtra(APIParameter.PARAM_INPUT_clientUserMobile));
                found = memberDetail != null;
                break;
            case APIParameter.CMD_UPDATE_MOBILENO:
                found = MemberStore.updateMobileNo(uid, intent.getStringExtra(APIParameter.PARAM_INPUT_clientUserNewMobile));
                break;
            case APIParameter.CMD_UNBIND:
                found = MemberStore.unbind(uid);
                break;
            default:
                respond(intent, ResultCode.INTERNEL_ERROR, null);
                return;
        }
        respond(intent, found ? ResultCode.SUCCESSED : ResultCode.INVALID_USERID, memberDetail);
    }

    private void respond(Intent invokeIntent, int code, MemberDetail memberDetail) {
        Intent intent = new Intent(functionActionResponse);
        intent.putExtra(APIParameter.PARAM_CMDSESSIONID, invokeIntent.getStringExtra(APIParameter.PARAM_CMDSESSIONID));
        intent.putExtra(APIParameter.PARAM_OUTPUT_result, new APIInternelResult(code, ResultCode.getCodeText(code), memberDetail));
        that.sendBroadcast(intent);
    }
}

/*
 * Shows the signed-in user's loan application history. On create, the layout is set, views are
 * bound and a wait dialog is shown. A background thread then posts the user id and token and hands
 * the outcome to a handler as a message. The handler either toasts a timeout or switches between a
 * hint text and a list of loan applications, and it closes the wait dialog in either case.
 */
package com.drariren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.adapter.LoanApplyListAdapter;
import com.drariren.entity.LoanApply;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyRecordHistoryActivity extends BaseActivity {

    @Bind(R.id.listView_apply_history_record)
    ListView listViewApplyHistoryRecord;
    @Bind(R.id.textView_hint_history)
    TextView textViewHintHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_history_record);

        init();
        initView();
    }


    private void initView() {
        // Binding comes before the request starts because the handler writes to both bound views.
        ButterKnife.bind(this);
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", "" + Constants.LOGIN_USER.getId());
                params.put("token", Constants.LOGIN_USER.getToken());
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/loan/loanApplyHistories", params, ApplyRecordHistoryActivity.this);
                // The message codes are shared with the handler: 0 means the reply was blank, and
                // -1 means it was parsed into a Result carried in obj.
                Message message = new Message();
                if (StringUtils.isBlank(result)) {
                    message.what = 0;
                } else {

                    message.what = -1;
                    // Parsed off the main thread. The list elements stay untyped here and are
                    // converted to LoanApply in the handler.
                    Result<List<Object>> data = Result.fromJson(result, List.class);
                    message.obj = data;
                }
                checkHistoriesHandler.sendMessage(message);
            }
        }).start();
    }

    Handler checkHistoriesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    Result<List<Object>> data = (Result<List<Object>>) msg.obj;
                    List<Object> loanApplies = data.getData();
                    // A null or zero-length list shows only the hint. Otherwise only the list is
                    // visible.
                    if (loanApplies == null || loanApplies.size() == 0) {

                        textViewHintHistory.setVisibility(View.VISIBLE);
                        listViewApplyHistoryRecord.setVisibility(View.GONE);
                    } else {
                        textViewHintHistory.setVisibility(View.GONE);
                        listViewApplyHistoryRecord.setVisibility(View.VISIBLE);
                        List<LoanApply> list = new ArrayList<LoanApply>();
                        for (Object loanApply : loanApplies) {
                            // Each element is serialised back to JSON and read again as LoanApply,
                            // which turns the generic parsed element into a typed object.
                            LoanApply la = gson.fromJson(gson.toJson(loanApply), LoanApply.class);
                            list.add(la);
                        }
                        listViewApplyHistoryRecord.setAdapter(new LoanApplyListAdapter(ApplyRecordHistoryActivity.this, list));
                    }
                    break;
            }
            // Runs after the switch for every message, so the dialog opened in initView closes on
            // either outcome.
            closeWaitDialog();
        }
    };
}

/*
 * Runs a chat screen that shows one user's message records, kept both on a server and in a local
 * table. On open, a background thread fetches messages and messagesHandler merges them with saved
 * ones. A self-rescheduling runnable then polls every five seconds into alwaysHandler.
 * Pull-to-refresh pages older records from the local table, and the send button posts through
 * sendMessageHandler. Worker threads only do HTTP and hand a Message to a handler: what 0 means a
 * blank reply, and what -1 carries a parsed Result. All handlers change the shared csrs list and
 * adapter on the main thread.
 */
package com.drariren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.adapter.MessageListAdapter;
import com.drariren.entity.CustomerServiceRecord;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;
import com.drariren.view.RefreshableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageMainActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.refreshable_view)
    RefreshableView refreshableView;
    @Bind(R.id.lv_msg)
    ListView lvMsg;
    @Bind(R.id.editTxt_msg)
    EditText editTxtMsg;
    @Bind(R.id.btn_send)
    Button btnSend;
    MessageListAdapter messageListAdapter;
    /**
     * Poll interval in milliseconds, used both for the first delay and for every reschedule.
     */
    private long mTime = 5000;
    Runnable timeRunnable;

    /**
     * Create time of the oldest shown record, used as the exclusive upper bound when paging older
     * records.
     */
    Long firstDisplayTime = null;

    /**
     * True while a refresh runs; any poll thread that reads it as true skips its request.
     */
    boolean noGetMessages = false;

    /**
     * Records on screen, kept ascending by create time so the newest is last and setSelection on
     * the last row shows it.
     */
    List<CustomerServiceRecord> csrs = new ArrayList<>();


    /**
     * Handles the initial load; a code of "1" is treated as failure and its message is shown.
     */
    Handler messagesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    Result<List<Object>> data =
                            (Result<List<Object>>) msg.obj;
                    if (data.getCode().equals("1")) {
                        showShortToast(data.getMsg());
                    } else {
                        List<Object> objs = data.getData();
                        // Tops the list up to ten with the newest saved records. For example, if 3
                        // records arrive, count is 7 and the query has limit 7. The query runs
                        // before the new records are saved below, so it cannot return them twice.
                        if (objs.size() < 10) {
                            int count = 10 - objs.size();
                            List<CustomerServiceRecord> customerServiceRecords = CustomerServiceRecord.findWithQuery(CustomerServiceRecord.class,
                                    "select * from customer_service_record where user_id = ? order by create_time desc limit " + count, "" + Constants.LOGIN_USER.getId());
                            if (!customerServiceRecords.isEmpty()) {
                                csrs.addAll(customerServiceRecords);
                            }
                        }
                        for (Object obj : objs) {
                            // The list from Result.fromJson holds untyped objects, so each is
                            // written back to JSON and read as a CustomerServiceRecord, then saved
                            // locally.
                            CustomerServiceRecord csr = gson.fromJson(gson.toJson(obj), CustomerServiceRecord.class);
                            csr.save();
                            csrs.add(csr);
                        }
                        // Local rows come newest first, so the merged list is re-sorted ascending.
                        Collections.sort(csrs, new Comparator<CustomerServiceRecord>() {
                            @Override
                            public int compare(CustomerServiceRecord lhs, CustomerServiceRecord rhs) {
                                return lhs.getCreateTime().compareTo(rhs.getCreateTime());
                            }
                        });
                        messageListAdapter = new MessageListAdapter(MessageMainActivity.this, csrs);
                        lvMsg.setAdapter(messageListAdapter);
                        lvMsg.setSelection(lvMsg.getCount() - 1);
                    }
                    break;
                case 0:
                    showShortToast("连接超时");
                    break;
            }
            // Runs for every outcome, closing the dialog that getMessagesByServer opened.
            closeWaitDialog();
        }
    };

    /**
     * Handles poll replies. There is no wait dialog to close, since polling never opens one.
     */
    Handler alwaysHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    Result<List<Object>> data =
                            (Result<List<Object>>) msg.obj;
                    if (data.getCode().equals("1")) {
                        showShortToast(data.getMsg());
                    } else {
                        List<Object> objs = data.getData();
                        // An empty poll leaves the list and adapter untouched.
                        if (!objs.isEmpty()) {
                            List<CustomerServiceRecord> newCsrs = new ArrayList<CustomerServiceRecord>();
                            for (Object obj : objs) {
                                CustomerServiceRecord csr = gson.fromJson(gson.toJson(obj), CustomerServiceRecord.class);
                                csr.save();
                                newCsrs.add(csr);
                            }
                            // Only the new batch is sorted before it is appended, so the list
                            // stays ordered only while polled records are newer than those shown.
                            Collections.sort(newCsrs, new Comparator<CustomerServiceRecord>() {
                                @Override
                                public int compare(CustomerServiceRecord lhs, CustomerServiceRecord rhs) {
                                    return lhs.getCreateTime().compareTo(rhs.getCreateTime());
                                }
                            });
                            csrs.addAll(newCsrs);
                            messageListAdapter = new MessageListAdapter(MessageMainActivity.this, csrs);
                            lvMsg.setAdapter(messageListAdapter);
                            lvMsg.setSelection(lvMsg.getCount() - 1);
                        }
                    }
                    break;
                case 0:
                    showShortToast("连接超时");
                    break;
            }
        }
    };

    /**
     * Handles the reply to a send. It appends the returned record at the end of the list, making
     * the adapter when no load has made it yet.
     */
    Handler sendMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    Result<CustomerServiceRecord> data =
                            (Result<CustomerServiceRecord>) msg.obj;
                    if (data.getCode().equals("1")) {
                        showShortToast(data.getMsg());
                    } else {
                        CustomerServiceRecord customerServiceRecord = data.getData();
                        customerServiceRecord.save();
                        csrs.add(customerServiceRecord);
                        if (messageListAdapter == null) {
                            messageListAdapter = new MessageListAdapter(MessageMainActivity.this, csrs);
                            lvMsg.setAdapter(messageListAdapter);
                        }
                        messageListAdapter.notifyDataSetChanged();
                        lvMsg.setSelection(lvMsg.getCount() - 1);
                        editTxtMsg.setText("");
                    }
                    break;
                case 0:
                    showShortToast("连接超时");
                    break;
            }
            // Re-enabled for every outcome, undoing the disable in sendMessage.
            btnSend.setClickable(true);
        }
    };

    /**
     * Posts timeRunnable on the main thread; onStop and onRestart remove and re-add it.
     */
    private Handler timerHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_main);
        init();
        initView();
    }

    private void initView() {
        // Fills the bound fields before the listener and click setup below use them.
        ButterKnife.bind(this);
        getMessagesByServer();

        // On refresh, reads only the local table for up to ten records older than the oldest one
        // shown. For example, if the first record was created at time T, the query asks for
        // create_time < T. It then merges those records and re-sorts, so they land at the top.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Set for the whole refresh and cleared at its end, so any poll thread that checks
                // in between skips the server.
                noGetMessages = true;
                if (!csrs.isEmpty()) {
                    CustomerServiceRecord csr = csrs.get(0);
                    if (csr != null) {
                        firstDisplayTime = csr.getCreateTime();
                    }
                    List<CustomerServiceRecord> customerServiceRecords = CustomerServiceRecord.findWithQuery(CustomerServiceRecord.class,
                            "select * from customer_service_record where user_id = ? and create_time < ? order by create_time desc limit 10"
                            , "" + Constants.LOGIN_USER.getId(), firstDisplayTime.toString());
                    if (!customerServiceRecords.isEmpty()) {
                        csrs.addAll(customerServiceRecords);
                        Collections.sort(csrs, new Comparator<CustomerServiceRecord>() {
                            @Override
                            public int compare(CustomerServiceRecord lhs, CustomerServiceRecord rhs) {
                                return lhs.getCreateTime().compareTo(rhs.getCreateTime());
                            }
                        });

                        messageListAdapter.notifyDataSetChanged();
                    }
                }
                // Ends the pull state whether or not older records were found.
                refreshableView.finishRefreshing();
                noGetMessages = false;
            }
        }, 0);

        // Each run starts one poll thread and then reschedules itself, so polling continues every
        // mTime milliseconds whatever the result.
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(MessageMainActivity.class.getSimpleName(), "轮询服务器获取消息");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the thread, so only a refresh in progress when the thread
                        // reaches this check suppresses that request.
                        if (!noGetMessages) {
                            Map<String, String> params = new HashMap<>();
                            params.put("token", Constants.LOGIN_USER.getToken());
                            params.put("userId", "" + Constants.LOGIN_USER.getId());

                            String result = HttpUtils.httpPostString(Constants.API_ROOT
                                    + "/message/getMessages", params, MessageMainActivity.this);

                            Message message = new Message();
                            // A blank reply becomes what 0, which the handler shows as a timeout
                            // toast.
                            if (StringUtils.isBlank(result)) {
                                message.what = 0;
                            } else {
                                message.what = -1;
                                // Parsed with List.class, so alwaysHandler must convert each
                                // element itself.
                                Result<List<CustomerServiceRecord>> data = Result
                                        .fromJson(result, List.class);
                                message.obj = data;
                            }
                            // Routes to alwaysHandler, which appends rather than rebuilding the
                            // list the way the initial load does.
                            alwaysHandler.sendMessage(message);
                        }
                    }
                }).start();
                // Reschedules from inside the runnable; a single removeCallbacks in onStop is
                // enough to stop the chain.
                timerHandler.postDelayed(this, mTime);
            }
        };
        // The first poll comes five seconds after setup, not at once; the initial load covers the
        // start.
        timerHandler.postDelayed(timeRunnable, mTime);
        btnSend.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the pending poll. A thread that is already running can still deliver its reply to
        // alwaysHandler.
        timerHandler.removeCallbacks(timeRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the poll that onStop removed.
        timerHandler.postDelayed(timeRunnable, mTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                final String message = editTxtMsg.getText().toString();
                // Blank input is ignored, and the button stays enabled.
                if (!StringUtils.isBlank(message)) {
                    sendMessage(message);
                }
                break;
        }
    }

    /**
     * Shows the wait dialog before the thread starts; messagesHandler closes it on every reply.
     */
    private void getMessagesByServer() {
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("token", Constants.LOGIN_USER.getToken());
                params.put("userId", "" + Constants.LOGIN_USER.getId());

                String result = HttpUtils.httpPostString(Constants.API_ROOT
                        + "/message/getMessages", params, MessageMainActivity.this);

                Message message = new Message();
                if (StringUtils.isBlank(result)) {
                    message.what = 0;
                } else {
                    message.what = -1;
                    Result<List<CustomerServiceRecord>> data = Result
                            .fromJson(result, List.class);
                    message.obj = data;
                }
                // messagesHandler builds the adapter, so until this reply is handled
                // messageListAdapter stays null.
                messagesHandler.sendMessage(message);
            }
        }).start();
    }

    private void sendMessage(final String message) {
        // Disabled until sendMessageHandler handles the reply, which stops a second send of the
        // same text.
        btnSend.setClickable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("message", message);
                params.put("userId", "" + Constants.LOGIN_USER.getId());
                params.put("token", Constants.LOGIN_USER.getToken());

                String result = HttpUtils.httpPostString(Constants.API_ROOT
                        + "/message/send", params, MessageMainActivity.this);

                Message sm = new Message();
                if (StringUtils.isBlank(result)) {
                    sm.what = 0;
                } else {
                    sm.what = -1;
                    Result<CustomerServiceRecord> data = Result
                            .fromJson(result, CustomerServiceRecord.class);
                    sm.obj = data;
                }
                sendMessageHandler.sendMessage(sm);
            }
        }).start();
    }


}

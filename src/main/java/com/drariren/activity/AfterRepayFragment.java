/*
 * Shows the repayment history in a fragment with pull to refresh. When the fragment becomes
 * visible and checkUserState reports false, it shows a wait dialog and requests /repay/list with
 * state "1" on a worker thread. afterHandler then fills the list or shows the empty view. isDown
 * records whether a pull started the load, so the handler ends either the refresh animation or the
 * wait dialog. initView must have run before displayAfterRepayList, which uses the view fields.
 */
package com.drariren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.adapter.BeforeRepayListAdapter;
import com.drariren.entity.Loan;
import com.drariren.entity.Repay;
import com.drariren.entity.Result;
import com.drariren.utils.CheckUtils;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;
import com.drariren.view.RefreshableView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AfterRepayFragment extends BaseFragment {

    /**
     * These four views are found in initView and are null until onCreateView runs.
     */
    ListView listViewBeenPayment;             /*还款记录*/
    RelativeLayout textviewDataNull;
    RefreshableView refreshableView;
    RelativeLayout afterListViewRelativeLayout;
    Loan loan;
    /**
     * This is true from a pull refresh until the handler processes the next reply.
     */
    boolean isDown = false;

    /**
     * 已还款
     */
    Handler afterHandler = new Handler() {

        // what 1 carries the parsed Loan, or null when the reply had no data. what 0 means the
        // response body was blank.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Object msgObj = msg.obj;

                    // Missing data hides the list, the refresh view and its container, and shows
                    // only the empty view.
                    if (msgObj == null) {
                        textviewDataNull.setVisibility(View.VISIBLE);
                        listViewBeenPayment.setVisibility(View.GONE);
                        refreshableView.setVisibility(View.GONE);
                        afterListViewRelativeLayout.setVisibility(View.GONE);
                    } else {
                        textviewDataNull.setVisibility(View.GONE);
                        loan = (Loan) msgObj;

                        List<Repay> lists = loan.getRepays();

                        // An empty repay list gets the same hidden layout as missing data.
                        if (lists.isEmpty()) {
                            textviewDataNull.setVisibility(View.VISIBLE);
                            listViewBeenPayment.setVisibility(View.GONE);
                            refreshableView.setVisibility(View.GONE);
                            afterListViewRelativeLayout.setVisibility(View.GONE);
                        } else {
                            // The "1" passed to the adapter matches the state sent in the request.
                            listViewBeenPayment.setAdapter(new BeforeRepayListAdapter(getActivity(), lists, "1"));
                        }
                    }
                    break;
                case 0:
                    // 接口请求超时
                    showShortToast("连接超时");
                    break;
            }
            // This runs after every message. It ends the pull animation and resets isDown, or else
            // closes the dialog that setUserVisibleHint opened.
            if(isDown){
                refreshableView.finishRefreshing();
                isDown = false;
            }else {
                closeWaitDialog();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and initView looks up its views before the view
        // is returned.
        View view = inflater.inflate(R.layout.fragment_after_repay, null);
        initView(view);
        return view;
    }

    /**
     * 初始化布局
     */
    private void initView(View view) {
        listViewBeenPayment = (ListView) view.findViewById(R.id.listView_been_payment);
        textviewDataNull = (RelativeLayout) view.findViewById(R.id.textview_data_null);
        refreshableView = (RefreshableView) view.findViewById(R.id.after_refreshable_view);
        afterListViewRelativeLayout = (RelativeLayout) view.findViewById(R.id.after_listView_relative_layout);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                displayAfterRepayList();
                isDown = true;
            }
        }, 12);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The list loads only when the fragment turns visible and checkUserState reports false.
        // Here isDown stays false, so the handler closes the dialog shown here.
        if (isVisibleToUser) {
            boolean isLogout = CheckUtils.checkUserState(getActivity());
            if (!isLogout) {
                showWaitDialog();
                displayAfterRepayList();
            }

        }
    }

    //显示还款的数据
    private void displayAfterRepayList() {
        // These views are made visible again because the empty-data branch hid them.
        listViewBeenPayment.setVisibility(View.VISIBLE);
        refreshableView.setVisibility(View.VISIBLE);
        afterListViewRelativeLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> params = new HashMap<>();
                params.put("token", Constants.LOGIN_USER.getToken());
                params.put("userId", Constants.LOGIN_USER.getId().toString());
                params.put("state", "1");
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/repay/list", params, getActivity());

                // Blank bodies become what 0, and the handler shows the timeout toast.
                if (StringUtils.isBlank(result)) {
                    message.what = 0;
                } else {
                    Result<Loan> resultObj = Result.fromJson(result, Loan.class);
                    // A null getData is sent on as a null obj, which the handler shows as the
                    // empty view.
                    loan = resultObj.getData();
                    message.what = 1;
                    message.obj = loan;
                }
                // The handler was created on the main thread, so the views are updated there.
                afterHandler.sendMessage(message);
            }
        }).start();
    }
}

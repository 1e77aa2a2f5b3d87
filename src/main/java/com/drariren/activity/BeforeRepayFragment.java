/*
 * Loads pending repayments with the same request as the activity version, inside a fragment with a
 * pull-to-refresh container. A load starts from whichever of setUserVisibleHint or onResume first
 * finds the fragment visible, the user signed in and the view inflated. Each start calls initView
 * to look up views and register the refresh listener, then displayBeforeRepayList posts to
 * /repay/list on a worker thread. The handler fills the amounts and list and then ends the loading
 * indicator. It calls finishRefreshing after a pull and closes the wait dialog otherwise, chosen
 * by the isDown flag that onRefresh sets.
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
import android.widget.TextView;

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

public class BeforeRepayFragment extends BaseFragment{
    RefreshableView refreshableView;
    TextView textViewAccountMoneyContent;
    TextView textViewDebtContent;
    ListView listViewBillingDateOfLoan;
    RelativeLayout textviewDataNull;
    Loan loan;
    View view;
    /**
     * True only between a pull-to-refresh and the handler's reply. It decides which indicator the
     * handler closes, since a pull does not open the wait dialog.
     */
    boolean isDown = false;
    RelativeLayout beforeListviewRelativeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in the view field because the visibility and resume callbacks later pass it to
        // initView; while it is null they skip loading.
        view = inflater.inflate(R.layout.fragment_before_repay,null);
        return view;
    }


    Handler handler = new Handler(){
        public void handleMessage(Message message){
            switch (message.what){
                case 0:
                    showShortToast("连接超时");
                    break;
                case 1:
                    if (message.obj == null){
                        textviewDataNull.setVisibility(View.VISIBLE);
                        // Both the refresh container and the list wrapper are hidden so only the
                        // empty layout shows; displayBeforeRepayList makes them visible again on
                        // the next load.
                        refreshableView.setVisibility(View.GONE);
                        beforeListviewRelativeLayout.setVisibility(View.GONE);
                        textViewDebtContent.setText("0");
                        textViewAccountMoneyContent.setText("0");
                    }else{
                        String repayAmount;
                        String remainAmount;
                        textviewDataNull.setVisibility(View.GONE);
                        loan = (Loan)message.obj;
                        if (loan.getRepayAmount() == null){
                            repayAmount = "0";
                        }else{
                            repayAmount = loan.getRepayAmount().toString();
                        }
                        textViewDebtContent.setText(repayAmount);
                        if (loan.getRemainAmount() == null){
                            remainAmount = "0";
                        }else{
                            remainAmount = loan.getRemainAmount().toString();
                        }
                        textViewAccountMoneyContent.setText(remainAmount);
                        List<Repay> mList = loan.getRepays();
                        if (mList.isEmpty()){
                            textviewDataNull.setVisibility(View.VISIBLE);
                            refreshableView.setVisibility(View.GONE);
                            beforeListviewRelativeLayout.setVisibility(View.GONE);
                        }else{
                            BeforeRepayListAdapter beforeRepayListAdapter = new BeforeRepayListAdapter(getActivity(),mList);
                            listViewBillingDateOfLoan.setAdapter(beforeRepayListAdapter);
                        }
                    }
                    break;
            }
            // Example: after a pull, isDown is true, so finishRefreshing runs and isDown goes back
            // to false; after a first load it is false and closeWaitDialog runs instead.
            if (isDown){
                refreshableView.finishRefreshing();
                isDown = false;
            }else{
                closeWaitDialog();
            }

        }
    };

    private void initView(View view){
        textViewDebtContent = (TextView)view.findViewById(R.id.textView_debt_content);
        textViewAccountMoneyContent = (TextView)view.findViewById(R.id.textView_account_money_content);
        listViewBillingDateOfLoan = (ListView)view.findViewById(R.id.listView_billing_date_of_loan);
        textviewDataNull = (RelativeLayout)view.findViewById(R.id.textview_data_null);
        refreshableView = (RefreshableView) view.findViewById(R.id.before_refreshable_view);
        beforeListviewRelativeLayout = (RelativeLayout)view.findViewById(R.id.before_listview_relative_layout);
        // A pull sets isDown before loading and shows no wait dialog.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
                @Override
                public void onRefresh() {
                    isDown = true;
                    displayBeforeRepayList();
                }
            },11);


    }

    /**
     * Set once a load has started for the current visible period. It is cleared whenever the
     * fragment is hidden, so becoming visible again reloads.
     */
    boolean isUserVisible = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A true result from checkUserState is taken as logged out. The load runs only when it
        // returns false and the view has already been created.
        if (isVisibleToUser && !isUserVisible){
            boolean isLogOut = CheckUtils.checkUserState(getActivity());
            if(!isLogOut && view != null){
                initView(view);
                showWaitDialog();
                displayBeforeRepayList();
                isUserVisible = true;
            }
        }else{
            isUserVisible = false;
        }
    }

    /**
     * Once set, later onResume calls do nothing, so only the first qualifying resume can load.
     */
    boolean isOnResume = false;
    @Override
    public void onResume() {
        super.onResume();
        if (!isOnResume){
            // Example: on the first resume with isUserVisible false, isOnResume becomes true even
            // if the user is logged out, and the load runs only when logged in. If a visibility
            // hint already loaded, the flag is cleared instead and isOnResume stays false, so the
            // next resume loads again.
            if (!isUserVisible){
                boolean isLogOut = CheckUtils.checkUserState(getActivity());
                isOnResume = true;
                if(!isLogOut && view != null){
                    initView(view);
                    showWaitDialog();
                    displayBeforeRepayList();
                    isUserVisible = true;
                }
            }else{
                isUserVisible = false;
            }
        }

    }

    /**
     * 获取待还还款单列表
     */
    private void displayBeforeRepayList(){
        // Made visible before every request because an empty reply hides them in the handler.
        refreshableView.setVisibility(View.VISIBLE);
        beforeListviewRelativeLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> param = new HashMap<String, String>();
                param.put("token", Constants.LOGIN_USER.getToken());
                param.put("userId",Constants.LOGIN_USER.getId().toString());
                param.put("state","0");
                // The hosting activity is passed as the context for the request.
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/repay/list", param,getActivity());
                if (StringUtils.isBlank(result)) {
                    message.what = 0;
                } else {
                    Result<Loan> data = Result.fromJson(result, Loan.class);

                    loan = data.getData();
                    message.what = 1;
                    message.obj = loan;
                }
                handler.sendMessage(message);
            }
        }).start();
    }
}

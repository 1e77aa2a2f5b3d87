/*
 * Shows the progress of the logged-in user's latest loan application as a series of steps and lets
 * the user cancel it or open related screens. Each fetch runs on a plain background thread that
 * posts to the API and hands a Message to one of three Handlers, which update the views. The
 * loan-apply handler restyles every step from the application's state code and the times in its
 * LoanStatus. The flags isVisible, isChecked and isUpdated, shared by setUserVisibleHint, onResume
 * and onPause, decide when a visit to the page starts a new fetch.
 */
package com.drariren.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.LoanApply;
import com.drariren.entity.LoanStatus;
import com.drariren.entity.Result;
import com.drariren.utils.CheckUtils;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ApplyProgressFragment extends BaseFragment implements View.OnClickListener {
    //滚动View
    @Bind(R.id.srcollview_container_item2)
    ScrollView srcollviewContainerItem2;

    //借款申请额度
    @Bind(R.id.textView_borrow_balance_content)
    TextView textViewBorrowBalanceContent;

    //借款期限
    @Bind(R.id.textView_life_of_loan_content)
    TextView textViewLifeOfLoanContent;

    //预期提交申请时间
    @Bind(R.id.sj_tjsq_text)
    TextView sjTjsqText;

    //审核中解决中状态图片
    @Bind(R.id.jd_zhpgjxz_img)
    ImageView jdZhpgjxzImg;

    //审核中竖线
    @Bind(R.id.sx_zhpgjxz_img)
    ImageView sxZhpgjxzImg;

    //预期审核时间
    @Bind(R.id.sj_zhpgjxz_text)
    TextView sjZhpgjxzText;

    //审核确认中/已通过解决中图片
    @Bind(R.id.jd_shqrjxz_img)
    ImageView jdShqrjxzImg;

    //审核确认中/已通过title
    @Bind(R.id.jd_shqrjxz_title)
    TextView jdShqrjxzTitle;

    //审核确认中/已通过竖线
    @Bind(R.id.sx_shqrjxz_img)
    ImageView sxShqrjxzImg;

    //预期审核确认时间
    @Bind(R.id.sj_shqrjxz_text)
    TextView sjShqrjxzText;

    //发放借款中解决中图片
    @Bind(R.id.jd_ffjdzjz_img)
    ImageView jdFfjdzjzImg;

    //发放借款中竖线
    @Bind(R.id.sx_ffjdzjz_img)
    ImageView sxFfjdzjzImg;

    //预期发放借款时间
    @Bind(R.id.sj_ffjdzjz_text)
    TextView sjFfjdzjzText;

    //发放借款中title
    @Bind(R.id.jd_ffjdzjz_title)
    TextView jdFfjdzjzTitle;

    //已完结解决中图片
    @Bind(R.id.jd_ywj_img)
    ImageView jdYwjImg;

    //已完结title
    @Bind(R.id.jd_ywj_title)
    TextView jdYwjTitle;

    //取消时间
    @Bind(R.id.sj_yqx_text)
    TextView sjYqxText;

    /**
     * Clickable only after a fetch with state code 0, 2, 7 or 9; every other handled state makes
     * it unclickable with white text.
     */
    @Bind(R.id.button_cancel_request)
    Button buttonCancelRequest;

    /**
     * Shown instead of the scroll container when the fetch returns no application.
     */
    @Bind(R.id.textview_data_null)
    TextView textviewDataNull;

    /**
     * Tapping this row builds a details intent carrying whatever loanApply holds at that moment,
     * which is null before the first fetch that returns an application.
     */
    @Bind(R.id.loan_apply_info_relativeLayout)
    RelativeLayout loanApplyInfoRelativeLayout;

    /**
     * Set only by applyProgressHandler from the latest fetch and read by the cancel request and
     * the details intent. Each later fetch replaces it, null included.
     */
    LoanApply loanApply;

    /**
     * One formatter for every time shown, giving year-month-day and 24-hour time to the second in
     * the device's default zone. It is used only inside applyProgressHandler, so all formatting
     * happens on that handler's thread.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Hidden or shown by checkSahnxinStateHandler; tapping it builds a bank-card intent.
     */
    @Bind(R.id.button_bank)
    Button buttonBank;

    /**
     * Hidden and shown together with buttonBank.
     */
    @Bind(R.id.bank_button_message_info)
    TextView bankButtonMessageInfo;


    //获取最近借款申请Handler
    Handler applyProgressHandler = new Handler() {
        // What 0 means the request returned nothing and only shows a toast; what 1 carries the
        // parsed application or null. Both paths close the wait dialog, and the null case closes
        // it itself before its early return.
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the page has left its activity has nothing to show on.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case 1:
                    // Sizes are converted from dp to pixels for the screen. At density 2.0, 17 dp
                    // gives 34 px for the icon's width and height, and 15 dp gives 30 px of left
                    // margin. The cast drops any fraction, so 17 dp at density 1.5 gives 25 px.
                    int underHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                    int underWidth =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());

                    int ohterHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                    int ohterWidth =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                    int underLeft =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());;
                    int ohterLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

                    // The two parameter sets carry equal sizes. Each branch gives underMarginLeft
                    // to the step image that is under way and ohterMarginLeft to the other step
                    // images it resizes.
                    LinearLayout.LayoutParams underMarginLeft = new LinearLayout.LayoutParams(underWidth, underHeight);
                    underMarginLeft.setMargins(underLeft, 0, 0, 0);

                    LinearLayout.LayoutParams ohterMarginLeft = new LinearLayout.LayoutParams(ohterWidth, ohterHeight);
                    ohterMarginLeft.setMargins(ohterLeft, 0, 0, 0);

                    // msg.obj is the data field of the parsed result, so a reply with no
                    // application arrives here as null.
                    loanApply = (LoanApply) msg.obj;
                    if (loanApply == null) {
                        textviewDataNull.setVisibility(View.VISIBLE);
                        srcollviewContainerItem2.setVisibility(View.GONE);
                        closeWaitDialog();
                        return;
                    }
                    textviewDataNull.setVisibility(View.GONE);
                    srcollviewContainerItem2.setVisibility(View.VISIBLE);
                    // Every branch below reads its step times from loanStateTime and unboxes them
                    // into new Date(long), so each time a branch uses must be present. Only the
                    // cancel time is checked for null.
                    loanStateTime = loanApply.getLoanStateTime();
                    // intValue() keeps only the whole part of the amount, so 5000.75 is shown as
                    // 5000. The term is shown as it comes.
                    textViewBorrowBalanceContent.setText(loanApply.getAmount().intValue() + "");
                    textViewLifeOfLoanContent.setText(loanApply.getTerm() + "");
                    String loanState = loanApply.getState();
                    // 上一个申请留下的取消时间和完结标题先清掉，取消、拒绝的状态在下面重新设置
                    sjYqxText.setText("");
                    jdYwjTitle.setText("已完结");
                    // State codes are grouped by how far the steps have got. A code in none of the
                    // groups changes no step view beyond the two resets above, so the steps keep
                    // the styling of the previously shown application. For 0, 2, 7 and 9 the first
                    // step is under way and every later step is pending with #ffD9D9D9 titles.
                    // Only this group makes the cancel button pressable, with text colour #D2422F.
                    if ("0".equals(loanState)||
                            "2".equals(loanState) ||
                            "7".equals(loanState) ||
                            "9".equals(loanState) ) {
                        buttonCancelRequest.setBackgroundResource(R.drawable.btn_request_normal_background);
                        buttonCancelRequest.setClickable(true);
                        buttonCancelRequest.setTextColor(Color.parseColor("#D2422F"));
                        // Only the submission time is filled in; the time texts of later steps are
                        // cleared, so none is left over from an earlier state.
                        Long tjsqTime = loanStateTime.getApplyConfirmTime();
                        String tjsqTimeStr = sdf.format(new Date(tjsqTime));
                        sjTjsqText.setText(tjsqTimeStr);
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdZhpgjxzImg.setLayoutParams(underMarginLeft);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjZhpgjxzText.setText("");
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdShqrjxzImg.setLayoutParams(ohterMarginLeft);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjShqrjxzText.setText("");
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdFfjdzjzImg.setLayoutParams(ohterMarginLeft);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                    } else if ("3".equals(loanState)) {
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));
                        Long tjsqTime = loanStateTime.getApplyConfirmTime();
                        String tjsqTimeStr = sdf.format(new Date(tjsqTime));
                        sjTjsqText.setText(tjsqTimeStr);
                        Long zhpgTime = loanStateTime.getAuditTime();
                        String zhpgTimeStr = sdf.format(new Date(zhpgTime));
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdZhpgjxzImg.setLayoutParams(ohterMarginLeft);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjZhpgjxzText.setText(zhpgTimeStr);
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdShqrjxzImg.setLayoutParams(underMarginLeft);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjShqrjxzText.setText("");
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ff666666"));
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdFfjdzjzImg.setLayoutParams(ohterMarginLeft);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                    } else if ("10".equals(loanState) || "11".equals(loanState)) {
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));
                        Long tjsqTime = loanStateTime.getApplyConfirmTime();
                        String tjsqTimeStr = sdf.format(new Date(tjsqTime));
                        sjTjsqText.setText(tjsqTimeStr);
                        Long zhpgTime = loanStateTime.getAuditTime();
                        String zhpgTimeStr = sdf.format(new Date(zhpgTime));
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdZhpgjxzImg.setLayoutParams(ohterMarginLeft);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjZhpgjxzText.setText(zhpgTimeStr);

                        // Each completed step needs its own recorded time: the audit-confirm time
                        // here and the grant-funds time below.
                        Long shqrTime = loanStateTime.getAuditConfirmTime();
                        String shqrTimeStr = sdf.format(new Date(shqrTime));
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdShqrjxzImg.setLayoutParams(ohterMarginLeft);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjShqrjxzText.setText(shqrTimeStr);
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ff666666"));

                        Long ffdkTime = loanStateTime.getGrantFundsTime();
                        String ffdkTimeStr = sdf.format(new Date(ffdkTime));
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdFfjdzjzImg.setLayoutParams(ohterMarginLeft);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjFfjdzjzText.setText(ffdkTimeStr);
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ff666666"));
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ff666666"));
                    } else if ("6".equals(loanState) || "8".equals(loanState)) {
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));
                        Long tjsqTime = loanStateTime.getApplyConfirmTime();
                        String tjsqTimeStr = sdf.format(new Date(tjsqTime));
                        sjTjsqText.setText(tjsqTimeStr);
                        Long zhpgTime = loanStateTime.getAuditTime();
                        String zhpgTimeStr = sdf.format(new Date(zhpgTime));
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdZhpgjxzImg.setLayoutParams(ohterMarginLeft);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjZhpgjxzText.setText(zhpgTimeStr);

                        Long shqrTime = loanStateTime.getAuditConfirmTime();
                        String shqrTimeStr = sdf.format(new Date(shqrTime));
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdShqrjxzImg.setLayoutParams(ohterMarginLeft);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjShqrjxzText.setText(shqrTimeStr);
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ff666666"));

                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdFfjdzjzImg.setLayoutParams(underMarginLeft);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ff666666"));
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                    } else if ("1".equals(loanState) || "4".equals(loanState)|| "5".equals(loanState)) {//申请已取消、审核取消、审核拒绝
                        // This group styles the first step as under way, like the 0, 2, 7, 9
                        // group. It leaves the cancel button unclickable and highlights the last
                        // step instead, whose title and cancel time then depend on the exact code.
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));
                        Long tjsqTime = loanStateTime.getApplyConfirmTime();
                        String tjsqTimeStr = sdf.format(new Date(tjsqTime));
                        sjTjsqText.setText(tjsqTimeStr);
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdZhpgjxzImg.setLayoutParams(underMarginLeft);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjZhpgjxzText.setText("");
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdShqrjxzImg.setLayoutParams(ohterMarginLeft);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjShqrjxzText.setText("");
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdFfjdzjzImg.setLayoutParams(ohterMarginLeft);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ff666666"));
                        // Each of the three codes sets its own last-step title and shows the
                        // cancel time only when one was recorded. It also swaps the first step's
                        // line to the pending image, overriding the under-way line set above.
                        if ("1".equals(loanState)){
                            Long cancelTime = loanStateTime.getCancelTime();
                            if(cancelTime!=null) {
                                String cancelTimeStr = sdf.format(new Date(cancelTime));
                                sjYqxText.setText(cancelTimeStr);
                            }
                            jdYwjTitle.setText("申请已取消");
                            sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        }else if ("5".equals(loanState)) {
                            Long cancelTime = loanStateTime.getCancelTime();
                            if(cancelTime!=null) {
                                String cancelTimeStr = sdf.format(new Date(cancelTime));
                                sjYqxText.setText(cancelTimeStr);
                            }
                            jdYwjTitle.setText("审核取消");
                            sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        }else if ("4".equals(loanState)) {
                            Long cancelTime = loanStateTime.getCancelTime();
                            if(cancelTime!=null) {
                                String cancelTimeStr = sdf.format(new Date(cancelTime));
                                sjYqxText.setText(cancelTimeStr);
                            }
                            jdYwjTitle.setText("审核拒绝");
                            sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        }else{
                            sjYqxText.setText("");
                            jdYwjTitle.setText("已完结");
                            sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        }
                    }
                    break;
            }
            // Reached after case 0, after case 1 with an application, and for any other what
            // value, so in each of those paths the dialog opened by showWaitDialog is closed.
            closeWaitDialog();
        }
    };


    /**
     * 获取最近借款申请
     */
    private void checkLoanApply() {
        // httpPostString returns the response body directly, so the call runs on a new thread.
        // That thread touches no views and passes its outcome to applyProgressHandler, which runs
        // on the Looper of the thread that constructed the fragment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> param = new HashMap<>();
                // The session token and user id come from Constants.LOGIN_USER, so a user must be
                // logged in before this runs.
                param.put("token", Constants.LOGIN_USER.getToken());
                param.put("userId", Constants.LOGIN_USER.getId().toString());
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/loan/getNewLoanApply", param, getActivity());
                // A response that is null, empty or only whitespace is reported as what 0, the
                // timeout toast. Anything else is parsed, and a reply whose data is absent still
                // goes out as what 1 with a null obj.
                if (StringUtils.isBlank(result)) {
                    message.what = 0;
                } else {
                    message.what = 1;
                    Result<LoanApply> data = Result.fromJson(result, LoanApply.class);
                    message.obj = data.getData();
                }
                applyProgressHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 取消申请
     */
    private void cancelLoanApply() {
        // Sends the cancel request for the application held in loanApply, once a fetch has set it.
        if (loanApply == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same shape as checkLoanApply, with the application id added, and the reply goes
                // to cancelLoanApplyHandle. The parsed Result itself, not its data, becomes the
                // message object, because the handler needs its code and message.
                Message cancelMessage = new Message();
                Map<String, String> param = new HashMap<>();
                param.put("token", Constants.LOGIN_USER.getToken());
                param.put("userId", Constants.LOGIN_USER.getId()+"");
                param.put("loanApplyId", loanApply.getId()+"");
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/loan/cancelRegistration", param, getActivity());
                if (StringUtils.isBlank(result)) {
                    cancelMessage.what = 0;
                } else {
                    cancelMessage.what = 1;
                    // The data is parsed as a HashMap, but only the result's code and message are
                    // used afterwards.
                    Result data = Result.fromJson(result, HashMap.class);
                    cancelMessage.obj = data;
                }
                cancelLoanApplyHandle.sendMessage(cancelMessage);
            }
        }).start();
    }


    //取消申请请求Handler
    Handler cancelLoanApplyHandle = new Handler() {
        // Shows the server's message in both outcomes. A code other than "1" also calls
        // checkLoanApply, which redraws the steps from the fresh reply; that fetch opens no wait
        // dialog, though applyProgressHandler still closes one.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case 1:
                    Result data = (Result) msg.obj;
                    if (data.getCode().equals("1")) {
                        showShortToast(data.getMsg());
                    } else {
                        showShortToast(data.getMsg());
                        checkLoanApply();
                    }
                    break;
            }
        }
    };


    /**
     * These flags gate fetching. isVisible mirrors the last visible hint, isChecked records that
     * CheckUtils.checkUserState returned true and held the page back, and isUpdated records that
     * the current visit has already been handled.
     */
    boolean isUpdated = false;
    boolean isChecked = false;
    boolean isVisible = false;

    /**
     * Inflates without a parent, so the root's own layout parameters from the XML are not applied.
     * initView then looks up every view field and wires the click listeners before the view is
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_progess_apply_tab, null);
        initView(view);
        return view;
    }

    /**
     * Fills every view field by id and registers this fragment as the click listener on the
     * details row, the cancel button and the bank button. The handlers rely on all these fields
     * being set.
     */
    private void initView(View view) {
        srcollviewContainerItem2 = (ScrollView) view.findViewById(R.id.srcollview_container_item2);
        textViewBorrowBalanceContent = (TextView) view.findViewById(R.id.textView_borrow_balance_content);
        textViewLifeOfLoanContent = (TextView) view.findViewById(R.id.textView_life_of_loan_content);
        sjTjsqText = (TextView) view.findViewById(R.id.sj_tjsq_text);
        jdZhpgjxzImg = (ImageView) view.findViewById(R.id.jd_zhpgjxz_img);
        sxZhpgjxzImg = (ImageView) view.findViewById(R.id.sx_zhpgjxz_img);
        sjZhpgjxzText = (TextView) view.findViewById(R.id.sj_zhpgjxz_text);
        jdShqrjxzImg = (ImageView) view.findViewById(R.id.jd_shqrjxz_img);
        jdShqrjxzTitle = (TextView) view.findViewById(R.id.jd_shqrjxz_title);
        sxShqrjxzImg = (ImageView) view.findViewById(R.id.sx_shqrjxz_img);
        sjShqrjxzText = (TextView) view.findViewById(R.id.sj_shqrjxz_text);
        jdFfjdzjzImg = (ImageView) view.findViewById(R.id.jd_ffjdzjz_img);
        sxFfjdzjzImg = (ImageView) view.findViewById(R.id.sx_ffjdzjz_img);
        sjFfjdzjzText = (TextView) view.findViewById(R.id.sj_ffjdzjz_text);
        jdFfjdzjzTitle = (TextView) view.findViewById(R.id.jd_ffjdzjz_title);
        jdYwjImg = (ImageView) view.findViewById(R.id.jd_ywj_img);
        jdYwjTitle = (TextView) view.findViewById(R.id.jd_ywj_title);
        sjYqxText = (TextView) view.findViewById(R.id.sj_yqx_text);
        buttonCancelRequest = (Button) view.findViewById(R.id.button_cancel_request);
        textviewDataNull = (TextView) view.findViewById(R.id.textview_data_null);
        loanApplyInfoRelativeLayout = (RelativeLayout) view.findViewById(R.id.loan_apply_info_relativeLayout);
        buttonBank = (Button) view.findViewById(R.id.button_bank);
        bankButtonMessageInfo = (TextView) view.findViewById(R.id.bank_button_message_info);


        loanApplyInfoRelativeLayout.setOnClickListener(this);
        buttonCancelRequest.setOnClickListener(this);
        buttonBank.setOnClickListener(this);
    }


    /**
     * On the first visible hint, isUpdated and isChecked are false. If checkUserState returns
     * false, the wait dialog opens, both the application and the bank-button state are fetched,
     * and isUpdated turns true. If it returns true, both flags turn true and nothing is fetched.
     * Becoming hidden, or another visible hint while isUpdated is true, clears both flags, so the
     * next visible hint checks again. A visible hint with isChecked true and isUpdated false does
     * nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        Log.i(getClass().getSimpleName(), "visibleHint");
        if (isVisibleToUser && !isUpdated) {
            if (!isChecked) {
                if (CheckUtils.checkUserState(getActivity())) {
                    isChecked = true;
                    isUpdated = true;
                } else {
                    showWaitDialog();
                    checkLoanApply();
                    checkShanxinState();
                    isUpdated = true;
                }
            }
        } else {
            isChecked = false;
            isUpdated = false;
        }
    }

    /**
     * Acts only while the last hint said visible and no earlier check held the page back. After a
     * visible hint that fetched, isUpdated is true and isChecked false, so the check passes but
     * the else branch runs and sets isUpdated to false; the next resume then fetches again. A
     * fetch here asks only for the application, not the bank-button state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible) {
            Log.i(getClass().getSimpleName(), "onResume");
            if (!isChecked) {
                // Only a failed user check is recorded; a fetch the visible hint made is not.
                boolean blocked = CheckUtils.checkUserState(getActivity());
                if (!blocked && !isUpdated) {
                    showWaitDialog();
                    checkLoanApply();
                    isUpdated = true;
                    isChecked = false;
                } else {
                    isChecked = blocked;
                    isUpdated = false;
                }
            }
        }
    }

    /**
     * Clearing isUpdated here makes the next onResume, while the page is visible, fetch again.
     */
    @Override
    public void onPause() {
        Log.i(getClass().getSimpleName(), "onPause");
        isUpdated = false;
        super.onPause();
    }

    /**
     * The details and bank cases build an intent and pass it to the two-argument checkUserState,
     * which decides what becomes of it. The cancel case asks for confirmation only when the
     * one-argument check returns false, and only the positive button sends the request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loan_apply_info_relativeLayout:
                Intent loanApplyInfoIntent = new Intent(getActivity(), ApplyLoanInfoActivity.class);
                loanApplyInfoIntent.putExtra("loanApply", loanApply);
                CheckUtils.checkUserState(getActivity(), loanApplyInfoIntent);
                break;
            case R.id.button_cancel_request:
                if (!CheckUtils.checkUserState(getActivity())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("确认取消借款申请吗？")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("确定",

                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            cancelLoanApply();
                                        }
                                    }
                            )
                            .setNegativeButton("返回",
                                    new DialogInterface.OnClickListener() {
                                        // The negative button does nothing beyond the dismissal
                                        // AlertDialog performs on its own.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }
                            )
                            .show();
                }
                break;
            case R.id.button_bank:
                Intent bankCardInfoIntent = new Intent(getActivity(), BankCardInfoActivity.class);
                CheckUtils.checkUserState(getActivity(), bankCardInfoIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Set from loanApply at each fetch that returns an application and read only in
     * applyProgressHandler.
     */
    LoanStatus loanStateTime;

    //获取审信信息状态
    Handler checkSahnxinStateHandler = new Handler() {
        // Handles the reply from checkShanxinState. What 0 shows a toast and leaves the bank views
        // with their current visibility.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case 1:
                    // "1" hides the bank button and its note, and every other value, null too,
                    // shows them.
                    if("1".equals(msg.obj)){
                        buttonBank.setVisibility(View.GONE);
                        bankButtonMessageInfo.setVisibility(View.GONE);
                    }else{
                        buttonBank.setVisibility(View.VISIBLE);
                        bankButtonMessageInfo.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };


    /**
     * 检查用户信息
     */
    private void checkShanxinState() {
        // Started only from setUserVisibleHint. Runs the state request on its own thread, like the
        // other fetches, and sends the data string as the message object for
        // checkSahnxinStateHandler to compare with "1". A parsed reply with no data sends null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message checkShanxinStateMessage = new Message();
                Map<String, String> param = new HashMap<>();
                param.put("userId", Constants.LOGIN_USER.getId().toString());
                param.put("token", Constants.LOGIN_USER.getToken());
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/shanqbState", param, getActivity());
                if (StringUtils.isBlank(result)) {
                    checkShanxinStateMessage.what = 0;
                } else {
                    Result<String> data = Result.fromJson(result, String.class);
                    String state = data.getData();
                    checkShanxinStateMessage.what = 1;
                    checkShanxinStateMessage.obj = state;
                }
                checkSahnxinStateHandler.sendMessage(checkShanxinStateMessage);
            }
        }).start();
    }

}

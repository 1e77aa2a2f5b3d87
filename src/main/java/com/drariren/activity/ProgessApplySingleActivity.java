/*
 * Shows the user's newest loan application as a four-step timeline with times and lets the user
 * cancel it. initView binds the views, shows a wait dialog and starts checkLoanApply, whose
 * background thread posts the server reply to applyProgressHandler. That handler runs on the main
 * thread, picks a branch from the state code and sets each step's icon, connector line, time text
 * and title colour, then closes the dialog. Cancelling goes through a confirmation dialog to
 * cancelLoanApply, whose thread posts to cancelLoanApplyHandle; that handler shows the server
 * message and, for codes other than "1", fetches again. loanApply holds the last fetched record,
 * which the click handlers read.
 */
package com.drariren.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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

public class ProgessApplySingleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are filled by ProgessApplySingleActivity$$ViewBinder when
     * ButterKnife.bind(this) runs in initView, and are null before that.
     */
    @Bind(R.id.srcollview_container_item2)
    ScrollView srcollviewContainerItem2;
    @Bind(R.id.textView_borrow_balance_content)
    TextView textViewBorrowBalanceContent;
    @Bind(R.id.textView_life_of_loan_content)
    TextView textViewLifeOfLoanContent;
    @Bind(R.id.sj_tjsq_text)
    TextView sjTjsqText;
    @Bind(R.id.jd_zhpgjxz_img)
    ImageView jdZhpgjxzImg;
    @Bind(R.id.sx_zhpgjxz_img)
    ImageView sxZhpgjxzImg;
    @Bind(R.id.sj_zhpgjxz_text)
    TextView sjZhpgjxzText;
    @Bind(R.id.jd_shqrjxz_img)
    ImageView jdShqrjxzImg;
    @Bind(R.id.jd_shqrjxz_title)
    TextView jdShqrjxzTitle;
    @Bind(R.id.sx_shqrjxz_img)
    ImageView sxShqrjxzImg;
    @Bind(R.id.sj_shqrjxz_text)
    TextView sjShqrjxzText;
    @Bind(R.id.jd_ffjdzjz_img)
    ImageView jdFfjdzjzImg;
    @Bind(R.id.sx_ffjdzjz_img)
    ImageView sxFfjdzjzImg;
    @Bind(R.id.sj_ffjdzjz_text)
    TextView sjFfjdzjzText;
    @Bind(R.id.jd_ffjdzjz_title)
    TextView jdFfjdzjzTitle;
    @Bind(R.id.jd_ywj_img)
    ImageView jdYwjImg;
    @Bind(R.id.jd_ywj_title)
    TextView jdYwjTitle;
    @Bind(R.id.sj_yqx_text)
    TextView sjYqxText;
    @Bind(R.id.button_cancel_request)
    Button buttonCancelRequest;
    @Bind(R.id.textview_data_null)
    TextView textviewDataNull;
    @Bind(R.id.loan_apply_info_relativeLayout)
    RelativeLayout loanApplyInfoRelativeLayout;
    /**
     * Null until a fetch returns a record, and null again when the server returns no data;
     * cancelLoanApply and the info-row click read it.
     */
    LoanApply loanApply;
    /**
     * Per-step timestamps taken from loanApply in the handler; each state branch reads only the
     * times of the steps it marks as finished.
     */
    LoanStatus loanStateTime;
    //检查借款申请状态
    private void checkLoanApply() {
        // The request runs on its own thread because Android rejects network calls on the main
        // thread; the outcome travels back as a Message so views are touched only by the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> param = new HashMap<String, String>();
                // The request is made for the logged-in user identified by its token and id.
                param.put("token",Constants.LOGIN_USER.getToken());
                param.put("userId",Constants.LOGIN_USER.getId().toString());
                String result = HttpUtils
                        .httpPostString(Constants.API_ROOT + "/loan/getNewLoanApply", param, ProgessApplySingleActivity.this);
                // A null, empty or whitespace-only reply becomes what = 0, which the handler
                // reports with a timeout toast.
                if (StringUtils.isBlank(result)) {
                    message.what = 0;
                } else {
                    message.what = 1;
                    // Only the data payload is forwarded; if it is null the handler shows the
                    // empty view instead of the timeline.
                    Result<LoanApply> data = Result.fromJson(result, LoanApply.class);
                    message.obj = data.getData();
                }
                applyProgressHandler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Created as a field initializer during activity construction, so it is tied to the main
     * thread and handleMessage may update views.
     */
    Handler applyProgressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case 1:
                    // Every node icon is 17dp square with a 15dp left margin; at a density of 2.0
                    // that gives 34px and 30px. Both LayoutParams objects carry identical values;
                    // in each branch underMarginLeft goes on the node whose connector first gets
                    // the underway line and ohterMarginLeft on the others.
                    int underHeight = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 17, getResources()
                                    .getDisplayMetrics());
                    int underWidth = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 17, getResources()
                                    .getDisplayMetrics());
                    int ohterHeight = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 17, getResources()
                                    .getDisplayMetrics());
                    int ohterWidth = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 17, getResources()
                                    .getDisplayMetrics());
                    int underLeft = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 15,
                            getResources().getDisplayMetrics());
                    int ohterLeft = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 15,
                            getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams underMarginLeft = new LinearLayout.LayoutParams(
                            underWidth, underHeight);
                    underMarginLeft.setMargins(underLeft, 0, 0, 0);
                    LinearLayout.LayoutParams ohterMarginLeft = new LinearLayout.LayoutParams(
                            ohterWidth, ohterHeight);
                    ohterMarginLeft.setMargins(ohterLeft, 0, 0, 0);
                    // With no record the empty text is shown and the timeline hidden;
                    // closeWaitDialog is called here because the early return skips the call after
                    // the switch.
                    loanApply = (LoanApply) msg.obj;
                    if(loanApply == null){
                        textviewDataNull.setVisibility(View.VISIBLE);
                        srcollviewContainerItem2.setVisibility(View.GONE);
                        closeWaitDialog();
                        return;
                    }else{
                        textviewDataNull.setVisibility(View.GONE);
                        srcollviewContainerItem2.setVisibility(View.VISIBLE);
                    }
                    loanStateTime = loanApply.getLoanStateTime();
                    // intValue drops any fractional part, so an amount of 1500.75 is shown as
                    // 1500.
                    textViewBorrowBalanceContent.setText(loanApply.getAmount().intValue()+"");
                    textViewLifeOfLoanContent.setText(loanApply.getTerm() + "");
                    // Comparing with "x".equals(loanState) means a null or unlisted state matches
                    // no branch and leaves the timeline views as they were.
                    String loanState = loanApply.getState();
                    // States 0, 2, 7 and 9 are the only ones that make the cancel button clickable
                    // with red text; the first step shows its time, the second is underway and the
                    // later steps and titles are greyed with #ffD9D9D9.
                    if("0".equals(loanState)||"2".equals(loanState)
                            ||"7".equals(loanState)||"9".equals(loanState)){
                        buttonCancelRequest.setBackgroundResource(R.drawable.btn_request_normal_background);
                        buttonCancelRequest.setClickable(true);
                        buttonCancelRequest.setTextColor(Color.parseColor("#D2422F"));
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
                    }else if("3".equals(loanState)){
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
                    }else if("1".equals(loanState)||"4".equals(loanState)||"5".equals(loanState)){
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
                        // Each of these nested branches shows the cancel time only when it is
                        // non-null, so otherwise sjYqxText keeps its earlier text, and resets the
                        // first connector to the before line, overriding the underway line set
                        // above.
                        if("1".equals(loanState)){
                            Long cancelTime = loanStateTime.getCancelTime();
                            if(cancelTime !=null){
                                String cancelTimeStr = sdf.format(new Date(cancelTime));
                                sjYqxText.setText(cancelTimeStr);
                            }

                            jdYwjTitle.setText("申请已取消");
                            sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        }else if("5".equals(loanState)){
                            Long cancelTime = loanStateTime.getCancelTime();
                            if(cancelTime !=null){
                                String cancelTimeStr = sdf.format(new Date(cancelTime));
                                sjYqxText.setText(cancelTimeStr);
                            }
                            jdYwjTitle.setText("审核取消");
                            sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        }else if("4".equals(loanState)){
                            Long cancelTime = loanStateTime.getCancelTime();
                            if(cancelTime !=null){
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

                    }else if("6".equals(loanState)||"8".equals(loanState)){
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
                    }else if("10".equals(loanState)){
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
                        Long ffdkTime = loanStateTime.getGrantFundsTime();
                        String ffdkTimeStr = sdf.format(new Date(ffdkTime));
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdFfjdzjzImg.setLayoutParams(ohterMarginLeft);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjFfjdzjzText.setText(ffdkTimeStr);
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ff666666"));
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ff666666"));
                    }
                    break;
            }
            // Reached for a failed fetch and for a fetch that returned data, so the wait dialog
            // from initView is closed in both cases.
            closeWaitDialog();
        }
    };
    /**
     * Used only inside applyProgressHandler on the main thread; it is declared below the handler,
     * but field initializers finish at construction, before any message can be handled.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because ButterKnife.bind looks the views up
        // in it.
        setContentView(R.layout.activity_progess_apply_single);
        init();
        initView();
    }


    private void initView() {
        // Binding comes first because showWaitDialog, checkLoanApply's reply handling and the
        // listener calls below all rely on the bound fields.
        ButterKnife.bind(this);
        showWaitDialog();
        checkLoanApply();
        // The listeners are set right after the fetch starts; its result can only arrive later
        // through the handler on this same thread.
        loanApplyInfoRelativeLayout.setOnClickListener(this);
        buttonCancelRequest.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loan_apply_info_relativeLayout:
                // Passes whatever loanApply currently holds, which is null if no record has been
                // fetched yet.
                Intent loanApplyInfoIntent=new Intent(this, ApplyLoanInfoActivity.class);
                loanApplyInfoIntent.putExtra("loanApply",loanApply);
                startActivity(loanApplyInfoIntent);
                break;
            case R.id.button_cancel_request:
                // The confirmation dialog appears only when CheckUtils.checkUserState returns
                // false; otherwise the click does nothing here.
                if(!CheckUtils.checkUserState(this)){
                    new AlertDialog.Builder(this)
                            .setTitle("确认取消借款申请吗？")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cancel request is sent only after the user confirms in
                                    // this dialog.
                                    cancelLoanApply();
                                }
                            }).setNegativeButton("返回",new DialogInterface.OnClickListener() {
                                // The negative button has no action of its own; AlertDialog
                                // dismisses itself when a button is pressed.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
                break;

        }
    }
    private void cancelLoanApply(){
        // Without a fetched record there is no application id to send, so the request is not made.
        if (loanApply == null) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message cancelMessage = new Message();
                Map<String, String> param = new HashMap<String, String>();
                param.put("token", Constants.LOGIN_USER.getToken());
                // String concatenation turns the ids into the string values the parameter map
                // needs.
                param.put("userId", ""+ Constants.LOGIN_USER.getId());
                param.put("loanApplyId", ""+loanApply.getId());
                String result = HttpUtils
                        .httpPostString(Constants.API_ROOT + "/loan/cancelRegistration", param, ProgessApplySingleActivity.this);
                if (StringUtils.isBlank(result)) {
                    cancelMessage.what = 0;
                } else {
                    cancelMessage.what = 1;
                    // The reply is parsed with HashMap as its data type; the handler reads only
                    // its code and message.
                    Result data = Result.fromJson(result,HashMap.class);
                    cancelMessage.obj = data;
                }
                cancelLoanApplyHandle.sendMessage(cancelMessage);
            }
        }).start();
    }
    /**
     * Like applyProgressHandler, this is tied to the main thread and may show toasts and start a
     * new fetch.
     */
    Handler cancelLoanApplyHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case 1:
                    Result data= (Result) msg.obj;
                    // Code "1" only shows the server message; any other code also calls
                    // checkLoanApply so the timeline and button are redrawn from the server's new
                    // state.
                    if(data.getCode().equals("1")){
                        showShortToast(data.getMsg());
                    }else{
                        showShortToast(data.getMsg());
                        // The re-fetch does not show the wait dialog again, although
                        // applyProgressHandler still calls closeWaitDialog when the reply arrives.
                        checkLoanApply();
                    }

                    break;
            }
        }
    };

}

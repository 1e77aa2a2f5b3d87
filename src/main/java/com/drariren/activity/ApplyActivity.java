/*
 * Runs the loan screen with three panels: a request form, a progress view of the user's latest
 * application, and a third panel that is only shown. The form turns two seek bars into an amount
 * and a term, bounded by the stored CreditRating or by built-in defaults, and re-renders the
 * repayment text on every move. Each network call runs on a plain thread and posts a Message whose
 * what is 0 for a blank reply and -1 for a parsed Result; a Handler per request then updates the
 * views on the main thread. The loanApply field, filled by the progress load, is what the detail
 * and cancel actions use later.
 */
package com.drariren.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.CreditRating;
import com.drariren.entity.LoanApply;
import com.drariren.entity.LoanStatus;
import com.drariren.entity.Result;
import com.drariren.utils.CheckUtils;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;
import com.drariren.utils.LoanUtils;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The MaterialTabListener callbacks are all empty; panel switching is done by ButtonListener on
 * the radio buttons instead.
 */
public class ApplyActivity extends BaseActivity implements MaterialTabListener {

    //单选按钮组
    private RadioButton radioButton_loan_application;//借款申请
    private RadioButton radioButton_follow_up;//跟进
    private RadioButton radioButton_student_rate_of_loan;//学生征信借款

    //布局容器
    private ScrollView srcollview_container_item1;
    private ScrollView srcollview_container_item2;
    private ScrollView srcollview_container_item3;

    //借钱数额
    private DiscreteSeekBar seekbar_how_money;
    private TextView howmoney_num;

    //借钱时长
    private DiscreteSeekBar seekbar_how_time;
    private TextView howtimes_num;

    //还钱信息
    private TextView textView_returnMoney_content;
    public Button buttonApplyMoney;//申请借钱

    /**
     * Starts at 0, so the first back press always shows the exit hint (see onKeyDown).
     */
    private long mExitTime;//上次按返回键的时间

    /**
     * These are the amount and term currently chosen. Their defaults are what initView renders and
     * what handler sends to ApplyVerifyActivity if the bars are never moved.
     */
    private Double currentMoney = 500.0;//当前现金
    private Double currentTime = 1.0;//当前期数

    /**
     * Set in onCreate before initView runs, and never reassigned afterwards.
     */
    CreditRating creditRating;//用户信用评级信息

    @Bind(R.id.textView_borrow_balance_content)
    TextView textViewBorrowBalanceContent;//借款余额

    @Bind(R.id.textView_life_of_loan_content)
    TextView textViewLifeOfLoanContent;//借款期限

    @Bind(R.id.sj_tjsq_text)
    TextView sjTjsqText;//提交申请时间

    @Bind(R.id.jd_zhpgjxz_img)
    ImageView jdZhpgjxzImg;//进度图标

    @Bind(R.id.sx_zhpgjxz_img)
    ImageView sxZhpgjxzImg;//线图标

    @Bind(R.id.sj_zhpgjxz_text)
    TextView sjZhpgjxzText;//综合评估时间

    @Bind(R.id.jd_shqrjxz_img)
    ImageView jdShqrjxzImg;//进度图标

    @Bind(R.id.jd_shqrjxz_title)
    TextView jdShqrjxzTitle;//进度图标文本

    @Bind(R.id.sx_shqrjxz_img)
    ImageView sxShqrjxzImg;//线图标

    @Bind(R.id.sj_shqrjxz_text)
    TextView sjShqrjxzText;//审核确认时间

    @Bind(R.id.jd_ffjdzjz_img)
    ImageView jdFfjdzjzImg;//进度图标

    @Bind(R.id.sx_ffjdzjz_img)
    ImageView sxFfjdzjzImg;//线图标

    @Bind(R.id.sj_ffjdzjz_text)
    TextView sjFfjdzjzText;//放款时间

    @Bind(R.id.jd_ffjdzjz_title)
    TextView jdFfjdzjzTitle;//放款时间标题

    @Bind(R.id.jd_ywj_img)
    ImageView jdYwjImg;//进度图标

    @Bind(R.id.jd_ywj_title)
    TextView jdYwjTitle;//已完结文本

    @Bind(R.id.button_cancel_request)
    Button buttonCancelRequest;//取消借款

    @Bind(R.id.textview_data_null)
    TextView textviewDataNull;//数据为空提示文本框

    @Bind(R.id.loan_apply_info_relativeLayout)
    RelativeLayout loanApplyInfoRelativeLayout;//借款信息

    /**
     * Holds the latest application returned by getNewLoanApply. It is null until the progress
     * panel has loaded, or when the server returns no data.
     */
    LoanApply loanApply;//借款信息

    /**
     * Holds the step timestamps of the latest application, copied from loanApply on each progress
     * refresh.
     */
    LoanStatus loanStateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        /**
         * 获取用户的信用等级，借款额度，借款年利率，借款最大期限信息
         */
        List<CreditRating> creditRatings = CreditRating.find(CreditRating.class, null);
        // With no stored CreditRating row, fixed defaults are used: year rate 0.24, manage fee 40,
        // limit 5000, and at most 6 terms.
        if (creditRatings.isEmpty()) {
            creditRating = new CreditRating();
            creditRating.setYearRate(0.24);
            creditRating.setManageFee(BigDecimal.valueOf(40));
            creditRating.setCreditLine(5000);
            creditRating.setTermLine(6);
        } else {
            // When several ratings are stored, only the first one returned is used.
            creditRating = creditRatings.get(0);
        }
        // Captured as finals for the listeners below. They are read once here, so a rating stored
        // after onCreate does not change the bar bounds.
        final Double maxMoney = creditRating.getCreditLine().doubleValue();
        final Integer maxTime = creditRating.getTermLine();
        // initView must run after creditRating is set, because it renders the repayment text with
        // it. It must also run before the listeners are attached, because it assigns the seek bar
        // fields.
        initView();
        /**
         * 现金滚动条点击事件
         */
        seekbar_how_money.setMax(100);
        seekbar_how_money.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                Log.i("apply_seek", progress + "");
                // Worked for maxMoney 5000: unit is 50 and index is 2. Progress 37 gives
                // ceil(18.5) * 100 = 1900, and progress 1 gives 100, which is raised to the 500
                // minimum. Amounts therefore move in steps of 100.
                Double unit = maxMoney / 100;
                double index = 100.0 / unit;
                currentMoney = Math.ceil((double) progress / index) * 100;
                currentMoney = currentMoney < 500 ? 500 : currentMoney;
                // Pins the end of the bar to the exact limit. For a 5050 limit, progress 100 would
                // otherwise compute ceil(50.5) * 100 = 5100.
                if (progress == 100) {
                    currentMoney = maxMoney;
                }
                howmoney_num.setText(String.valueOf(currentMoney.intValue()));
                // Each move re-renders the repayment text using the other bar's current value, so
                // the text always reflects both bars.
                createApplyMoneyInfo(currentMoney.intValue(), currentTime.intValue(), creditRating);
                // The bubble over the thumb shows the rounded amount followed by 元, not the raw
                // progress.
                seekBar.setIndicatorFormatter(currentMoney.intValue() + "元");
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        /**
         * 期限滚动条点击事件
         */
        seekbar_how_time.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // Worked for maxTime 6: unit is 0.06. Progress 50 gives 3, progress 51 gives
                // ceil(3.06) = 4, and progress 0 is raised to 1. The term reaches maxTime only at
                // progress 100, and unlike the amount bar, this bar's maximum is not set in this
                // method.
                Double unit = maxTime / 100.0;
                currentTime = progress * unit;
                currentTime = Math.ceil(currentTime);
                currentTime = currentTime <= 0 ? 1 : currentTime;
                howtimes_num.setText(String.valueOf(currentTime.intValue()));
                createApplyMoneyInfo(currentMoney.intValue(), currentTime.intValue(), creditRating);
                // The bubble shows the whole term count followed by 期.
                seekBar.setIndicatorFormatter(currentTime.intValue() + "期");
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }

    private void initView() {

        // Must come first, because the listener setup below uses loanApplyInfoRelativeLayout and
        // buttonCancelRequest, which this call fills.
        ButterKnife.bind(this);

        radioButton_loan_application = (RadioButton) findViewById(R.id.radioButton_loan_application);
        radioButton_follow_up = (RadioButton) findViewById(R.id.radioButton_follow_up);
        radioButton_student_rate_of_loan = (RadioButton) findViewById(R.id.radioButton_student_rate_of_loan);
        srcollview_container_item1 = (ScrollView) findViewById(R.id.srcollview_container_item1);
        srcollview_container_item2 = (ScrollView) findViewById(R.id.srcollview_container_item2);
        srcollview_container_item3 = (ScrollView) findViewById(R.id.srcollview_container_item3);
        seekbar_how_money = (DiscreteSeekBar) findViewById(R.id.seekbar_how_money);
        howmoney_num = (TextView) findViewById(R.id.howmoney_num);
        seekbar_how_time = (DiscreteSeekBar) findViewById(R.id.seekbar_how_time);
        howtimes_num = (TextView) findViewById(R.id.howtimes_num);
        textView_returnMoney_content = (TextView) findViewById(R.id.textView_returnMoney_content);
        // Looks up the same id that ButterKnife already bound, so the field keeps referring to the
        // same view.
        buttonCancelRequest = (Button) findViewById(R.id.button_cancel_request);
        // A single listener serves every clickable view and dispatches on the view id.
        ButtonListener buttonListener = new ButtonListener();
        radioButton_loan_application.setOnClickListener(buttonListener);
        radioButton_follow_up.setOnClickListener(buttonListener);
        radioButton_student_rate_of_loan.setOnClickListener(buttonListener);
        buttonApplyMoney = (Button) findViewById(R.id.button_applyMoney);
        buttonApplyMoney.setOnClickListener(buttonListener);
        loanApplyInfoRelativeLayout.setOnClickListener(buttonListener);
        buttonCancelRequest.setOnClickListener(buttonListener);
        // Renders the repayment text for the default 500 over 1 term before either bar moves.
        createApplyMoneyInfo(currentMoney.intValue(), currentTime.intValue(), creditRating);//初始化借款信息
    }

    /**
     * Decodes the drawable resource and returns a filtered copy scaled to the given pixel size;
     * the decoded original is not returned.
     */
    public Bitmap getNewBitmap(Activity context, int restId, int dstWidth, int dstHeight) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), restId);
        Bitmap newBitmap = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
        return newBitmap;
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }


    //单选按钮组切换监听
    class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each radio case shows one of the three scroll views and highlights its own button.
            // Only the request and third panels hide the empty-data hint here; for the progress
            // panel, the hint is left to applyProgressHandler.
            switch (v.getId()) {
                case R.id.radioButton_loan_application:
                    radioButton_loan_application.setTextColor(Color.parseColor("#fffa715c"));
                    radioButton_follow_up.setTextColor(Color.WHITE);
                    radioButton_student_rate_of_loan.setTextColor(Color.WHITE);
                    srcollview_container_item1.setVisibility(View.VISIBLE);
                    srcollview_container_item2.setVisibility(View.INVISIBLE);
                    srcollview_container_item3.setVisibility(View.INVISIBLE);
                    textviewDataNull.setVisibility(View.GONE);
                    break;
                case R.id.radioButton_follow_up:
                    radioButton_loan_application.setTextColor(Color.WHITE);
                    radioButton_student_rate_of_loan.setTextColor(Color.WHITE);
                    radioButton_follow_up.setTextColor(Color.parseColor("#fffa715c"));
                    srcollview_container_item1.setVisibility(View.INVISIBLE);
                    srcollview_container_item2.setVisibility(View.VISIBLE);
                    srcollview_container_item3.setVisibility(View.INVISIBLE);
                    // The progress load runs only when CheckUtils.checkUserState returns false.
                    // Its result reaches applyProgressHandler, which closes the wait dialog opened
                    // here.
                    if (!CheckUtils.checkUserState(ApplyActivity.this)) {
                        showWaitDialog();
                        checkLoanApply();
                    }
                    break;
                case R.id.radioButton_student_rate_of_loan:
                    radioButton_student_rate_of_loan.setTextColor(Color.parseColor("#fffa715c"));
                    radioButton_loan_application.setTextColor(Color.WHITE);
                    radioButton_follow_up.setTextColor(Color.WHITE);
                    srcollview_container_item1.setVisibility(View.INVISIBLE);
                    srcollview_container_item2.setVisibility(View.INVISIBLE);
                    srcollview_container_item3.setVisibility(View.VISIBLE);
                    textviewDataNull.setVisibility(View.GONE);
                    break;
                case R.id.button_applyMoney:
                    if (!CheckUtils.checkUserState(ApplyActivity.this)) {
                        // Besides the checkUserState call, a request also needs the user's info
                        // state to equal 4. Any other value only shows the wait-for-review toast.
                        if (Constants.LOGIN_USER.getInfoState().equals("4")) {
                            showWaitDialog();
                            // Asks the server through checkLoanApply whether a new request is
                            // allowed. handler then decides from the reply whether to open
                            // ApplyVerifyActivity.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("token", Constants.LOGIN_USER.getToken());
                                    params.put("userId", Constants.LOGIN_USER.getId().toString());
                                    String result = HttpUtils.httpPostString(Constants.API_ROOT + "/loan/checkLoanApply", params, ApplyActivity.this);
                                    // A blank reply is sent as what 0, which the handler shows as
                                    // a connection timeout. Any other reply is parsed into a
                                    // Result<String> and sent as what -1.
                                    if (StringUtils.isBlank(result)) {
                                        message.what = 0;
                                    } else {
                                        message.what = -1;
                                        Result<String> data = Result.fromJson(result, String.class);
                                        message.obj = data;
                                    }

                                    handler.sendMessage(message);
                                }
                            }).start();
                        } else {
                            showShortToast("请等待身份审核通过！");
                        }
                    }

                    break;
                case R.id.loan_apply_info_relativeLayout:
                    Intent loanApplyInfoIntent = new Intent(ApplyActivity.this, ApplyLoanInfoActivity.class);
                    // Passes whatever loanApply holds at click time, which is null until the
                    // progress panel has loaded an application.
                    loanApplyInfoIntent.putExtra("loanApply", loanApply);
                    startActivity(loanApplyInfoIntent);
                    break;
                case R.id.button_cancel_request:
                    if (!CheckUtils.checkUserState(ApplyActivity.this)) {
                        // Shows a confirmation dialog; only the positive button starts
                        // cancelLoanApply, and the negative button just closes it.
                        new AlertDialog.Builder(ApplyActivity.this)
                                .setTitle("确认取消借款申请吗？")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelLoanApply();
                                    }
                                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 取消借款申请
     */
    private void cancelLoanApply() {
        // Posts cancelRegistration with the id of the loanApply that was last loaded. loanApply is
        // read on the worker thread, so a progress load must have set it first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message cancelMessage = new Message();
                Map<String, String> param = new HashMap<String, String>();
                param.put("token", Constants.LOGIN_USER.getToken());
                param.put("userId", Constants.LOGIN_USER.getId() + "");
                param.put("loanApplyId", loanApply.getId() + "");
                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/loan/cancelRegistration", param, ApplyActivity.this);
                if (StringUtils.isBlank(result)) {
                    cancelMessage.what = 0;
                } else {
                    cancelMessage.what = -1;
                    // The reply is parsed as a Result with a HashMap type, but
                    // cancelLoanApplyHandle only uses its code and message.
                    Result data = Result.fromJson(result, HashMap.class);
                    cancelMessage.obj = data;
                }
                cancelLoanApplyHandle.sendMessage(cancelMessage);
            }
        }).start();
    }

    /**
     * Handles the cancel reply on the main thread. Code 1 only shows the message. Any other code
     * shows the message and also reloads progress, so the step view and cancel button reflect the
     * new state.
     */
    Handler cancelLoanApplyHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A blank reply is shown as a timeout, and progress is not reloaded.
                    showShortToast("连接超时");
                    break;
                case -1:
                    Result data = (Result) msg.obj;
                    if (data.getCode().equals("1")) {
                        showShortToast(data.getMsg());
                    } else {
                        showShortToast(data.getMsg());
                        //刷新界面
                        checkLoanApply();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Handles the apply-check reply. Code 9 shows the server message. Otherwise, a data value of 1
     * opens ApplyVerifyActivity with the chosen amount and term, and any other data means an
     * application is already being processed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    Result<String> data = (Result<String>) msg.obj;
                    if (data.getCode().equals("9")) {
                        showLongToast(data.getMsg());
                    } else {
                        if ("1".equals(data.getData())) {
                            Intent verifyIntent = new Intent(ApplyActivity.this, ApplyVerifyActivity.class);
                            // The extras carry the Double fields themselves, not the int values
                            // shown on screen.
                            verifyIntent.putExtra("capital", currentMoney);
                            verifyIntent.putExtra("termLine", currentTime);
                            startActivity(verifyIntent);
                        } else {
                            showLongToast("您已经存在正在处理的借款申请");
                        }
                    }
                    break;
                default:
                    break;
            }
            // Runs for every message, including the timeout case, and closes the dialog opened by
            // the apply button.
            closeWaitDialog();
        }
    };

    /**
     * A shared formatter for step timestamps. It is used only from applyProgressHandler, which
     * runs on the main thread.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Draws the four-step progress timeline from the loaded application. Every state branch sets
     * each step's icon, line, time and title color, so nothing from an earlier refresh survives. A
     * state string that matches no branch updates only the amount and term.
     */
    Handler applyProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    // Converts dp to pixels for the screen density. jd_l_15 is a 17dp square with
                    // a 15dp left margin, used for the step in progress. jd_l_17 is a 12dp square
                    // with a 17dp left margin, used for the other steps.
                    int h_17 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                    int w_17 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                    int h_12 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                    int w_12 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                    int l_15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                    int l_17 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams jd_l_15 = new LinearLayout.LayoutParams(w_17, h_17);
                    jd_l_15.setMargins(l_15, 0, 0, 0);
                    LinearLayout.LayoutParams jd_l_17 = new LinearLayout.LayoutParams(w_12, h_12);
                    jd_l_17.setMargins(l_17, 0, 0, 0);
                    // loanApply is replaced on every successful load, including with null.
                    loanApply = (LoanApply) msg.obj;
                    // A null data field means there is no application: the empty hint is shown,
                    // the progress panel is hidden, and the method returns early. The dialog is
                    // closed here because that early return skips the final close.
                    if (loanApply == null) {
                        textviewDataNull.setVisibility(View.VISIBLE);
                        srcollview_container_item2.setVisibility(View.GONE);
                        closeWaitDialog();
                        return;
                    } else {
                        textviewDataNull.setVisibility(View.GONE);
                        srcollview_container_item2.setVisibility(View.VISIBLE);
                    }
                    // Every branch below reads the step times from this object.
                    loanStateTime = loanApply.getLoanStateTime();
                    // The amount is shown truncated to an int.
                    textViewBorrowBalanceContent.setText("" + loanApply.getAmount().intValue());
                    textViewLifeOfLoanContent.setText("" + loanApply.getTerm());
                    String state = loanApply.getState();
                    // Only these states make the cancel button clickable with the normal
                    // background. Only the submit time is filled, and the assessment step is shown
                    // as in progress.
                    if ("0".equals(state) || "2".equals(state) || "7".equals(state) || "9".equals(state)) {//可取消申请，综合评估进行中
                        buttonCancelRequest.setBackgroundResource(R.drawable.btn_request_normal_background);
                        buttonCancelRequest.setClickable(true);
                        buttonCancelRequest.setTextColor(Color.parseColor("#D2422F"));
                        // Each branch reads the submit time and then only the timestamps of the
                        // steps it shows as done.
                        Long tjsqTime = loanStateTime.getApplyConfirmTime();
                        String tjsqTimeStr = sdf.format(new Date(tjsqTime));
                        sjTjsqText.setText(tjsqTimeStr);
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdZhpgjxzImg.setLayoutParams(jd_l_15);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjZhpgjxzText.setText("");
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdShqrjxzImg.setLayoutParams(jd_l_17);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjShqrjxzText.setText("");
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdFfjdzjzImg.setLayoutParams(jd_l_17);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                    } else if ("3".equals(state)) {//审核确认进行中
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));
                        Long tjsqTime = loanStateTime.getApplyConfirmTime();
                        String tjsqTimeStr = sdf.format(new Date(tjsqTime));
                        sjTjsqText.setText(tjsqTimeStr);
                        Long zhpgTime = loanStateTime.getAuditTime();
                        String zhpgTimeStr = sdf.format(new Date(zhpgTime));
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_after_icon);
                        jdZhpgjxzImg.setLayoutParams(jd_l_17);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjZhpgjxzText.setText(zhpgTimeStr);
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdShqrjxzImg.setLayoutParams(jd_l_15);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjShqrjxzText.setText("");
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ff666666"));
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdFfjdzjzImg.setLayoutParams(jd_l_17);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                    } else if ("6".equals(state) || "8".equals(state)) {//发放借款进行中
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));
                        Long tjsqTime = loanStateTime.getApplyConfirmTime();
                        String tjsqTimeStr = sdf.format(new Date(tjsqTime));
                        sjTjsqText.setText(tjsqTimeStr);
                        Long zhpgTime = loanStateTime.getAuditTime();
                        String zhpgTimeStr = sdf.format(new Date(zhpgTime));
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_after_icon);
                        jdZhpgjxzImg.setLayoutParams(jd_l_17);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjZhpgjxzText.setText(zhpgTimeStr);
                        Long shqrTime = loanStateTime.getAuditConfirmTime();
                        String shqrTimeStr = sdf.format(new Date(shqrTime));
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_after_icon);
                        jdShqrjxzImg.setLayoutParams(jd_l_17);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjShqrjxzText.setText(shqrTimeStr);
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ff666666"));
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdFfjdzjzImg.setLayoutParams(jd_l_15);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ff666666"));
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                    } else if ("1".equals(state) || "4".equals(state) || "5".equals(state)) {
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));
                        Long tjsqTime = loanStateTime.getApplyConfirmTime();
                        String tjsqTimeStr = sdf.format(new Date(tjsqTime));
                        sjTjsqText.setText(tjsqTimeStr);
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdZhpgjxzImg.setLayoutParams(jd_l_15);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjZhpgjxzText.setText("");
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdShqrjxzImg.setLayoutParams(jd_l_17);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjShqrjxzText.setText("");
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdFfjdzjzImg.setLayoutParams(jd_l_17);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_after_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ff666666"));
                    } else if ("10".equals(state)) {//全部完成
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));
                        Long tjsqTime = loanStateTime.getApplyConfirmTime();
                        String tjsqTimeStr = sdf.format(new Date(tjsqTime));
                        sjTjsqText.setText(tjsqTimeStr);
                        Long zhpgTime = loanStateTime.getAuditTime();
                        String zhpgTimeStr = sdf.format(new Date(zhpgTime));
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_after_icon);
                        jdZhpgjxzImg.setLayoutParams(jd_l_17);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjZhpgjxzText.setText(zhpgTimeStr);
                        Long shqrTime = loanStateTime.getAuditConfirmTime();
                        String shqrTimeStr = sdf.format(new Date(shqrTime));
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_after_icon);
                        jdShqrjxzImg.setLayoutParams(jd_l_17);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjShqrjxzText.setText(shqrTimeStr);
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ff666666"));
                        Long ffdkTime = loanStateTime.getGrantFundsTime();
                        String ffdkTimeStr = sdf.format(new Date(ffdkTime));
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_after_icon);
                        jdFfjdzjzImg.setLayoutParams(jd_l_17);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjFfjdzjzText.setText(ffdkTimeStr);
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ff666666"));
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_after_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ff666666"));
                    }
                    break;
                default:
                    break;
            }
            closeWaitDialog();
        }
    };

    /**
     * 生成还款信息文本
     */
    private void createApplyMoneyInfo(Integer money, Integer time, CreditRating creditRating) {
        // Takes the monthly payment from LoanUtils.averageCapitalPlusInterest, using the rating's
        // year rate and manage fee. The result is truncated to an int, so any fraction is dropped
        // from the displayed amount.
        Integer monthlyPayment = LoanUtils.averageCapitalPlusInterest(BigDecimal.valueOf(money), BigDecimal.valueOf(creditRating.getYearRate()), time, creditRating.getManageFee()).intValue();
        String prefixText = "借款到账日后30天还款，每期还款";
        String whole = prefixText + monthlyPayment.toString() + "元，共" + time.toString() + "期";
        // The span offsets add one because the text gets a leading asterisk. The prefix is 16
        // characters long, so for a payment of 903 over 3 terms, the payment spans [17, 20). After
        // the 3-character 元，共, the term spans [23, 24).
        int beforeTotalLength = prefixText.length();
        String zong = "元，共";
        int zongLength = zong.length();
        int monthlyPaymentCountLength = monthlyPayment.toString().length();
        int timeLength = time.toString().length();

        //Span
        ForegroundColorSpan asteriskColor = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan monthlyPaymentCountColor = new ForegroundColorSpan(getResources().getColor(R.color.tab_account_listview_item_red));
        ForegroundColorSpan monthTimeColor = new ForegroundColorSpan(getResources().getColor(R.color.tab_account_listview_item_green));
        SpannableStringBuilder monthlyPaymentSpan = new SpannableStringBuilder("*" + whole);
        // Only the asterisk is red; the payment and the term get the two colors read from
        // resources.
        monthlyPaymentSpan.setSpan(asteriskColor, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        monthlyPaymentSpan.setSpan(monthlyPaymentCountColor, beforeTotalLength + 1, beforeTotalLength + 1 + monthlyPaymentCountLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        monthlyPaymentSpan.setSpan(monthTimeColor, beforeTotalLength + 1 + monthlyPaymentCountLength + zongLength, beforeTotalLength + 1 + monthlyPaymentCountLength + zongLength + timeLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView_returnMoney_content.setText(monthlyPaymentSpan);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2000 ms ends the process. Otherwise the press shows a
            // hint and restarts the 2000 ms window. Every other key goes to the default handling.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 检查借款申请进度
     */
    private void checkLoanApply() {
        // Fetches the user's newest application on a worker thread. A blank reply is sent as what
        // 0; otherwise the Result's data, which may be null, goes to applyProgressHandler as what
        // -1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> param = new HashMap<String, String>();
                param.put("token", Constants.LOGIN_USER.getToken());
                param.put("userId", Constants.LOGIN_USER.getId().toString());

                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/loan/getNewLoanApply", param, ApplyActivity.this);
                if (StringUtils.isBlank(result)) {
                    message.what = 0;
                } else {
                    message.what = -1;
                    Result<LoanApply> data = Result.fromJson(result, LoanApply.class);
                    message.obj = data.getData();
                }
                applyProgressHandler.sendMessage(message);
            }
        }).start();
    }
}

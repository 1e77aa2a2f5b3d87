/*
 * Lets the user choose a loan amount, stepped by 100 and clamped between 500 and the cached credit
 * line, and a term from a wheel, then redraws a repayment line from LoanUtils after each change.
 * Press-and-hold stepping runs through one self-rescheduling runnable on handler: onTouch raises
 * flags after a 500 ms hold, and the runnable moves currentMoney and pings uiHandler to redraw.
 * Tapping apply saves the choice to apply.txt and, on a worker thread, posts the user's token to
 * the loan-check endpoint; applyhandler turns the reply into the verify screen or a message.
 * Visibility changes start and stop the loop, and updateSelected and displayCache restore the
 * limits and the saved choice.
 */
package com.drariren.activity;

import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.drariren.R;
import com.drariren.entity.CreditRating;
import com.drariren.entity.PhoneContact;
import com.drariren.entity.Result;
import com.drariren.entity.UserCheck;
import com.drariren.utils.CheckUtils;
import com.drariren.utils.Constants;
import com.drariren.utils.FileUtils;
import com.drariren.utils.HttpUtils;
import com.drariren.utils.LoanUtils;
import com.drariren.view.WheelView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyLoanFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

	Button buttonMoneyMinus;
	Button buttonMoneyAdd;
	TextView howmoneyNum;
	TextView moneyMinContent;
	TextView moneyMaxContent;
	TextView textViewReturnMoneyContent;
	Button buttonApplyMoney;

	WheelView monthWheel;
	int currentMonth = 1; //单位是月
	int currentMoney = 500; //单位是元
	/**
	 * Set only after a button has been held for 500 ms, and read by applyRunnable on each tick to
	 * decide whether to step; the release event clears them.
	 */
	boolean addPressed = false;
	boolean minusPressed = false;
	/**
	 * Delay in ms between loop ticks. It drops by 20 on every held step, with a floor of 50, so a
	 * long hold speeds up through 200, 180, …, 60, 50; releasing a button resets it to 200.
	 */
	int changeTime = 200;
	Gson gson = new Gson();
	CreditRating creditRating; //借款需要的参数

	private AsyncQueryHandler asyncQueryHandler;
	private Map<Integer, PhoneContact> contactIdMap = null;
	private List<PhoneContact> list;
	String query;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_loan_apply_tab, null);
		initView(view);

		//按住加减号时的持续加减
		applyRunnable = new Runnable() {
			@Override
			public void run() {
				Log.i(getClass().getSimpleName(), "循环");
				// Adds 100 per tick and clamps to the credit line; with a line of 5000, 4900
				// becomes 5000, and a further tick gives 5100, which is cut back to 5000.
				if (addPressed) {
					// The message carries no data, because uiHandler only re-reads currentMoney
					// and redraws.
					Message message = new Message();
					currentMoney = currentMoney+100;
					currentMoney = currentMoney > creditRating.getCreditLine() ? creditRating.getCreditLine() : currentMoney;
					uiHandler.sendMessage(message);
					changeTime = changeTime - 20;
					changeTime = changeTime < 50 ? 50 : changeTime;
				}
				if (minusPressed) {
					Message message = new Message();
					currentMoney = currentMoney - 100;
					// Never lets the amount drop below 500, the same floor that onClick and the
					// min label use.
					currentMoney = currentMoney > 500 ? currentMoney : 500;
					uiHandler.sendMessage(message);
					changeTime = changeTime - 20;
					changeTime = changeTime < 50 ? 50 : changeTime;
				}
				// The runnable reschedules itself, so it keeps ticking even when nothing is held;
				// it stops only when removeCallbacks is called on handler.
				handler.postDelayed(this, changeTime);
			}
		};
		handler.postDelayed(applyRunnable, 1);
		return view;
	}

	/**
	 * creditRating has to be set first, because the labels, the initial repayment text and the
	 * month wheel all read its line and term limits.
	 */
	private void initView(View view){
		// 没有缓存时使用默认数据进行临时展示
		List<CreditRating> creditRatings = CreditRating.find(CreditRating.class, null);
		if (creditRatings.isEmpty()) {
			creditRating = new CreditRating();
			creditRating.setYearRate(0.24);
			creditRating.setManageFee(BigDecimal.valueOf(40));
			creditRating.setCreditLine(5000);
			creditRating.setTermLine(6);

		} else {
			creditRating = creditRatings.get(0);
		}

		buttonMoneyMinus = (Button) view.findViewById(R.id.button_moneyMinus);
		buttonMoneyAdd = (Button) view.findViewById(R.id.button_moneyAdd);
		howmoneyNum = (TextView) view.findViewById(R.id.howmoney_num);
		moneyMinContent = (TextView) view.findViewById(R.id.money_min_content);
		moneyMaxContent = (TextView) view.findViewById(R.id.money_max_content);
		textViewReturnMoneyContent = (TextView) view.findViewById(R.id.textView_returnMoney_content);
		buttonApplyMoney = (Button) view.findViewById(R.id.button_applyMoney);
		moneyMinContent.setText("500");
		moneyMaxContent.setText("" + creditRating.getCreditLine());
		howmoneyNum.setText("" + currentMoney);
		buttonApplyMoney.setOnClickListener(this);
		buttonMoneyAdd.setOnClickListener(this);
		buttonMoneyMinus.setOnClickListener(this);

		// The +/- buttons get both click and touch listeners; onTouch returns false, so a tap
		// still fires onClick for a single step while a hold drives the loop.
		buttonMoneyAdd.setOnTouchListener(this);
		buttonMoneyMinus.setOnTouchListener(this);

		createApplyMoneyInfo(currentMoney, currentMonth, creditRating);

		monthWheel = (WheelView) view.findViewById(R.id.howtimes_num);
		monthWheel.setOffset(1);
		List<String> months = new ArrayList<>();
		// The wheel items are the strings "1" up to termLine (a term line of 6 gives "1" to "6"),
		// and onSelected parses the chosen text straight back into currentMonth.
		for (int i = 1; i <= creditRating.getTermLine(); i++) {
			months.add("" + i);
		}
		monthWheel.setItems(months);
		monthWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				currentMonth = Integer.parseInt(item);
				createApplyMoneyInfo(currentMoney, currentMonth, creditRating);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//加的时候不能超出最高程度
			case R.id.button_moneyMinus:
				currentMoney = currentMoney - 100;
				currentMoney = currentMoney >= 500 ? currentMoney : 500;
				howmoneyNum.setText("" + currentMoney);
				createApplyMoneyInfo(currentMoney, currentMonth, creditRating);
				break;
			case R.id.button_moneyAdd:
				currentMoney = currentMoney + 100;
				currentMoney = currentMoney > creditRating.getCreditLine() ? creditRating.getCreditLine() : currentMoney;
				howmoneyNum.setText("" + currentMoney);
				createApplyMoneyInfo(currentMoney, currentMonth, creditRating);
				break;

			case R.id.button_applyMoney:
				// The amount and term are saved before any checks, so displayCache can restore
				// them later; a save failure is printed and ignored.
				try {
					FileUtils.saveToRom(getActivity(), currentMoney+"", currentMonth+"", "apply.txt");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The request is sent only when checkUserState returns false; otherwise the click
				// does nothing more here.
				if(!CheckUtils.checkUserState(getActivity())) {
					showWaitDialog();
					// The HTTP call runs off the UI thread, and its result returns through
					// applyhandler, which shows toasts and starts activities.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							Map<String, String> params = new HashMap<String, String>();

							// Needs Constants.LOGIN_USER to be non-null, since its token and id
							// are sent as the request parameters.
							params.put("token", Constants.LOGIN_USER.getToken());
							params.put("userId", Constants.LOGIN_USER.getId().toString());

							// 判断是否有借款没有完成
							String url = Constants.API_ROOT + "/loan/checkLoanApply";
							String result = HttpUtils.httpPostString(url, params, getActivity());
							// A blank response becomes what=0, which applyhandler reports as a
							// connection timeout; anything else is parsed as Result<String>.
							if(StringUtils.isBlank(result)) {
								message.what = 0;
							} else {
								message.what = 1;
								Result<String> data = Result.fromJson(result, String.class);
								message.obj = data;
							}
							applyhandler.sendMessage(message);
						}
					}).start();
				}
				break;
		}
	}

	//加减号持续按下
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(getClass().getSimpleName(), event.getAction() + "");
		switch (v.getId()) {
			case R.id.button_moneyMinus:
				// On ACTION_DOWN, isMinusPressed marks the finger as down right away, and a check
				// 500 ms later turns on minusPressed only if it is still down, so a short tap
				// never starts repeating.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isMinusPressed = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isMinusPressed) {
								minusPressed = true;
							}
						}
					}, 500);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Release or cancel ends the hold: both flags clear and the loop's delay goes
					// back to its starting 200 ms.
					changeTime = 200;
					isMinusPressed = false;
					minusPressed = false;
				}
				break;
			case R.id.button_moneyAdd:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isAddPressed = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isAddPressed) {
								addPressed = true;
							}
						}
					}, 500);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					changeTime = 200;
					addPressed = false;
					isAddPressed = false;
				}
				break;
		}
		// Returning false leaves the event unconsumed, so the button's normal click handling still
		// runs.
		return false;
	}

	Runnable applyRunnable;
	/**
	 * Runs on the thread that created the fragment and redraws the amount and the repayment text
	 * from the current fields.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			howmoneyNum.setText("" + currentMoney);
			createApplyMoneyInfo(currentMoney, currentMonth, creditRating);
		}
	};

	/**
	 * Builds "*" followed by the sentence, with the per-period amount from
	 * averageCapitalPlusInterest cut to a whole number by intValue. Span offsets add 1 for the
	 * leading star. The first text is 16 characters, so an amount of 523 over 6 periods colours
	 * [17,20) for the amount and [23,24) for the "6".
	 */
	private void createApplyMoneyInfo(Integer money,Integer time,CreditRating creditRating) {
		Integer forEachMonthMoney = LoanUtils.averageCapitalPlusInterest(BigDecimal.valueOf(money),
				BigDecimal.valueOf(creditRating.getYearRate()), time,creditRating.getManageFee()).intValue();
		String testMoney = "借款到账日后30天还款，每期还款";
		String testMoneyAnd = "元，共";
		String testTime = "期";
		String testMoneyWords = testMoney + forEachMonthMoney + testMoneyAnd + time + testTime;
		int testMoneyLength = testMoney.length();
		int testMoneyAndLength = testMoneyAnd.length();
		int forEachMonthMoneyLength = forEachMonthMoney.toString().length();
		int testMonthLength=time.toString().length();
		ForegroundColorSpan colorstarts = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan colormoney = new ForegroundColorSpan(getResources().getColor(R.color.tab_account_listview_item_red));
		ForegroundColorSpan colormonths =   new ForegroundColorSpan(getResources().getColor(R.color.tab_account_listview_item_green));
		SpannableStringBuilder builder = new SpannableStringBuilder("*" + testMoneyWords);
		builder.setSpan(colorstarts, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(colormoney, testMoneyLength + 1, testMoneyLength + 1 + forEachMonthMoneyLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(colormonths, testMoneyLength + 1 + forEachMonthMoneyLength+testMoneyAndLength, testMoneyLength + 1 + forEachMonthMoneyLength + testMoneyAndLength+testMonthLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textViewReturnMoneyContent.setText(builder);
	}

	/**
	 * These are true while the finger is down, and the delayed runnables in onTouch check them
	 * before raising addPressed or minusPressed.
	 */
	boolean isMinusPressed = false;
	boolean isAddPressed = false;


	/**
	 * Remembers the last visibility hint, so onResume refreshes only while this tab is shown.
	 */
	boolean isUserVisible = false;

	/***
	 * 页面可见时刷新数据并开始循环，不可见时停止循环
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.i(getClass().getSimpleName(),"可见状态");
			updateSelected();
			// onCreateView 已经开始循环时不再开第二个
			handler.removeCallbacks(applyRunnable);
			handler.postDelayed(applyRunnable, 1);
		} else {
			Log.i(getClass().getSimpleName(),"不可见状态");
			handler.removeCallbacks(applyRunnable);
		}
		isUserVisible = isVisibleToUser;
	}

	@Override
	public void onDestroyView() {
		// The repeat loop stops with the view; onCreateView starts it again.
		handler.removeCallbacks(applyRunnable);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Refreshes only when the tab is visible and a user is logged in.
		if(isUserVisible){
			if (Constants.LOGIN_USER != null) {
				updateSelected();
			}
		}
		super.onResume();
	}

	/**
	 * 根据缓存的额度信息刷新期数和金额范围
	 */
	public void updateSelected() {
		List<CreditRating> creditRatings = CreditRating.find(CreditRating.class,null);
		// The wheel and limits are rebuilt only for a logged-in user with a cached rating once the
		// view exists; in every case the code falls through to displayCache.
		if (Constants.LOGIN_USER != null) {
			if (!creditRatings.isEmpty()) {
				creditRating = creditRatings.get(0);
				if(monthWheel != null) {
					List<String> months = new ArrayList<>();
					for (int i = 1; i <= creditRating.getTermLine(); i++) {
						months.add("" + i);
					}
					// Replaces the items for the new term limit but selects the previously chosen
					// term again.
					if (!monthWheel.isEmpty()) {
						String seleted = monthWheel.getSeletedItem();
						monthWheel.setItems(months);
						monthWheel.setSelectedItem(Integer.parseInt(seleted));
					}

					moneyMinContent.setText("500");
					moneyMaxContent.setText("" + creditRating.getCreditLine());

					// Pulls the amount down if the new credit line is lower; for example, 3000
					// against a line of 2000 becomes 2000.
					currentMoney = currentMoney <= creditRating.getCreditLine() ? currentMoney : creditRating.getCreditLine();
					howmoneyNum.setText("" + currentMoney);
					createApplyMoneyInfo(currentMoney, currentMonth, creditRating);
				}
			}
		}

		displayCache(creditRating);
	}

	/**
	 * Applies the amount and term saved in apply.txt only when both are non-blank, overriding the
	 * current values. Any parse or view failure is caught and printed.
	 */
	public void displayCache(CreditRating creditRating){
		try {
			Map<String, String> result = FileUtils.getUserInfo("apply.txt");
			if (result != null) {
				String money = result.get("value1");
				String month = result.get("value2");
				if (!StringUtils.isBlank(money) && !StringUtils.isBlank(month)) {
					howmoneyNum.setText(money);
					currentMoney = Integer.parseInt(money);
					currentMonth = Integer.parseInt(month);
					// The wheel gets the term both as an item value and as month-1, so a saved
					// term of 3 passes 3 and then 2.
					monthWheel.setSelectedItem(Integer.parseInt(month));
					monthWheel.setSeletion(Integer.parseInt(month)-1);
					createApplyMoneyInfo(currentMoney, currentMonth, creditRating);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler checkUserCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showShortToast("连接超时");
					closeWaitDialog();
					break;
				case 1:
					Result<UserCheck> data = (Result) msg.obj;
					if (data.getCode().equals("1")) {
						showShortToast(data.getMsg());
						closeWaitDialog();
					} else {
						UserCheck userCheck = data.getData();
						if (!userCheck.getCheckState().equals("2")) {
							showShortToast("请等待身份审核通过！");
							closeWaitDialog();
						} else {
							new Thread(new Runnable() {
								@Override
								public void run() {
									Message message = new Message();
									Map<String, String> params = new HashMap<String, String>();

									params.put("token", Constants.LOGIN_USER.getToken());
									params.put("userId", Constants.LOGIN_USER.getId().toString());

									// 判断是否有借款没有完成
									String url = Constants.API_ROOT + "/loan/checkLoanApply";
									String result = HttpUtils.httpPostString(url, params, getActivity());
									if (StringUtils.isBlank(result)) {
										message.what = 0;
									} else {
										message.what = 1;
										Result<String> loanCheck = Result.fromJson(result, String.class);
										message.obj = loanCheck;
									}
									applyhandler.sendMessage(message);
								}
							}).start();
						}
					}
					break;
			}
		}
	};

	/**
	 * Carries the repeat loop and the 500 ms hold checks, and is bound to the thread that created
	 * the fragment.
	 */
	private Handler handler=new Handler();

	Handler applyhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showShortToast("连接超时");
					break;
				case 1:
					Result<String> data = (Result) msg.obj;
					// Code "9" shows the server's message. Otherwise the data field decides: "1"
					// clears the saved choice and opens ApplyVerifyActivity with the amount and
					// term for request code 1, "2" reports a locked account, and anything else
					// reports a pending application.
					if (data.getCode().equals("9")) {
						showLongToast(data.getMsg());
					} else {
						if ("1".equals(data.getData())) {
							//清除缓存
							FileUtils.deleteCache("apply.txt");
							Intent verifyIntent = new Intent(getActivity(), ApplyVerifyActivity.class);
							verifyIntent.putExtra("capital", currentMoney);
							verifyIntent.putExtra("termLine", currentMonth);
							startActivityForResult(verifyIntent, 1);
						} else if ("2".equals(data.getData())) {
							showLongToast("您的账号处于锁定状态，如有疑问请联系客服");
						} else {
							showLongToast("您已经存在正在处理的借款申请");
						}

					}
					break;

			}
			// The wait dialog closes after every message, whether it was a timeout or a reply.
			closeWaitDialog();
		}
	};
}

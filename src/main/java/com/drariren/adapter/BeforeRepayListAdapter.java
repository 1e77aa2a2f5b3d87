/*
 * Binds a list of repayment instalments into rows that show the amount split at the decimal point,
 * the term number, a paid-or-waiting and overdue label, and the due date. Rows are green when
 * state is "1" and red otherwise. Only when state is "0" does tapping a row start a worker thread
 * that posts the row's id, with the logged-in user's id and token, to /repay/checkPreRepay. The
 * thread hands the parsed reply and the tapped row to the adapter's handler, which either shows a
 * toast or opens RepayVerifyActivity for that row.
 */
package com.drariren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.activity.RepayVerifyActivity;
import com.drariren.entity.Repay;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeforeRepayListAdapter extends BaseAdapter{

	List<Repay> list;
	/**
	 * Defaults to "0" for the two-argument constructor. "1" renders rows as repaid, and only "0"
	 * makes rows tappable, so any other value gives red rows with no click action.
	 */
	private String state = "0";
	private LayoutInflater inflater;
	private Activity ctx;
	/**
	 * Formats only the due date as year-month-day. getPlayDate is read as epoch milliseconds
	 * through new Date(long).
	 */
	SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds the row last tapped. Each request carries its own row to the handler in the message's
	 * data, so a second tap does not change the row of the first reply.
	 */
	Repay repay;

	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * creates the adapter; the click threads post here so that toasts and the activity start run
	 * on that thread. what 0 means the request came back blank, and what -1 carries a parsed
	 * Result in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 连接超时
				Toast.makeText(ctx, "连接超时", Toast.LENGTH_SHORT).show();
				break;

			case -1: // 请求成功
				Result<String> data = (Result<String>) msg.obj;
				// A code of "1" only shows the server's message. Any other code is decided by the
				// data field: "0" (previous term still processing) and "2" (this term already
				// charged) block the payment, and any other value lets it go on.
				if(data.getCode().equals("1")){
					Toast.makeText(ctx, data.getMsg(), Toast.LENGTH_SHORT).show();
				}else{
					if(data.getData().equals("0")){
						Toast.makeText(ctx, "请等待上一期还款处理完之之后，再进行本期还款。", Toast.LENGTH_SHORT).show();
					}else if(data.getData().equals("2")){
						Toast.makeText(ctx, "本期已经扣款，请等待处理结果。", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent=new Intent(ctx, RepayVerifyActivity.class);
						// The row is taken from this message's own data rather than the repay
						// field, so the screen opens for the row whose request this reply answers.
						intent.putExtra("repay", msg.getData().getSerializable("repay"));
						ctx.startActivity(intent);
					}
				}
				break;
			}

		}
	};

	public BeforeRepayListAdapter(Activity context, List<Repay> list) {
		this.ctx = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	/**
	 * Lets the caller choose the state; the other constructor keeps "0".
	 */
	public BeforeRepayListAdapter(Activity context, List<Repay> list, String state) {
		this.ctx = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.state = state;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Inflates and looks up child views only for a new row; a recycled row reuses the holder
		// stored as its tag, so every colour and text below must be set again on each bind.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.list_item_moneymessages_02, null);
			listItemView = new ListItemView();

			// 金额
			listItemView.textViewMoney = (TextView) convertView
					.findViewById(R.id.textView_money);
			// 第几期
			listItemView.textviewSeq = (TextView) convertView
					.findViewById(R.id.textview_seq);
			// 还款状态
			listItemView.textViewMoneyOrderOverdue = (TextView) convertView
					.findViewById(R.id.textView_moneyOrder_overdue);
			// 还款时间
			listItemView.textViewMoneyOrderReturnMoneyTime = (TextView) convertView
					.findViewById(R.id.textView_moneyOrder_returnMoneyTime);
			// （绿色和红色）
			listItemView.accountListItemBackgroundOkOrNo = (RelativeLayout) convertView
					.findViewById(R.id.account_list_item_background_ok_or_no);
			// 小数点后面的
			listItemView.zero = (TextView) convertView
					.findViewById(R.id.zero);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		if("1".equals(state)){//已还款
			listItemView.textViewMoneyOrderOverdue.setTextColor(Color.parseColor("#ff61C597"));
			listItemView.zero.setTextColor(Color.parseColor("#ff61C597"));
			listItemView.textViewMoney.setTextColor(Color.parseColor("#ff61C597"));
			listItemView.accountListItemBackgroundOkOrNo.setBackgroundResource(R.drawable.i_img_applying_ok_list_item_background);
		}else{//待还款
			listItemView.textViewMoneyOrderOverdue.setTextColor(Color.parseColor("#fffa715c"));
			listItemView.zero.setTextColor(Color.parseColor("#fffa715c"));
			listItemView.textViewMoney.setTextColor(Color.parseColor("#fffa715c"));
			listItemView.accountListItemBackgroundOkOrNo.setBackgroundResource(R.drawable.i_img_applying_no_list_item_background);
		}
		// 每期的总钱数
		String textViewMoneyStr = list.get(position).getRepayTotal().toString();
		// 期数
		String textviewSeq = list.get(position).getTerms().toString();
		// 还款状态
		String textViewMoneyOrderOverdueStr = "";
		if("1".equals(state)){
			textViewMoneyOrderOverdueStr += "已还款，";
		}else{
			textViewMoneyOrderOverdueStr += "等待还款，";
		}
		//逾期时间
		Integer overdue = list.get(position).getOverdue();
		// A missing overdue count is treated as zero. For example, state "0" with overdue 3 builds
		// "等待还款，已逾期3天", and with null it builds "等待还款，未逾期".
		overdue = (overdue==null)?0:overdue;
		if(overdue > 0){
			textViewMoneyOrderOverdueStr += "已逾期"+overdue+"天";
		}else{
			textViewMoneyOrderOverdueStr += "未逾期";
		}
		// 还款时间
		String textViewMoneyOrderReturnMoneyTimeStr = "到期日:"+sdf.format(new Date(list.get(position).getPlayDate()));

		// 把每期的总钱数截取成小数点前面和后面的，然后分别存到两个TextView里面
		String zs = textViewMoneyStr.split("\\.")[0];
		// The total's string form is split at the dot into a whole part and a fractional part,
		// shown in two views. For example, "1200.50" gives "1200" and ".50". Index 1 requires the
		// string form to contain a dot.
		String xs = textViewMoneyStr.split("\\.")[1];
		listItemView.textViewMoney.setText(zs);
		listItemView.zero.setText("."+xs);
		listItemView.textviewSeq.setText("第"+textviewSeq+"期");
		listItemView.textViewMoneyOrderOverdue.setText(textViewMoneyOrderOverdueStr);
		listItemView.textViewMoneyOrderReturnMoneyTime.setText(textViewMoneyOrderReturnMoneyTimeStr);

		// The listener is attached only for waiting rows. Because state is fixed for the adapter's
		// lifetime, a recycled row never carries a listener from another state.
		if("0".equals(state)){
			// 点击条目事件
			listItemView.accountListItemBackgroundOkOrNo
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							repay =list.get(position);
							// Copies the row into a final local, so the thread and its message
							// keep this tap's row even if a later tap reassigns repay.
							final Repay tapped = repay;
							//判断是否上一期还款
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Runs on the worker thread. The user id and token come from
									// Constants.LOGIN_USER, which must be non-null by the time a
									// row is tapped.
									Map<String, String> params = new HashMap<String, String>();
									params.put("userId", ""+Constants.LOGIN_USER.getId());
									params.put("token", Constants.LOGIN_USER.getToken());
									params.put("repayId", ""+tapped.getId());
									String result = HttpUtils
											.httpPostString(Constants.API_ROOT+
													"/repay/checkPreRepay", params, ctx);
									Message message = new Message();
									message.getData().putSerializable("repay", tapped);
									// A blank reply is posted as what 0 and shown as a connection
									// timeout. Otherwise the body is parsed into a Result<String>
									// on this thread before it is posted.
									if (StringUtils.isBlank(result)) {
										message.what = 0;
									} else {
										message.what = -1;
										Result<String> data = Result.fromJson(result, String.class) ;
										message.obj = data ;
									}
									handler.sendMessage(message);
								}
							}).start();
						}
					});
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups; it is
	 * stored as the row view's tag.
	 */
	private final class ListItemView {
		// 金额
		TextView textViewMoney;
		// 第几期
		TextView textviewSeq;
		// 还款状态
		TextView textViewMoneyOrderOverdue;
		// 还款时间
		TextView textViewMoneyOrderReturnMoneyTime;
		// （绿色和红色）
		RelativeLayout accountListItemBackgroundOkOrNo;
		// 小数点后面的
		TextView zero;
	}
}

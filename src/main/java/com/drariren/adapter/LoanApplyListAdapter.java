/*
 * Binds loan applications into history rows that show the apply time, the amount in whole yuan and
 * a coloured status label. Rows have no click handling. getView only reads each LoanApply and
 * writes three text views of a new or recycled row.
 */
package com.drariren.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drariren.R;
import com.drariren.entity.LoanApply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LoanApplyListAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Formats the apply time to the second. getApplyTime is read as epoch milliseconds through new
	 * Date(long).
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private List<LoanApply> list;

	public LoanApplyListAdapter(Activity context, List<LoanApply> list) {
		this.ctx = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Inflates the layout and fills the holder only for a new row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater
					.inflate(
							R.layout.activity_mine_application_history_records_listview_item,
							null);
			listItemView = new ListItemView();

			// 显示时间的TextView
			listItemView.textViewApplicationHistoryRecordsTime = (TextView) convertView
					.findViewById(R.id.textView_application_history_records_time);
			// 显示金额的TextView
			listItemView.textViewApplicationHistoryRecordsMoney = (TextView) convertView
					.findViewById(R.id.textView_application_history_records_money);
			// 显示状态的TextView
			listItemView.textViewApplicationHistoryRecordsStatus = (TextView) convertView
					.findViewById(R.id.textView_application_history_records_status);
			// 含有时间、金额和状态的RelativeLayout
			listItemView.historyInfo = (RelativeLayout) convertView
					.findViewById(R.id.history_info);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		LoanApply loanApply = list.get(position);
		String time = sdf.format(new Date(loanApply.getApplyTime()));
		// intValue drops any fraction instead of rounding, so an amount of 1999.9 is shown as
		// "1999元".
		int money = loanApply.getAmount().intValue();
		String state = loanApply.getState();

		// Only states "1", "4" and "5" (red) and "11" (green) set a label. Any other state clears
		// the text that a recycled view still shows.
		if("1".equals(state)) {
			listItemView.textViewApplicationHistoryRecordsStatus.setText("用户取消");
			listItemView.textViewApplicationHistoryRecordsStatus.setTextColor(Color.parseColor("#ffdb3c22"));
		}else if("4".equals(state)){
			listItemView.textViewApplicationHistoryRecordsStatus.setText("审核拒绝");
			listItemView.textViewApplicationHistoryRecordsStatus.setTextColor(Color.parseColor("#ffdb3c22"));
		}else if("5".equals(state)){
			listItemView.textViewApplicationHistoryRecordsStatus.setText("审核取消");
			listItemView.textViewApplicationHistoryRecordsStatus.setTextColor(Color.parseColor("#ffdb3c22"));
		}else if("11".equals(state)){
			listItemView.textViewApplicationHistoryRecordsStatus.setText("申请成功");
			listItemView.textViewApplicationHistoryRecordsStatus.setTextColor(Color.parseColor("#ff2af9b5"));
		}else{
			listItemView.textViewApplicationHistoryRecordsStatus.setText("");
		}

		// Time and amount are set on every bind, so a recycled row never keeps another
		// application's values.
		listItemView.textViewApplicationHistoryRecordsTime.setText(time);
		listItemView.textViewApplicationHistoryRecordsMoney.setText(money + "元");

		return convertView;
	}

	/**
	 * Caches the row's child views and is stored as the row view's tag.
	 */
	private final class ListItemView {
		// 显示时间的TextView
		TextView textViewApplicationHistoryRecordsTime;
		// 显示金额的TextView
		TextView textViewApplicationHistoryRecordsMoney;
		// 显示状态的TextView
		TextView textViewApplicationHistoryRecordsStatus;
		// 含有时间、金额和状态的RelativeLayout
		RelativeLayout historyInfo;
	}
}

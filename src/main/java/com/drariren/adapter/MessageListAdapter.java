/*
 * Binds customer-service chat records into rows that each show either the user's message or the
 * service reply. A record of type "0" shows the user's block and hides the service block; any
 * other type does the reverse. The record's time and content go only into the block that is shown.
 */
package com.drariren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drariren.R;
import com.drariren.entity.CustomerServiceRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends BaseAdapter{

	List<CustomerServiceRecord> list;
	private LayoutInflater inflater;
	private Activity ctx;
	/**
	 * Formats each record's createTime to the second; the value is read as epoch milliseconds
	 * through new Date(long).
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;

	public MessageListAdapter(Activity context, List<CustomerServiceRecord> list) {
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Inflates the layout and fills the holder only for a new row; recycled rows reuse the
		// holder kept in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msg_item_list, null);
			listItemView = new ListItemView();

			// “我”的聊天时间
			listItemView.tvTimeMy = (TextView) convertView
					.findViewById(R.id.tv_time_my);
			// “我”消息
			listItemView.tvMsgMy = (TextView) convertView
					.findViewById(R.id.tv_msg_my);
			// 客服消息
			listItemView.tvMsg = (TextView) convertView
					.findViewById(R.id.tv_msg);
			// 客服的聊天时间
			listItemView.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			// “我”消息的LinearLayout
			listItemView.llyMy = (LinearLayout) convertView
					.findViewById(R.id.lly_my);
			// 客服消息的LinearLayout
			listItemView.lly = (LinearLayout) convertView
					.findViewById(R.id.lly);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		CustomerServiceRecord data = list.get(position) ;
		String time = sdf.format(new Date(data.getCreateTime()));
		String message = data.getContent() ;

		// Both blocks' visibility is set on every bind because a recycled row may have shown the
		// other sender. The hidden block keeps its old text, but that text is never visible.
		// getType must be non-null here.
		if(data.getType().equals("0")){
			listItemView.llyMy.setVisibility(View.VISIBLE);
			listItemView.lly.setVisibility(View.GONE);
			listItemView.tvTimeMy.setText(time);
			listItemView.tvMsgMy.setText(message);
		}else{
			listItemView.llyMy.setVisibility(View.GONE);
			listItemView.lly.setVisibility(View.VISIBLE);
			listItemView.tvTime.setText(time);
			listItemView.tvMsg.setText(message);
		}
		return convertView;
	}

	/**
	 * Caches both sender blocks and their text views for one row; it is stored as the row view's
	 * tag.
	 */
	private final class ListItemView {
		// “我”的聊天时间
		TextView tvTimeMy;
		// “我”消息
		TextView tvMsgMy;
		// 客服的聊天时间
		TextView tvTime;
		// 客服消息
		TextView tvMsg;
		// “我”消息的LinearLayout
		LinearLayout llyMy;
		// 客服消息的LinearLayout
		LinearLayout lly;
	}
}

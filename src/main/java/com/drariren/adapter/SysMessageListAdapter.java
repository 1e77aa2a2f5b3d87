/*
 * Binds system messages into rows that show the title, content, an SMS-or-push label, the send
 * time and an unread mark. Tapping a row hides its unread mark and then acts on the message's
 * category. For some categories it asks CheckUtils.checkUserState to gate entry to the ID-card,
 * attachment or bank-card screen. For others it starts the repayment screen or the
 * application-progress screen directly.
 */
package com.drariren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.activity.AttachmentListActivity;
import com.drariren.activity.BankCardInfoActivity;
import com.drariren.activity.BeforeRepayActivity;
import com.drariren.activity.ProgessApplySingleActivity;
import com.drariren.activity.TakeIdCardMakePicActivity;
import com.drariren.entity.MessageAndPushInfo;
import com.drariren.utils.CheckUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SysMessageListAdapter extends BaseAdapter {

	List<MessageAndPushInfo> list;
	private LayoutInflater inflater;
	private Activity ctx;
	/**
	 * Formats sendTime, read as epoch milliseconds, to the second.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public SysMessageListAdapter(Activity context,
			List<MessageAndPushInfo> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItemView listItemView;
		// The holder is final so that the click listener set below can reach this row's unread
		// mark. It is created for a new row or taken from a recycled row's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sys_msg_item_list, null);
			listItemView = new ListItemView();
			// 标题的的LinearLayout
			listItemView.llyMy = (LinearLayout) convertView
					.findViewById(R.id.lly_my);
			// 消息标题
			listItemView.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			// 消息内容
			listItemView.tvMsg = (TextView) convertView
					.findViewById(R.id.tv_msg);
			// 消息类型
			listItemView.tvType = (TextView) convertView
					.findViewById(R.id.tv_type);
			// 消息时间
			listItemView.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			// 没有阅读标志
			listItemView.isNoRead = (ImageView) convertView
					.findViewById(R.id.is_no_read);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		MessageAndPushInfo info = list.get(position);
		listItemView.tvTitle.setText("标题：" + info.getTitle());
		listItemView.tvMsg.setText(info.getContent());
		// State "1" marks the message unread and shows the mark; any other state hides it.
		// getState must be non-null here.
		if (info.getState().equals("1")) {
			listItemView.isNoRead.setVisibility(View.VISIBLE);
		} else {
			listItemView.isNoRead.setVisibility(View.GONE);
		}
		String type;
		// Only type "message" is labelled as SMS (短信). Any other value is labelled as push (推送),
		// and getType must be non-null.
		if (info.getType().equals("message")) {
			type = "短信";
		} else {
			type = "推送";
		}
		listItemView.tvType.setText(type);
		listItemView.tvTime.setText(sdf.format(new Date(info.getSendTime())));
		
		// Captured on each bind, so the listener set below acts on this row's current category.
		// The listener is replaced each time the view is reused.
		final String infoType = info.getCategory(); 
		listItemView.llyMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the mark on the view only; the next bind of this row sets it again from
				// the item's state.
				listItemView.isNoRead.setVisibility(View.GONE);
				// A blank or null category ends the tap after hiding the mark. A switch on a null
				// String throws, so this check must stay ahead of the switch.
				if (StringUtils.isBlank(infoType)) {
					return;
				}
				// Categories "1", "3" and "6" go through CheckUtils.checkUserState with their
				// target screen. "2" opens BeforeRepayActivity, and "4", "5" and "7" all open
				// ProgessApplySingleActivity. Any other value does nothing.
				switch (infoType) {
				case "1":
					CheckUtils.checkUserState(ctx,
							TakeIdCardMakePicActivity.class);
					break;
				case "2":
					Intent intentBeforeRepayActivity = new Intent(ctx,
							BeforeRepayActivity.class);
					ctx.startActivity(intentBeforeRepayActivity);
					break;
				case "3":
					CheckUtils.checkUserState(ctx,
							AttachmentListActivity.class);
					break;
				case "4":
					Intent intentProgessApplySingleActivity1 = new Intent(ctx,
							ProgessApplySingleActivity.class);
					ctx.startActivity(intentProgessApplySingleActivity1);
					break;
				case "5":
					Intent intentProgessApplySingleActivity2 = new Intent(ctx,
							ProgessApplySingleActivity.class);
					ctx.startActivity(intentProgessApplySingleActivity2);
					break;
				case "6":
					CheckUtils.checkUserState(ctx,
							BankCardInfoActivity.class);
					break;
				case "7":
					Intent intentProgessApplySingleActivity3 = new Intent(ctx,
							ProgessApplySingleActivity.class);
					ctx.startActivity(intentProgessApplySingleActivity3);
					break;
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views and is stored as the row view's tag.
	 */
	private final class ListItemView {
		// 标题的的LinearLayout
		LinearLayout llyMy;
		// 消息标题
		TextView tvTitle;
		// 消息内容
		TextView tvMsg;
		// 消息类型
		TextView tvType;
		// 消息时间
		TextView tvTime;
		// 没有阅读标志
		ImageView isNoRead;
	}
}

/*
 * Binds a list of contacts into rows that show each contact's name, relationship and phone number.
 * Tapping a row opens AddContactsInfoActivity for a result with request code 1. The tapped contact
 * and its id go along as extras, so the hosting activity's onActivityResult receives whatever that
 * screen returns.
 */
package com.drariren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drariren.R;
import com.drariren.activity.AddContactsInfoActivity;
import com.drariren.entity.UserContacts;

import java.util.List;

/**
 * 家庭、等联系人适配器
 */
public class FamilyLinkmanListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Activity ctx;

	/**
	 * Held by reference, not copied, and read on every bind and on each tap. Changes the caller
	 * makes to it show up after notifyDataSetChanged.
	 */
	private List<UserContacts> list;

	public FamilyLinkmanListAdapter(Activity context, List<UserContacts> list) {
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
		ListItemView listItemView = null;
		// Builds and caches the view holder only for a new row; recycled rows get theirs back from
		// the tag.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.list_item_family_linkman, null);
			listItemView = new ListItemView();

			// 点击事件的布局
			listItemView.relativeLayoutIdCardInfo = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout_id_card_info);
			// 名称
			listItemView.textviewFamilyName = (TextView) convertView
					.findViewById(R.id.textview_family_name);
			// 关系
			listItemView.textviewFamilyRelation = (TextView) convertView
					.findViewById(R.id.textview_family_relation);
			// 电话
			listItemView.textviewFamilyTel = (TextView) convertView
					.findViewById(R.id.textview_family_tel);
			// 向右的箭头
			listItemView.imageviewArrowRight = (ImageView) convertView
					.findViewById(R.id.imageview_arrow_right);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		String name = list.get(position).getName() ;
		String relation = list.get(position).getRelation() ;
		String tel = list.get(position).getPhone() ;
		
		listItemView.textviewFamilyName.setText(name);
		listItemView.textviewFamilyRelation.setText(relation);
		listItemView.textviewFamilyTel.setText(tel);
		// The listener is replaced on every bind, so a recycled row always opens the contact at
		// its current position, not the one it showed before.
		listItemView.relativeLayoutIdCardInfo
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 获取点击到的人
						UserContacts user = list.get(position);

						Intent intentAddContactsInfoActivity = new Intent(ctx,
								AddContactsInfoActivity.class);	
						intentAddContactsInfoActivity.putExtra("userContacts", user);
						intentAddContactsInfoActivity.putExtra("userContactsId", user.getId()) ;
						// Started for a result with code 1 on the Activity given to the
						// constructor. startActivityForResult is an Activity method, which is why
						// the context is kept as an Activity.
						ctx.startActivityForResult(
										intentAddContactsInfoActivity, 1);
					}
				});
		return convertView;
	}

	/**
	 * Caches the row's child views and is stored as the row view's tag.
	 */
	private final class ListItemView {
		// 点击事件的布局
		public RelativeLayout relativeLayoutIdCardInfo;
		// 名称
		public TextView textviewFamilyName;
		// 关系
		public TextView textviewFamilyRelation;
		// 电话
		public TextView textviewFamilyTel;
		// 向右的箭头
		public ImageView imageviewArrowRight;
	}
}

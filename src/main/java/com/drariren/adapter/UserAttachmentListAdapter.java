/*
 * Backs a list of user attachments, showing each item's title and a review-status label, and opens
 * TakeAccesssoryPicActivity for the tapped row. getView inflates list_item_attachment only when no
 * recycled row is offered. It caches the child views in a ListItemView holder kept as the row's
 * tag, then rebinds the text and the click listener on every call. The constructor keeps the
 * caller's list reference, so count, items and clicks all read from that same list.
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
import com.drariren.activity.TakeAccesssoryPicActivity;
import com.drariren.entity.UserAttachment;

import java.util.List;

public class UserAttachmentListAdapter extends BaseAdapter {
    private LayoutInflater inflater;// 动态加载布局
    private Activity ctx;
    private List<UserAttachment> list;


    /**
     * The inflater is taken from the activity once here, so getView does not look it up for each
     * row.
     */
    public UserAttachmentListAdapter(Activity context, List<UserAttachment> list) {
        this.ctx = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids follow list order and change if items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final ListItemView listItemView;
        // A null convertView means there is no recycled row, so views are looked up once and
        // stored in the tag; recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_attachment, null);
            listItemView = new ListItemView();
            listItemView.relativeLayoutMineHouseCapital = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_mine_house_capital);
            listItemView.textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
            listItemView.textViewStatus = (TextView) convertView.findViewById(R.id.TextView_status);
            listItemView.viewUserAttachment = (ImageView) convertView.findViewById(R.id.view_user_attachment);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        String title = list.get(position).getTitle();
        String status = list.get(position).getState();
        listItemView.textViewTitle.setText(title);
        // The state "1" shows 未通过 and "2" shows 已通过; any other value, including null, shows 未审核,
        // because "1".equals(null) is false.
        if ("1".equals(status)) {
            listItemView.textViewStatus.setText("未通过");
        } else if ("2".equals(status)) {
            listItemView.textViewStatus.setText("已通过");
        } else {
            listItemView.textViewStatus.setText("未审核");
        }
        // The listener is reset on every bind because a recycled row would otherwise keep the
        // previous position captured by its old listener.
        listItemView.relativeLayoutMineHouseCapital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAttachment userAttachment = list.get(position);
                Intent intent = new Intent(ctx, TakeAccesssoryPicActivity.class);
                intent.putExtra("userAttachment", userAttachment);
                intent.putExtra("userAttachmentId", userAttachment.getId());
                // The request code 1 comes back to this activity's onActivityResult, so the caller
                // must handle it there.
                ctx.startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }

    /**
     * Holder for one row's child views, kept in the row's tag so they are found once per inflated
     * row.
     */
    private final class ListItemView {
        public RelativeLayout relativeLayoutMineHouseCapital;
        public TextView textViewTitle;
        public TextView textViewStatus;
        public ImageView viewUserAttachment;
    }
}

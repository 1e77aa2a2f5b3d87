/*
 * Feeds a ListView one row per Bank, in list order. Each row is a single TextView showing the
 * bank's name.
 */
package com.drariren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drariren.entity.Bank;

import java.util.List;

/**
 * 银行列表，一行一个银行名称，顺序同 list
 */
public class BankListAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * The caller's list is kept by reference, so changes to it show after notifyDataSetChanged.
     */
    private List<Bank> list;

    public BankListAdapter(Context ctx, List<Bank> list) {
        this.ctx = ctx;
        this.list = list;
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
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row the ListView hands back is reused, and only a null convertView inflates a new one.
        // The cast to TextView holds because simple_list_item_1 is a single TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}

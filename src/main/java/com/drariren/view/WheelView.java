/*
 * A ScrollView holding a column of fixed-height text rows, padded with offset blank rows at each
 * end and measured to show exactly 2*offset+1 rows. All selection goes through select, which
 * recolors rows, scrolls the chosen item into the middle and notifies only for user-driven
 * changes. Every scroll event reschedules scrollStopped, which snaps to the nearest row 100 ms
 * after scrolling stops. setOffset has to come before setItems, because padding rows are built
 * with the offset in force then.
 */
package com.drariren.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：中间一行是选中的项，上下各显示 offset 行。滚动停下或点一项时选中它，并通知
 * OnWheelViewListener；代码里设置选中项时不通知。
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private LinearLayout views;
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int selectedIndex = 0;
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;

    private Runnable scrollStopped = new Runnable() {
        @Override
        public void run() {
            // Example: itemHeight 120 and scrollY 250 give 2.08, rounded to index 2, then clamped
            // into the item range.
            int index = Math.round((float) getScrollY() / itemHeight);
            select(Math.max(0, Math.min(index, items.size() - 1)), true);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    public void setItems(List<String> list) {
        // Copied, so later changes to the caller's list do not reach the wheel.
        items = new ArrayList<String>(list);
        views.removeAllViews();
        // 首尾各补 offset 个空行，第一项和最后一项才能滚到中间
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            if (i >= 0 && i < items.size()) {
                textView.setText(items.get(i));
                final int index = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index, true);
                    }
                });
            }
            views.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Keeps the previous index if it still fits, otherwise takes the last item; an empty list
        // selects 0, without notifying.
        select(Math.min(selectedIndex, Math.max(items.size() - 1, 0)), false);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    /**
     * 选中文字为 item 的项
     */
    public void setSelectedItem(int item) {
        // Matched by text, so 5 finds the item "5" but not "05"; a missing value leaves the
        // selection unchanged.
        int index = items.indexOf(String.valueOf(item));
        if (index >= 0) {
            select(index, false);
        }
    }

    /**
     * 选中第 position 项
     */
    public void setSeletion(int position) {
        select(position, false);
    }

    private void select(int index, boolean notify) {
        // Compared before assignment, so selecting the current row again does not notify.
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        // Row i shows item i - offset, so the selected item sits in row index + offset.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == index + offset ? Color.BLACK : Color.LTGRAY);
        }
        // Scrolling by index rows leaves offset rows above the item, which puts it in the middle;
        // e.g. index 3 with 120 px rows scrolls to 360.
        final int y = index * itemHeight;
        // Deferred with post so the scroll runs after the current work on the UI thread, such as
        // rows just added in setItems.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, y);
            }
        });
        if (notify && changed && onWheelViewListener != null) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to 2*offset+1 rows whatever the parent asked, e.g. 360 px for offset 1
        // and 120 px rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scroll events cancel the pending snap; none is scheduled when resting exactly on the
        // selected row, so the scroll started by select ends without snapping again.
        removeCallbacks(scrollStopped);
        if (t != selectedIndex * itemHeight) {
            postDelayed(scrollStopped, 100);
        }
    }
}

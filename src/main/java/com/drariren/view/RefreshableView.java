/*
 * Wraps a child ListView in a vertical layout with a hidden header row and turns a downward drag
 * that starts at the list's top into a refresh request. Touches reach onTouch because
 * onFinishInflate registers this view as the list's touch listener. yDown holds the raw Y where
 * the pull began, with -1 meaning no pull is tracked, and refreshing blocks touches until the
 * caller runs finishRefreshing.
 */
package com.drariren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的容器：放一个 ListView，列表在顶部时下拉超过 60dp 再松开，就在主线程调用
 * PullToRefreshListener.onRefresh()，刷新完由调用方 finishRefreshing()。
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

    public interface PullToRefreshListener {
        void onRefresh();
    }

    private PullToRefreshListener listener;
    private TextView header;
    private ListView listView;
    private float yDown = -1;
    private boolean refreshing = false;
    private int pullDistance;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60dp in pixels, e.g. 180 at density 3; it is both the header height and the pull
        // threshold.
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, pullDistance));
    }

    /**
     * id 是调用的页面给这个下拉刷新的编号
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the list is looked up here; each ListView found
        // gets this listener and the last one is kept.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
                listView.setOnTouchListener(this);
            }
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /**
     * The list counts as at top when it is empty or its first row is fully below the top padding.
     */
    private boolean atTop() {
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While refreshing, every touch is consumed, so the list neither scrolls nor starts
        // another pull.
        if (refreshing) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = atTop() ? event.getRawY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began mid-list starts tracking once the list reaches the top, so the
                // pull is measured from there.
                if (yDown < 0 && atTop()) {
                    yDown = event.getRawY();
                }
                if (yDown >= 0 && event.getRawY() - yDown > 0) {
                    header.setVisibility(VISIBLE);
                    header.setText(event.getRawY() - yDown > pullDistance ? "释放立即刷新" : "下拉可以刷新");
                    // Consuming the move keeps the list from scrolling while the header is pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example at density 3: releasing more than 180 px below yDown refreshes; a
                // shorter pull only hides the header.
                boolean pulled = yDown >= 0 && event.getRawY() - yDown > pullDistance;
                yDown = -1;
                if (pulled && listener != null) {
                    refreshing = true;
                    header.setText("正在刷新…");
                    listener.onRefresh();
                    return true;
                }
                header.setVisibility(GONE);
                break;
        }
        return false;
    }
}

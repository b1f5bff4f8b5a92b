// Stand-in for XRefreshView (com.andview.refreshview.XRefreshView), which no registry here serves.
// Written from how the app calls it: a small working pull-to-refresh / load-more container.
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 刷新布局. A vertical LinearLayout around its one RecyclerView (the first XML child).
 * <ul>
 * <li>Pull down while the list is at its top: a header grows by half the finger's travel; let go
 * once it is REFRESH_HEIGHT_DP high and onRefresh(true) is called. The header stays until
 * stopRefresh().</li>
 * <li>Scroll the list to its end (or pull up a list that is at its end and not empty) with
 * setPullLoadEnable(true):
 * onLoadMore(false) is called once, and not again until stopLoadMore().</li>
 * </ul>
 */
public class XRefreshView extends LinearLayout {

    /** 头部刷新高度 */
    private static final int REFRESH_HEIGHT_DP = 50;

    private final TextView headerView;
    private final int refreshHeight;
    private final int touchSlop;
    private RecyclerView contentView;
    private XRefreshViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = Math.round(REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(Color.GRAY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (RecyclerView) getChildAt(0);
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a scroll by the user or the app counts: layout passes report dy 0.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** 刷新结束，收起头部 */
    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    /** 加载结束，允许再次加载 */
    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !refreshing && !canContentScroll(-1)) {
                    return true;
                }
                // A short list never scrolls, so pulling it up also loads more.
                if (dy < -touchSlop && !canContentScroll(1) && hasItems()) {
                    startLoadMore();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child takes the touch, e.g. an empty layout.
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    return true;
                }
                int height = Math.max(0, Math.round((ev.getY() - downY) / 2));
                setHeaderHeight(height);
                headerView.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshing) {
                    return true;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && headerView.getLayoutParams().height >= refreshHeight) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    headerView.setText("正在刷新...");
                    if (listener != null) {
                        listener.onRefresh(true);
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canContentScroll(int direction) {
        return contentView.canScrollVertically(direction);
    }

    private boolean hasItems() {
        return contentView.getAdapter() != null && contentView.getAdapter().getItemCount() > 0;
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            listener.onLoadMore(false);
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            headerView.setLayoutParams(params);
        }
    }

    /**
     * Callbacks of the refresh layout.
     */
    public interface XRefreshViewListener {

        /** Not called by this stand-in: a pull reports onRefresh(true). */
        void onRefresh();

        /** @param isPullDown true when started by pulling the header down */
        void onRefresh(boolean isPullDown);

        /** @param isSilence false when the user reached the end of the list */
        void onLoadMore(boolean isSilence);

        /** Not called by this stand-in. */
        void onRelease(float direction);

        /** Not called by this stand-in. */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }
}

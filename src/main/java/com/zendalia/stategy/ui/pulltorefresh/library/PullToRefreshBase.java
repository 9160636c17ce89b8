/*
 * A LinearLayout that stacks a header label, the subclass's list and a footer label, and turns
 * vertical drags at the list's ends into refresh requests. onInterceptTouchEvent records the down
 * point and claims a drag past the slop at an allowed end. onTouchEvent then updates the label
 * and, on a release past the threshold, calls startRefresh. The refreshing flag blocks gestures
 * until onRefreshComplete clears it.
 */
package com.zendalia.stategy.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list that refreshes when it is pulled down from its top (PULL_FROM_START) and loads more when
 * it is pulled up from its end (PULL_FROM_END). A pull longer than the threshold calls the
 * OnRefreshListener, whose getCurrentMode() tells the two apart; the label stays until
 * onRefreshComplete(). A disabled footer (no further pages) still calls the listener, which then
 * only completes.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerLabel;
    private final TextView footerLabel;
    /**
     * Pull distance in pixels that arms a refresh: 60 dp, so 120 px at density 2.
     */
    private final int threshold;
    /**
     * A drag must exceed this system slop before the gesture is taken from the list, so taps and
     * small jitters still reach the rows.
     */
    private final int touchSlop;
    /**
     * Only the start end is allowed by default, so pulling up needs setMode(PULL_FROM_END) or
     * setMode(BOTH).
     */
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * Kept after completion, so the listener can read which end triggered it during onRefresh.
     */
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private boolean footerEnabled = true;
    /**
     * The end being dragged in the current gesture, or null while the list owns the touch.
     */
    private Mode pulling;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        threshold = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLabel = label(context);
        footerLabel = label(context);
        // createRefreshableView and addHeader are overridable calls made from this constructor.
        // Their overrides run before any subclass field is set and must not rely on one.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout header = new FrameLayout(context);
        header.addView(headerLabel);
        addHeader(header);
        // The footer is added last, so it sits below the list; the header's place is left to
        // addHeader.
        addView(footerLabel);
    }

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 24, 0, 24);
        label.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the pull-down label above the list. */
    protected void addHeader(View header) {
        addView(header, 0);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getCurrentMode() {
        return currentMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isHeaderEnabled() {
        return true;
    }

    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
    }

    /** Shows the refreshing header and calls the listener, as a pull down does. */
    public void autoRefresh() {
        // Unlike a pull, this ignores mode. It does nothing while a refresh is already running.
        startRefresh(Mode.PULL_FROM_START);
    }

    /** Shows the loading footer and calls the listener, as a pull up does. */
    public void autoLoadMore() {
        startRefresh(Mode.PULL_FROM_END);
    }

    /**
     * Must be called after every onRefresh, including the no-more-pages case. Until then
     * refreshing stays true and all pulls are ignored.
     */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        headerLabel.setVisibility(GONE);
        footerLabel.setVisibility(GONE);
    }

    private void startRefresh(Mode which) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        currentMode = which;
        TextView label = which == Mode.PULL_FROM_START ? headerLabel : footerLabel;
        label.setText(which == Mode.PULL_FROM_END && !footerEnabled ? "没有更多了" : "正在加载...");
        label.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private boolean allows(Mode which) {
        return mode == Mode.BOTH || mode == which;
    }

    /**
     * An empty list counts as at the top. Otherwise the first row must be showing with its top at
     * or below the top padding, so a partly scrolled first row doesn't count.
     */
    private boolean atStart() {
        return refreshableView.getChildCount() == 0 || (refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop());
    }

    /**
     * Mirror of atStart. An empty list counts as at the end; otherwise the last item must be
     * visible with its bottom within the list's height.
     */
    private boolean atEnd() {
        int count = refreshableView.getChildCount();
        return count == 0 || (refreshableView.getLastVisiblePosition() >= refreshableView.getCount() - 1
                && refreshableView.getChildAt(count - 1).getBottom() <= refreshableView.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh every touch goes to the list, so it scrolls normally.
        if (refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded before any child acts on the gesture. It is the origin for both the
                // slop and the threshold.
                downY = ev.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // With a slop of 16 px, a 20 px drag down at the top sets pulling; the same drag
                // mid-list leaves it null and the list scrolls.
                if (dy > touchSlop && allows(Mode.PULL_FROM_START) && atStart()) {
                    pulling = Mode.PULL_FROM_START;
                } else if (dy < -touchSlop && allows(Mode.PULL_FROM_END) && atEnd()) {
                    pulling = Mode.PULL_FROM_END;
                }
                break;
            default:
                break;
        }
        // Returning true cancels the list's touch and routes the rest of the gesture to
        // onTouchEvent.
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == null || refreshing) {
            return false;
        }
        // Measured from the down point in either direction. With a 120 px threshold, a pull-up of
        // 130 px counts as far.
        boolean far = Math.abs(ev.getY() - downY) >= threshold;
        TextView label = pulling == Mode.PULL_FROM_START ? headerLabel : footerLabel;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                label.setText(far ? "松开刷新" : pulling == Mode.PULL_FROM_START ? "下拉刷新" : "上拉加载更多");
                label.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Mode which = pulling;
                pulling = null;
                label.setVisibility(GONE);
                // Only a release past the threshold refreshes; a cancel or a short release just
                // hides the label.
                if (far && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefresh(which);
                }
                return true;
            default:
                return true;
        }
    }
}

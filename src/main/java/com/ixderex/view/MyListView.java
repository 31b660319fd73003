/*
 * A ListView placed inside a ScrollView that decides during each drag whether the outer ScrollView
 * may take over. The scroll listener set up in the constructors keeps two flags. One says whether
 * the first item sits flush with the top, and the other whether the last item ends within the
 * list's height. dispatchTouchEvent compares each move with the down position and, from the drag
 * direction and those flags, allows or blocks interception by the ScrollView given to
 * setScrollView.
 */
package com.ixderex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

public class MyListView extends ListView {

    private ScrollView mScrollView;

    private int mDownY;
    private int mMoveY;
    private boolean mIsScrolledToTop = true;
    private boolean mIsScrolledToBottom = true;

    public MyListView(Context context) {
        super(context);
        init();
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //empty implementation
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both flags are cleared first so a stale true from an earlier position cannot
                // survive.
                mIsScrolledToTop = false;
                mIsScrolledToBottom = false;
                //判断是否滑到顶部
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        mIsScrolledToTop = true;
                    }
                }
                //判断是否滑到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastVisibleItemView = getChildAt(getChildCount() - 1);
                    // Using <= rather than == also counts a short list whose last row ends above
                    // the bottom edge.
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() <= getHeight()) {
                        mIsScrolledToBottom = true;
                    }
                }
            }
        });
    }

    //设置ScrollView，以维护事件分发机制
    public void setScrollView(ScrollView scrollView) {
        // This must be set before any move or up event arrives, since those cases call it without
        // a null check.
        mScrollView = scrollView;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //记录Y坐标
                mDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getAdapter() != null && getAdapter().getCount() > 0) {
                    //判断是否滑动到ListView的顶部和底部
                    mMoveY = (int) ev.getY();
                    // A larger Y means the finger moved down, pulling content toward the top.
                    // Example: down at 300 and move at 340. If the list is already at its top the
                    // ScrollView may intercept, otherwise the list keeps the drag.
                    if (mMoveY > mDownY) {
                        if (mIsScrolledToTop) {
                            mScrollView.requestDisallowInterceptTouchEvent(false);
                        } else {
                            mScrollView.requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        if (mIsScrolledToBottom) {
                            mScrollView.requestDisallowInterceptTouchEvent(false);
                        } else {
                            mScrollView.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else {
                    // With no adapter or an empty list, the ScrollView may handle the drag.
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger always hands interception back to the ScrollView.
                mScrollView.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}

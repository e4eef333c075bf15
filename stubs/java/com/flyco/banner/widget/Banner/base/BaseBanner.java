// Replacement for the banner library's base view (not served by any registry): paged items, indicator, auto scroll, item clicks.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.banner.anim.BaseAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over a list of items of type E, with a row of indicators at the bottom that follows
 * the page, scrolling on by itself. A subclass makes each page's view in
 * {@link #onCreateItemView(int)}; T is the subclass, so the setters chain.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    /** Time each page stays before the next, in milliseconds. */
    private static final long PERIOD = 5000;
    /**
     * This stub fixes the indicator colors, and the five-second period above. The library's banner
     * lets XML attributes and setters change them.
     */
    private static final int INDICATOR_SELECT_COLOR = Color.WHITE;
    private static final int INDICATOR_UNSELECT_COLOR = Color.GRAY;

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    protected Context mContext;
    protected List<E> mDatas = new ArrayList<E>();
    protected ViewPager mViewPager;
    protected int mCurrentPosition;

    private LinearLayout mIndicatorBar;
    private final List<View> mIndicators = new ArrayList<View>();
    private Class<? extends BaseAnimator> mSelectAnimClass;
    private Class<? extends BaseAnimator> mUnselectAnimClass;
    private OnItemClickL mOnItemClickL;
    private boolean mScrolling;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
                mHandler.postDelayed(this, PERIOD);
            }
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorBar = new LinearLayout(context);
        mIndicatorBar.setGravity(Gravity.CENTER);
        int padding = dp2px(8);
        mIndicatorBar.setPadding(padding, padding, padding, padding);
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicatorBar, barParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    /**
     * The view of page {@code position}, an index into {@link #mDatas}.
     */
    public abstract View onCreateItemView(int position);

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list == null ? new ArrayList<E>() : list;
        return (T) this;
    }

    /** Animation played on an indicator when its page becomes current. */
    @SuppressWarnings("unchecked")
    public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return (T) this;
    }

    /** Animation played on an indicator when its page stops being current. */
    @SuppressWarnings("unchecked")
    public T setUnselectAnimClass(Class<? extends BaseAnimator> unselectAnimClass) {
        mUnselectAnimClass = unselectAnimClass;
        return (T) this;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    /**
     * Shows the source's pages from the first one and, with more than one page, moves on by
     * itself every few seconds.
     */
    public void startScroll() {
        mHandler.removeCallbacks(mScrollTask);
        mViewPager.setAdapter(new InnerAdapter());
        mIndicatorBar.removeAllViews();
        mIndicators.clear();
        int size = dp2px(6);
        for (int i = 0; i < mDatas.size(); i++) {
            View indicator = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            mIndicatorBar.addView(indicator, lp);
            mIndicators.add(indicator);
            indicator.setBackground(indicatorDrawable(false));
        }
        mCurrentPosition = -1;
        mViewPager.setCurrentItem(0, false);
        selectIndicator(0);
        mScrolling = mDatas.size() > 1;
        if (mScrolling) {
            mHandler.postDelayed(mScrollTask, PERIOD);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds it on its page; the count starts again when it lifts.
        if (mScrolling) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mScrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mScrollTask);
                mHandler.postDelayed(mScrollTask, PERIOD);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    private void selectIndicator(int position) {
        if (position == mCurrentPosition || position >= mIndicators.size()) {
            return;
        }
        if (mCurrentPosition >= 0 && mCurrentPosition < mIndicators.size()) {
            View last = mIndicators.get(mCurrentPosition);
            last.setBackground(indicatorDrawable(false));
            play(mUnselectAnimClass, last);
        }
        View current = mIndicators.get(position);
        current.setBackground(indicatorDrawable(true));
        play(mSelectAnimClass, current);
        mCurrentPosition = position;
    }

    private void play(Class<? extends BaseAnimator> animClass, View view) {
        if (animClass == null) {
            return;
        }
        try {
            animClass.getDeclaredConstructor().newInstance().playOn(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no animator " + animClass.getName(), e);
        }
    }

    private GradientDrawable indicatorDrawable(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(selected ? INDICATOR_SELECT_COLOR : INDICATOR_UNSELECT_COLOR);
        return drawable;
    }

    private int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class InnerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = onCreateItemView(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

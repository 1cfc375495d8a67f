/*
 * An auto-scrolling ViewPager that loops endlessly by wrapping the given adapter in
 * LoopPagerAdapter. For two or more real pages, the wrapper adds a copy of the last page in front
 * and a copy of the first page at the end. LoopPageChangeListener tracks the selected position;
 * when scrolling stops on one of those copies, it jumps without animation to the matching real
 * page. setCurrentItem wraps out-of-range targets, and onMeasure gives the pager the largest
 * positive child layout height.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.cyvofen.android.slimcoach.util.LogUtils;

/**
 * 可循环滚动的ViewPager
 */
public class CircleViewPager extends AutoScrollViewPager {

    /** LOG TAG */
    private static final String TAG = CircleViewPager.class.getSimpleName();

    /** context */
    private Context context;

    /** 循环适配器 */
    private LoopPagerAdapter loopAdapter;

    /** 当前安装的循环监听器 */
    private LoopPageChangeListener loopListener;

    public CircleViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        this.initScroller();
        // Installs the looping listener even when no caller listener exists, because the jump from
        // the copy pages happens inside it.
        setOnPageChangeListener(null);
    }

    public CircleViewPager(Context context) {
        super(context);
        this.context = context;
        this.initScroller();
        setOnPageChangeListener(null);
    }

    /**
     * Replaces the pager's scroller with a ViewPagerScroller whose duration is 1500, which slows
     * page transitions.
     */
    private void initScroller() {
        ViewPagerScroller scroller = new ViewPagerScroller(context);
        //设置滑动速度
        scroller.setDuration(1500);
        //将自定义的滚动速度应用与当前view
        scroller.attachToViewPager(this);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Every adapter passed in is wrapped. Page 1 is the first real page, so the pager starts
        // there rather than on the leading copy.
        loopAdapter = new LoopPagerAdapter(adapter);
        super.setAdapter(loopAdapter);
        //默认为1，每次启动的时候就是从第二页开始
        setCurrentItem(1);
    }

    /**
     * 重写ViewPager里面的setCurrentItem方法用于控制页面的翻动，自动翻动到什么位置
     * @param item
     * @param smoothScroll
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // With three real pages the count is 5. A target of 5 first moves to page 1 and then goes
        // to page 2, the second real page.
        if (item > loopAdapter.getCount() - 1) {// 如果下一页超出了范围，则设置当前是第二页，也就是实际上数据源的第一页
            setCurrentItem(1);
            item = 2;
        }
        // With count 5, a target of -1 first moves to page 3, the last real page, and then goes to
        // page 2.
        if (item < 0) {
            // 当前移动到第一页再向左移 即：item < 0时， 设置当前item = 最后一页前一页
            setCurrentItem(loopAdapter.getCount() - 2);
            item = loopAdapter.getCount() - 3;
        }
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * 以所有子页面布局参数中的最大高度作为ViewPager的高度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only positive layout heights count. MATCH_PARENT and WRAP_CONTENT are negative, so if
        // every child uses them the given height spec is kept.
        try {
            //设置一个最高值
            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); ++i) {
                int height = getChildAt(i).getLayoutParams().height;
                if (height > maxHeight) {
                    maxHeight = height;
                }

            }
            if (maxHeight > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            // Any exception during measuring is logged and not rethrown.
            LogUtils.error(context,TAG,e.toString(),e);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces the wrapper installed by the previous call, the constructor's included.
        if (loopListener != null) {
            // Only one caller listener is active at a time; the old wrapper is removed before the
            // new one is added.
            super.removeOnPageChangeListener(loopListener);
        }
        loopListener = new LoopPageChangeListener(listener);
        super.addOnPageChangeListener(loopListener);
    }

    /**
     * 循环适配器
     *
     */
    private class LoopPagerAdapter extends PagerAdapter {
        //原始PagerAdapter
        private PagerAdapter wrapped;

        /**
         * Forwards data changes of the wrapped adapter, so the pager recounts the looped pages.
         */
        public LoopPagerAdapter(PagerAdapter wrappedAdapter) {
            this.wrapped = wrappedAdapter;
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            // An empty adapter gives 0 and a single page gives 1, with no copies. Three pages give
            // 5: the copy of page 2, pages 0 to 2, and the copy of page 0.
            return wrapped.getCount() == 0 ? 0 : wrapped.getCount() == 1 ? 1 : wrapped.getCount() + 2;// 若当前只有一项，不滚动
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With three real pages, position 0 maps to 2 and position 4 maps to 0, and any other
            // position p maps to p - 1.
            int wpos = position == 0 ? wrapped.getCount() - 1 : position == wrapped.getCount() + 1 ? 0 : position - 1;

            return wrapped.instantiateItem(container, wpos);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The wrapped adapter's destroyItem is not called. The page object must be the View
            // itself, which isViewFromObject also requires.
            container.removeView((View) object);
        }
    }

    /**
     * 自定义页面变化事件监听器
     */
    private class LoopPageChangeListener implements ViewPager.OnPageChangeListener{

        /**
         * Last selected position in wrapped-adapter terms, starting from the pager's current item
         * when the wrapper is created.
         */
        private int position;

        private OnPageChangeListener listener;

        LoopPageChangeListener(OnPageChangeListener listener) {
            this.listener = listener;
            this.position = getCurrentItem();
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            if(listener != null) {
                listener.onPageScrolled(i, v, i1);
            }
        }

        @Override
        public void onPageSelected(int i) {
            if(listener != null) {
                listener.onPageSelected(i);
            }
            this.position = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Zero or one page never loops, and the caller listener gets no state changes either.
            if (loopAdapter.getCount() == 1 || loopAdapter.getCount() == 0) {
                return;
            }
            if(listener != null){
                listener.onPageScrollStateChanged(i);
            }
            // 滚动停止时，从首尾的辅助页跳转到对应的真实页
            if (i == ViewPager.SCROLL_STATE_IDLE) {
                // With count 5, stopping on position 0 jumps to 3 and stopping on 4 jumps to 1.
                // The caller listener has already been told the state changed before this jump.
                if (position == 0) {
                    setCurrentItem(loopAdapter.getCount() - 2, false);
                }

                if (position == loopAdapter.getCount() - 1) {
                    setCurrentItem(1, false);
                }
            }
        }
    }
}

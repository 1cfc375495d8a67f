/*
 * An auto-scrolling ViewPager that loops endlessly by wrapping the given adapter in
 * LoopPagerAdapter. For two or more real pages, the wrapper puts a copy of the last page before
 * the first page and a copy of the first page after the last. LoopPageChangeListener records each
 * selected position; once scrolling goes idle on a copy, it jumps without animation to the
 * matching real page. setCurrentItem wraps targets past either end, and setAdapter starts the
 * pager on the first real page.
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

/**
 * 可循环滚动的ViewPager
 */
public class CircleViewPagerForThinMoments extends AutoScrollViewPager {

    /** LOG TAG */
    private static final String TAG = CircleViewPagerForThinMoments.class.getSimpleName();

    /** context */
    private Context context;

    /** 循环适配器 */
    private LoopPagerAdapter loopAdapter;

    /** 当前的循环监听器 */
    private LoopPageChangeListener loopListener;

    public CircleViewPagerForThinMoments(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        // Installs the looping listener even when there is no caller listener, since the jump from
        // the copy pages depends on it.
        setOnPageChangeListener(null);
    }

    public CircleViewPagerForThinMoments(Context context) {
        super(context);
        this.context = context;
        setOnPageChangeListener(null);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Page 1 of the wrapper is real page 0, so the leading copy is skipped at start.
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
        // With four real pages the count is 6. A target of 6 first moves to page 1 and then goes
        // on to page 2.
        if (item > loopAdapter.getCount() - 1) {// 如果下一页超出了范围，则设置当前是第二页，也就是实际上数据源的第一页
            setCurrentItem(1);
            item = 2;
        }
        if (item < 0) {
            // 当前移动到第一页再向左移 即：item < 0时， 设置当前item = 最后一页前一页
            setCurrentItem(loopAdapter.getCount() - 2);
            item = loopAdapter.getCount() - 3;
        }
        // With count 6, a target of -1 first moves to page 4 and then goes on to page 3.
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Each call replaces the previous wrapper.
        if (loopListener != null) {
            // Keeps a single wrapper registered, so repeated calls do not stack listeners.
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

        public LoopPagerAdapter(PagerAdapter wrappedAdapter) {
            this.wrapped = wrappedAdapter;
            // Any change in the wrapped adapter also notifies this wrapper, so the pager sees the
            // new count.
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
            // Zero real pages give 0, one gives 1, and four give 6: four real pages plus one copy
            // at each end.
            return wrapped.getCount() == 0 ? 0 : wrapped.getCount() == 1 ? 1 : wrapped.getCount() + 2;// 若当前只有一项，不滚动
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With four real pages, position 0 shows real page 3, position 5 shows real page 0,
            // and position 2 shows real page 1.
            int wpos = position == 0 ? wrapped.getCount() - 1 : position == wrapped.getCount() + 1 ? 0 : position - 1;

            return wrapped.instantiateItem(container, wpos);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the wrapped adapter must return the page View itself from
            // instantiateItem.
            container.removeView((View) object);
        }
    }

    /**
     * 自定义页面变化事件监听器
     */
    private class LoopPageChangeListener implements ViewPager.OnPageChangeListener{

        private int position;

        private OnPageChangeListener listener;

        LoopPageChangeListener(OnPageChangeListener listener) {
            this.listener = listener;
            // Starts from the pager's current item and is updated on every onPageSelected.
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
            // Nothing loops with zero or one page, so the state change is not passed on.
            if (loopAdapter.getCount() == 1 || loopAdapter.getCount() == 0) {
                return;
            }
            if(listener != null){
                listener.onPageScrollStateChanged(i);
            }
            // 滚动停止时，从首尾的辅助页跳转到对应的真实页
            if (i == ViewPager.SCROLL_STATE_IDLE) {
                // With count 6, idling on position 0 jumps to 4, the last real page, and idling on
                // 5 jumps to 1, the first real page.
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

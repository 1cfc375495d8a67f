/*
 * A ListView that measures itself tall enough for all its rows, so it can sit inside a scrolling
 * container, and that uses a transparent cache color hint.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class HeightListView extends ListView{   
    public HeightListView(Context context)   
    {   

        super(context);  
        //缓存颜色提示设为透明
        this.setCacheColorHint(0x00000000);
    }   
    public HeightListView(Context context, AttributeSet attrs) {   
        super(context,attrs);
        //缓存颜色提示设为透明
        this.setCacheColorHint(0x00000000);
    }   
    public HeightListView(Context context, AttributeSet attrs, int defStyle) {   
        super(context,attrs,defStyle);   
        //缓存颜色提示设为透明
        this.setCacheColorHint(0x00000000);
    }   
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)   
    {   
        /**
         * 使用AT_MOST和一个很大的最大值，使ListView按全部内容的高度测量，便于嵌套在滑动控件中
         */
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);   
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits that MeasureSpec
        // leaves beside its 2 mode bits. The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);   
    }
}

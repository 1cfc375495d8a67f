/*
 * Shows a recipe's step images in a swipeable pager, one prebuilt RecipeImageView per entry in
 * RecipeInfo's image list, each with its remark and a food list adapter. onCreate must fetch the
 * image and food lists before init, which builds every page up front. Only the first page loads
 * its remote image right away; the others start with a default bitmap. When a page is selected,
 * its image is loaded through the shared ImageManager if the network is up, or otherwise decoded
 * from a file in the app's files directory named from the URL. The page counter shows the current
 * position over the total.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.adapter.RecipeFoodImageListAdapter;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.BitmapUtils;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.view.RecipeImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.cache.bitmap.ImageManager;
import com.syviza.cache.bitmap.BitmapCacheBase;

@SuppressLint("HandlerLeak")
public class RecipeImageActivity extends ActivityBase {

    private ViewPager viewPager;
    private TextView mTitle;
    private TextView mPageNum;
    private TextView mPages;
    private TextView mPageNumber;
    private ImageButton mImageB;
    private ArrayList<RecipeImageView> list;
    private List<RecipeImageBean> mImageList;
    private List<Map<String, String>> mListForFoods;
    private ImageManager bmpManager;
    private ImageView mImageV;
    /**
     * Devices at most 480 pixels wide get placeholders as a view background rather than as the
     * image content.
     */
    private boolean isSmallScreen = SlimConf.getDeviceWidth() <= 480;
    /**
     * Default placeholder shared by every page except the first; it is recycled on a background
     * thread in onDestroy.
     */
    Bitmap mDefBmp = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_image_activity);
        initRes();
        mImageList = RecipeInfo.get().getRecipeImage();
        mListForFoods = RecipeInfo.get().getListForFood();
        init();
    }

    /**
     * 设置资源
     */
    void initRes() {
        mPageNum = (TextView) findViewById(R.id.pageNum);
        mPages = (TextView) findViewById(R.id.pages);
        mPageNumber = (TextView) findViewById(R.id.pageNum);
        mTitle = (TextView) findViewById(R.id.head_text);
        mImageB = (ImageButton) findViewById(R.id.back);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mTitle.setText(getResources().getText(R.string.recipe_image_title));
        mImageB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPageNum.setVisibility(View.VISIBLE);
        mPages.setVisibility(View.VISIBLE);
    }

    private void init() {
        try {
            // 没有网络
            if (!NetWork.isConnected(this)) {
                // The missing connection only triggers a notice; the pages are still built, and
                // non-first pages fall back to the saved-file path when selected.
                Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }            
            mDefBmp = BitmapCacheBase.getBitmap(this, R.drawable.recipe_default);
            // With N images the counter reads "1 / N" at start; the numerator is updated in
            // onPageSelected.
            mPages.setText(" / " + mImageList.size());
            mPageNumber.setText("1");
            // 创建RecipeImageView的list
            list = new ArrayList<RecipeImageView>();
            bmpManager = SlimApp.getImageManager();
            for (int i = 0; i < mImageList.size(); i++) {
                RecipeImageView view = new RecipeImageView(this);
                view.setListViewAdapter(new RecipeFoodImageListAdapter(this, mListForFoods));
                view.setmRemarkTv(mImageList.get(i).getRemark());
                mImageV = view.getImageV();
                try {
                    // Loading only the first image eagerly keeps memory low; every other page
                    // waits for onPageSelected to fetch its real image.
                    if(i == 0){
                        bmpManager.loadImage(mImageV, mImageList.get(i).getImage());
                    }else{
                        if(isSmallScreen) {
                            BitmapDrawable bd = new BitmapDrawable(mDefBmp);
                            mImageV.setBackgroundDrawable(bd);
                        }
                        else {
                            mImageV.setImageBitmap(mDefBmp);
                        }                        
                    }
                } catch (Exception e) {
                	// If placing the image throws, a downsampled copy of the default drawable is
                	// decoded and used, following the same small-screen choice as the normal path.
                	Bitmap bmp = getSampleBitmap();
					if(isSmallScreen) {
						BitmapDrawable bd = new BitmapDrawable(bmp);
						mImageV.setBackgroundDrawable(bd);
					}
					else {
						mImageV.setImageBitmap(bmp);
					}                    
                }
                list.add(view);
            }

            // 设置适配器
            viewPager.setAdapter(new MyAdapter());
            viewPager.setOnPageChangeListener(new MyListener());
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only the drawable's size,
     * which BitmapUtils turns into a sample size from the arguments -1 and 128*128 (16384); the
     * second decodes the pixels at that sample size.
     */
    private Bitmap getSampleBitmap()
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.recipe_default, opts);
        opts.inSampleSize = BitmapUtils.computeSampleSize(opts, -1, 128*128);
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.recipe_default, opts);
        return bmp;
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The placeholder is recycled on a separate thread after the activity is torn down, and
        // the field is cleared so it is not recycled twice.
        new Thread(new Runnable() {
            public void run() {
                if(mDefBmp != null ) {
                    mDefBmp.recycle();
                    mDefBmp = null;
                }
            }
        }).start();
    }

    class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int position) {
            try {
                // The position is zero-based, so the first page shows "1 ".
                mPageNumber.setText((position + 1) + " ");
                // This bounds check protects the list lookup against a position beyond the image
                // list.
                if (position + 1 <= mImageList.size()) {

                    String url = mImageList.get(position).getImage();
                    // 有网络加载网络图片
                    if (NetWork.isConnected(RecipeImageActivity.this)) {
                        RecipeImageView view = list.get(position);
                        bmpManager.loadImage(view.getImageV(), url);
                    } else {
                        // 根据URL检查文件是否存任
                        String filePath = RecipeImageActivity.this.getFilesDir() + "/"
                                + FileUtils.getFileName(url);
                        if (!FileUtils.isExist(filePath)) {
                            ToastManager.showNetworkNotConnected(RecipeImageActivity.this);
                        } else {
                            Bitmap bmp = BitmapFactory.decodeFile(filePath);
                            // A file that cannot be decoded gives null, in which case the
                            // placeholder stays.
                            if (bmp != null) {
                                list.get(position).getImageV().setImageBitmap(bmp);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Serves the views prebuilt in init instead of creating pages on demand: instantiateItem
     * attaches the stored view and returns that same view as the page key, which is why
     * isViewFromObject can compare by identity.
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }
    }

}

/*
 * List adapter for the meals of a diet scheme, with each row bound from one FoodSchemeDetail.
 * getView fills a cached DietSchemeHolder with a numbered title, a calorie range, the meal text,
 * and a ViewPager of food pictures. The picture URLs come from the comma-separated description,
 * and each bind builds a fresh SchemePicPagerAdapter of inflated image pages. When the scheme's
 * image string is non-empty, a banned-food bar appears; its text is built from the comma-separated
 * unit list, and its click opens BanFoodActivity with that string. The cookbook icon opens
 * CookbookDescActivity.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.FoodSchemeDetail;
import com.cyvofen.android.slimcoach.ui.view.home.BanFoodActivity;
import com.cyvofen.android.slimcoach.ui.view.home.CookbookDescActivity;
import com.cyvofen.android.slimcoach.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DietSchemeAdapter extends BaseAdapter {
    private List<FoodSchemeDetail> schemes;
    private Context context;
    /**
     * Pictures show the loading drawable while loading and on failure. They are cached in memory
     * and on disk, downsampled by powers of two, and decoded as RGB_565 at two bytes per pixel.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_fooddetails_normal_loading)
            .showImageOnLoading(R.drawable.ic_fooddetails_normal_loading).cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    public Object getItem(final int position) {
        return schemeAt(position);
    }

    public DietSchemeAdapter(Context context, List<FoodSchemeDetail> schemes) {
        super();
        this.context = context;
        this.schemes = schemes;
    }

    @Override
    public int getCount() {
        return schemes.size();
    }

    public FoodSchemeDetail schemeAt(final int position) {
        return schemes.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        DietSchemeHolder holder;
        if (convertView == null) {
            holder = new DietSchemeHolder();
            convertView = View.inflate(context, R.layout.item_diet_scheme, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.calories = (TextView) convertView.findViewById(R.id.tv_calories);
            holder.cookbookIcon = (ImageView) convertView.findViewById(R.id.iv_cookbook_description);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc_content);
            holder.banLayout = (RelativeLayout) convertView.findViewById(R.id.rly_ban);
            holder.banTitle = (TextView) convertView.findViewById(R.id.tv_ban_title);
            holder.banContent = (TextView) convertView.findViewById(R.id.tv_ban_content);
            holder.imagePager = (ViewPager) convertView.findViewById(R.id.imagesPager);
            convertView.setTag(holder);
        } else {
            holder = (DietSchemeHolder) convertView.getTag();
        }

        final FoodSchemeDetail scheme = schemeAt(position);
        // The range shown is the scheme weight minus and plus ten percent, truncated to int. A
        // weight of 333 gives 299 to 366, from 299.7 and 366.3.
        int limitedMinWeight = (int) (scheme.getWeight().intValue() * 0.9);
        int limitedMaxWeight = (int) (scheme.getWeight().intValue() * 1.1);

        // The title format receives a 1-based index, so the first row is numbered 1.
        String titleAll = String.format(context.getResources().getString(R.string.str_diet_scheme_item_title),
                position + 1, scheme.getFoodName());
        holder.title.setText(titleAll);

        String caloriesAll = String.format(context.getResources().getString(R.string.str_diet_scheme_calorie),
                limitedMinWeight, limitedMaxWeight);
        holder.calories.setText(caloriesAll);

        // Empty pieces from leading or doubled commas are dropped, so each remaining piece becomes
        // exactly one picture page.
        String[] info = scheme.getDescription().split(",");
        final ArrayList<String> data = new ArrayList<String>();
        for (int i = 0; i < info.length; i++) {
            if (!TextUtils.isEmpty(info[i])) {
                data.add(info[i]);
            }
        }
        ImageView imageView = null;
        List<View> listViews = new ArrayList<View>();
        for (int i = 0; i < data.size(); i++) {
            View v = View.inflate(context, R.layout.item_food_pic, null);
            imageView = (ImageView) v.findViewById(R.id.iv_content);
            LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Each picture fills the screen width at a 768:600 ratio. On a 1080-pixel-wide screen
            // the height is 1080 / 768 * 600 = 843.75, truncated to 843.
            imageParam.width = DeviceUtils.getScreenWidth();
            imageParam.height = (int) (imageParam.width / 768.0f * 600.0f);
            imageView.setLayoutParams(imageParam);
            ImageLoader.getInstance().displayImage(data.get(i), imageView, imageOptions);
            listViews.add(v);
        }

        // The pager gets the same width and height as its pages, so each page fills it exactly.
        FrameLayout.LayoutParams contentParam = (FrameLayout.LayoutParams) holder.imagePager.getLayoutParams();
        contentParam.width = DeviceUtils.getScreenWidth();
        contentParam.height = (int) (contentParam.width / 768.0f * 600.0f);
        holder.imagePager.setLayoutParams(contentParam);
        // A new pager adapter is built on every bind, replacing the pages a reused row still
        // holds.
        SchemePicPagerAdapter pagerAdapter = new SchemePicPagerAdapter(listViews);
        holder.imagePager.setAdapter(pagerAdapter);

        // The ban text is only rewritten when there is a ban string. Otherwise a reused row may
        // keep old text, but the whole ban bar is hidden below.
        if (scheme.getImage() != null && !TextUtils.isEmpty(scheme.getImage())) {
            // The ban text format gets the first entry of the comma-separated unit list and the
            // number of entries. For "a,b,c" these are "a" and 3.
            String[] picIds = scheme.getUnit().split(",");
            if (picIds.length > 0) {
                String banIndex = String.format(context.getResources().getString(R.string.str_diet_scheme_ban_content),
                        picIds[0], picIds.length);
                holder.banContent.setText(banIndex);
            }
        }
        holder.descText.setText(scheme.getMealType());
        if (scheme.getImage() != null && !TextUtils.isEmpty(scheme.getImage())) {
            holder.banLayout.setVisibility(View.VISIBLE);
        } else {
            holder.banLayout.setVisibility(View.GONE);
        }

        holder.banLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check is repeated at click time. The image string itself is passed on as the
                // banFoodIds extra.
                if (scheme.getImage() != null && !TextUtils.isEmpty(scheme.getImage())) {
                    MobclickAgent.onEvent(context, "clk_forbid");
                    Intent intent = new Intent(context, BanFoodActivity.class);
                    intent.putExtra("banFoodIds", scheme.getImage());
                    context.startActivity(intent);
                }

            }
        });

        holder.cookbookIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent desIntent = new Intent(context, CookbookDescActivity.class);
                context.startActivity(desIntent);
            }
        });
        return convertView;
    }

    private static class DietSchemeHolder {
        public TextView title;
        public TextView calories;
        public ImageView cookbookIcon;
        public TextView descText;
        public RelativeLayout banLayout;
        public TextView banTitle;
        public TextView banContent;
        public ViewPager imagePager;
    }

    /**
     * Pager adapter over a fixed list of already inflated page views, where each page's view also
     * serves as its key object.
     */
    class SchemePicPagerAdapter extends PagerAdapter {
        // 界面列表
        private List<View> pages;

        public SchemePicPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // A view can have only one parent, so a page still attached elsewhere is detached
            // first; addView would throw otherwise.
            ViewGroup p = (ViewGroup) pages.get(position).getParent();
            if (p != null) {
                p.removeView(pages.get(position));
            }

            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Comparing by identity works because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }
    }
}

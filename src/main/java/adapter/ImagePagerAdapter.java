/*
 * Pages through drawable resources, building one plain ImageView per page on demand and removing
 * it when the pager drops that page. Each page's view is returned as its own key, which is why
 * isViewFromObject compares by identity. setImageResIds does not notify the pager, so callers must
 * do that after changing the ids.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImagePagerAdapter extends PagerAdapter {

    private int[] imageResIds;
    private Context context;

    public ImagePagerAdapter(Context context, int[] imageResIds) {
        this.context = context;
        setImageResIds(imageResIds);
    }

    public int[] getImageResIds() {
        return imageResIds;
    }

    public void setImageResIds(int[] imageResIds) {
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        // A null id array gives zero pages.
        return imageResIds != null ? imageResIds.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(imageResIds[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

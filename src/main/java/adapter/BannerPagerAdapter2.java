/*
 * Supplies banner pages, one ImageView per URL in imageUrls, for a pager built on
 * pager.BannerBaseAdapter. getView reuses a passed-in view or inflates the banner layout, then
 * loads the URL through the shared ImageLoader with the options built in the constructor. Tapping
 * a page records the page's measured size in ShowNetImagesActivity and then opens it with the
 * whole URL list and the tapped index.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.ShowNetImagesActivity;

import java.util.List;

public class BannerPagerAdapter2 extends pager.BannerBaseAdapter {
	private static final String TAG = BannerPagerAdapter2.class.getSimpleName();
	private Context context; // 上下文
	private List<String> imageUrls;
	private DisplayImageOptions imageOptions; // 图片加载器配置
	
	public BannerPagerAdapter2(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;

		// The placeholder is shown both while loading and on failure; RGB_565 and power-of-two
		// sampling keep decoded bitmaps small, and results are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_home_banner_placeholder)
			.showImageOnLoading(R.drawable.ic_home_banner_placeholder)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public List<String> getImageUrls() {
		return imageUrls;
	}
	
	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero pages, so the pager shows nothing rather than failing.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A reused view must be the same ImageView type the banner layout inflates, because it is
		// cast directly.
		ImageView item = (ImageView) convertView;
		if (item == null) {
			item = (ImageView) View.inflate(context,
					R.layout.item_thin_moments_detail_banner, null);
		}
		String picUrl = imageUrls.get(position);
		ImageLoader.getInstance().displayImage(picUrl, item, imageOptions);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size is set before the activity starts so that the viewer can read it as
				// soon as it opens.
				ShowNetImagesActivity.setImageSize(
					new ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight()));
				ShowNetImagesActivity.startWithListAtSite(context, imageUrls, position);
			}
		});
		return item;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes a ViewPager treat every page as removed after
		// notifyDataSetChanged, so all pages are rebuilt from the current imageUrls.
		return PagerAdapter.POSITION_NONE;
	}
}

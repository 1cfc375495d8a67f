/*
 * Binds recommended apps into the rows that DetailInfoAdapter builds, which is constructed here
 * with false. For each position it loads the app image into the holder's icon, sets the name, and
 * shows the description in the detail text.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.RecommendApps;

import java.util.List;

/**
 * 推荐应用列表适配器。
 */
public class RecommendAppsAdapter extends DetailInfoAdapter<RecommendApps> {

	public RecommendAppsAdapter(Context context, List<RecommendApps> d) {
		super(context, d, false);
	}

	/**
	 * 配置图片载入的相关参数
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_network_error)
			.showImageOnLoading(R.drawable.ic_none_picture)
			.showImageForEmptyUri(R.drawable.ic_none_picture).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	@Override
	public void bindItem(int position, DetailHolder holder) {
		
		// A null entry skips binding, so a recycled row keeps whatever it showed before.
		RecommendApps recommendApps = items.get(position);
		if (recommendApps != null) {
			ImageLoader.getInstance().displayImage(recommendApps.getImagePath(),
					holder.icon, imageOptions);
			holder.nameText.setText(recommendApps.getName());
			// Visibility is set on every bind rather than relying on the row's earlier state.
			holder.detailText.setVisibility(View.VISIBLE);
			holder.detailText.setText(recommendApps.getDescription());
		}
	}
}

/*
 * Shows a list of image URLs as MaskImageViews loaded through Universal Image Loader. A single
 * image is shown large, four images fill a 2x2 grid (or three columns when the type equals TAG58),
 * and any other count fills rows of three. Cell sizes come from the width recorded on the first
 * onMeasure. If the URLs arrive before that, only an empty placeholder is added, and onMeasure
 * calls setImageUrls again once the width is known. Each cell's tag holds its index, which onClick
 * passes to the listener.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.view.record.ThinMomentsDetailActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * [多个图片显示控件]     </BR>
 */
public class MultiImageView extends LinearLayout implements OnClickListener {
	/**
	 * Three cells and two gaps fill the width: with a width of 300 and spacing of 15, each cell is
	 * 90.
	 */
	private int imageSize; // ImageView的size，每个宫格的大小
	/**
	 * Two thirds of the width: 200 for a width of 300.
	 */
	private int singleImageSize; // 单张图片 的宽度
	private int spacing; // 宫格间距，也是imageView的margin

	private int measuredWidth; // 本view的实际宽度
	private List<String> imageUrls; // 图片url集合
	private String type;

	/**
	 * Carries a right margin of spacing. lastColumnParams has none, so a row's last cell ends
	 * flush.
	 */
	private LayoutParams imageParams; // 每个ImageView的宽高布局

	private LayoutParams singleImageParams; // 只有一张图片情况下的ImageView的宽高布局

	private LayoutParams lastColumnParams; // 每行最后一列ImageView的布局

	/**
	 * 每行三列
	 */
	public static final int COLUMN_COUNT = 3;

	private OnItemImageClickListener onItemImageClickListener; // imageView的点击事件

	private LayoutParams rowParams; // 每行的布局;

	/**
	 * Shows the same placeholder while loading and on failure. Images are cached in memory and on
	 * disk, subsampled by powers of two, and decoded as RGB_565, which uses half the bytes per
	 * pixel of ARGB_8888.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_nine_article_default)
			.showImageOnLoading(R.drawable.ic_nine_article_default).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

	public MultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// All three constructors end here.
		initSpacing();
	}

	// 点击事件需要自己实现
	public void setOnItemImageClickListener(OnItemImageClickListener listener) {
		this.onItemImageClickListener = listener;
	}

	public MultiImageView(Context context) {
		this(context, null);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initSpacing() {
		// In the layout editor, spacing stays 0 and AppRoot is not used.
		if (isInEditMode()) {
			return;
		}
		spacing = ViewUtil2.dpToPx(AppRoot.getContext(), 5.0F);
	}

	// 加载数据
	public void setImageUrls(List<String> imageUrls) {
		// Null is rejected, while an empty list is accepted and lays out no images.
		if (imageUrls == null) {
			throw new IllegalArgumentException("imageUrls should not be NULL...");
		}
		this.imageUrls = imageUrls;

		// Before a width is known, the sizes and params stay unset and layoutImages only adds a
		// placeholder.
		if (measuredWidth > 0) {
			imageSize = (measuredWidth - 2 * spacing) / 3;
			singleImageSize = measuredWidth * 2 / 3;
			updateLayoutParams();
		}

		layoutImages();
	}

	/**
	 * Also records the type that selects the TAG58 layouts. The one-argument overload, which
	 * onMeasure uses, keeps the previous type.
	 */
	public void setImageUrls(List<String> imageUrls, String type) {
		if (imageUrls == null) {
			throw new IllegalArgumentException("imageUrls should not be NULL...");
		}
		this.imageUrls = imageUrls;
		this.type = type;

		if (measuredWidth > 0) {
			imageSize = (measuredWidth - 2 * spacing) / 3;
			singleImageSize = measuredWidth * 2 / 3;
			updateLayoutParams();
		}

		layoutImages();
	}

	private void updateLayoutParams() {
		singleImageParams = new LayoutParams(singleImageSize, LayoutParams.WRAP_CONTENT);
		lastColumnParams = new LayoutParams(imageSize, imageSize);
		imageParams = new LayoutParams(imageSize, imageSize);
		imageParams.setMargins(0, 0, spacing, 0);

		rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private void layoutImages() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.removeAllViews();
		// No width yet: an empty View stands in until onMeasure records the width and rebuilds.
		if (measuredWidth == 0) {
			addView(new View(getContext()));
			return;
		}

		if (imageUrls == null || imageUrls.isEmpty()) {
			return;
		}
		if (imageUrls.size() == 1) {
			// 一张图片的情况
			addView(createImageView(0, false));
		} else {
			int columnCount = 3; // 列数
			int rowCount = 0;// 行数
			int count = imageUrls.size();
			// Four images use two rows: 2 + 2 by default, or 3 + 1 when the type equals TAG58.
			if (count == 4) {
				// 四张图片的情况特殊处理
				if(ThinMomentsDetailActivity.TAG58.equals(type)){
					columnCount = 3;
					rowCount = 2;
				}else{
					columnCount = 2;
					rowCount = 2;
				}
				
			} else {
				// 计算行数
				rowCount = count / COLUMN_COUNT + (count % COLUMN_COUNT == 0 ? 0 : 1);
			}
			// 宫格放置规则
			for (int i = 0; i < rowCount; i++) {
				LinearLayout rowLayout = new LinearLayout(getContext());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setLayoutParams(rowParams);
				if (i != rowCount - 1) {
					rowLayout.setPadding(0, 0, 0, spacing);// 除去最后一行，padding
															// spacing
				}
				addView(rowLayout);
				// With 2 columns, row 1 holds positions 2 and 3.
				int rowOffset = i * columnCount;// 行偏移
				for (int j = 0; j < columnCount; j++) {
					int position = j + rowOffset;
					// A short last row stops at the final URL instead of adding empty cells.
					if (position < imageUrls.size()) {
						ImageView imageView = createImageView(position, true);
						// The last column drops the right margin. With 2 columns, the second cell
						// of each row gets it.
						if (j == columnCount - 1) {
							imageView.setLayoutParams(lastColumnParams);
						}
						rowLayout.addView(imageView);
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * 创建imageView
	 * 
	 * @param position
	 *            图片url在集合中的位置
	 * @param isMultiImage
	 *            true表示多张图片的情况，false表示一张图片情况
	 * @return
	 */
	private ImageView createImageView(int position, final boolean isMultiImage) {
		final String url = imageUrls.get(position);
		ImageView imageView = new MaskImageView(getContext());

		if (isMultiImage) {
			// 多张图片，全部按照1:1的尺寸方式
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(imageParams);
		} else {
			// A single image with type TAG58 uses the square grid cell. Otherwise it is two thirds
			// of the width wide, and its height follows the image's aspect ratio up to
			// singleImageSize.
			if(ThinMomentsDetailActivity.TAG58.equals(type)){
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(imageParams);
			}else{
				// 一张图片，根据图片的比例显示，改变显示的大小
				imageView.setAdjustViewBounds(true);// 设置view可以自适应图片的显示高度
				imageView.setScaleType(ImageView.ScaleType.FIT_START);
				imageView.setMaxHeight(singleImageSize);
				imageView.setLayoutParams(singleImageParams);
			}
			
		}
		// onClick reads this index back.
		imageView.setTag(position);// 设置位置
		// The same URL appearing twice gives two views with one id.
		imageView.setId(url.hashCode());// 设置View的id，以便下载图片回来，对位的使用
		imageView.setOnClickListener(this);
		String thumbnailUrl = getThumbnailUrl(url, isMultiImage);
		ImageLoader.getInstance().displayImage(thumbnailUrl, imageView, displayOptions);
		return imageView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is recorded only once; later measure passes with a different width do not
		// resize the cells.
		if (measuredWidth == 0) {
			int measuredWidth = resolveSize(widthMeasureSpec);
			if (measuredWidth > 0) {
				this.measuredWidth = measuredWidth;
				// Measured before the pictures are given (a post still loading), the width is kept for them.
				if (imageUrls != null) {
					setImageUrls(imageUrls);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressWarnings("deprecation")
	private int resolveSize(int sizeMeasureSpec) {
		int resultSize = 0;
		int specMode = View.MeasureSpec.getMode(sizeMeasureSpec);
		int specSize = View.MeasureSpec.getSize(sizeMeasureSpec);
		switch (specMode) {
		// UNSPECIFIED yields 0, so the width stays unrecorded and the placeholder remains until a
		// pass with a bounded spec.
		case View.MeasureSpec.UNSPECIFIED:

			resultSize = 0;

			break;
		case View.MeasureSpec.AT_MOST:

			resultSize = specSize;

			break;
		case View.MeasureSpec.EXACTLY:
			resultSize = specSize;
			break;
		}
		return resultSize;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks are ignored. Both branches below report the cell's tag index.
		if (onItemImageClickListener == null)
			return;
		if (imageUrls.size() == 1) {
			onItemImageClickListener.onItemImageClick(v, (Integer) v.getTag());
		} else {
			onItemImageClickListener.onItemImageClick(v, (Integer) v.getTag());
		}
	}

	public static interface OnItemImageClickListener {
		void onItemImageClick(View view, int index);
	}

	public static String getThumbnailUrl(String url, boolean isMultiImage) {
		return url + (isMultiImage && url.contains("http://") ? "-9thumb" : "");
	}

}

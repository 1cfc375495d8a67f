/*
 * Shows a list of image URLs as children of a vertical LinearLayout: one large image, or rows of
 * square thumbnails. The width is unknown until the first measure pass. onMeasure records
 * containerWidth and, if URLs were already given, calls setImageUrls again so sizes and layout
 * params are computed and the children rebuilt. setImageUrls derives the thumbnail size and
 * single-image width, then rebuildViews lays out the rows. createImageView loads each URL through
 * ImageLoader with a size suffix from getThumbnailUrl and tags the view with its list index, which
 * onClick passes to the listener.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.view.record.ThinMomentsDetailActivity;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * 直接继承自LinearLayout，使其支持wrap_content特性。
 * 多图按照九宫格的形式展示，根据不同的图片个数显示不同的布局。
 *
 */
public class MultiImageViewOfMoments extends LinearLayout implements View.OnClickListener {

	/** 控件自身的宽度，在LayoutParams为wrapContent的情况下，用来响应onMeasure动作，指导children View 的摆放（GridView组合 or 单张大图）*/
	private int containerWidth;

	/** 列数. 每行显示的图片数量，在显示不同数量的图片时，需要用到 */
	public static final int COLUMN_COUNT = 3;

	/** 图片之间的间距 */
	private int spacing;

	/** 单个 ImageView 的宽高 ,当只有1张图片时指单张imageview的宽度，其他指正方形边长（多大大组合时）*/
	private int imageSize, singleImageWidth;

	/** 直接Add到 MultiImageView 中的 ImageView（每行一个LinearLayout） 的布局参数 */
	private LinearLayout.LayoutParams rowParams;

	/** ImageView的布局参数 */
	private LinearLayout.LayoutParams singleImageParams, imageParams;

	/** 最后一列 ImageView 的 LayoutParams */
	private LinearLayout.LayoutParams lastColumnParams;
	
	/** imageView 数据源，用于 Image Loader 加载图片 */
	private List<String> imageUrls;

	/** 显示类型，用于决定多图的排列方式 */
	private String imageType;

	/**
	 * 图片单击事件回调，position 为图片在 imageUrls 中的下标
	 */
	private OnItemImageClickListener onItemImageClickListener;

	/**
	 * The one- and two-argument constructors delegate here with 0, so initSpacing runs for every
	 * way the view is created.
	 */
	public MultiImageViewOfMoments(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initSpacing();
	}

	/**
	 * 设置图片单击事件回调
	 * @param onItemImageClickListener
	 */
	public void setOnItemImageClickListener(OnItemImageClickListener onItemImageClickListener) {
		this.onItemImageClickListener = onItemImageClickListener;
	}

	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.ic_nine_article_default)
					.showImageOnLoading(R.drawable.ic_nine_article_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(10))
					.build();

	public MultiImageViewOfMoments(Context context) {
		this(context, null, 0);
	}

	public MultiImageViewOfMoments(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化图片间距（5dp）
	 */
	private void initSpacing() {
		if(!isInEditMode()) {
			// In edit mode (layout preview) spacing stays 0 and AppRoot's context is never
			// touched.
			spacing = ViewUtil2.dpToPx(AppRoot.getContext(), 5.0F);
		}
	}

	/**
	 * 设置图片
	 * @param imageUrls
	 */
	public void setImageUrls(List<String> imageUrls) {
		if (imageUrls == null) {
			throw new IllegalArgumentException("imageUrls should not be NULL...");
		}
		// This overload leaves any earlier imageType in place; only the two-argument overload
		// changes it.
		this.imageUrls = imageUrls;

		if (containerWidth > 0) {
			// Two gaps sit between three columns, e.g. containerWidth 1080 and spacing 15 give
			// (1080 - 30) / 3 = 350 px squares, and the single image is 1080 * 2 / 3 = 720 px
			// wide.
			imageSize = (containerWidth - spacing * 2) / COLUMN_COUNT;
			singleImageWidth = containerWidth * 2 / 3;
			// The params must exist before rebuildViews runs, because createImageView assigns
			// them; while the width is still 0 they are skipped and rebuildViews adds only a
			// placeholder.
			computeLayoutParams();
		}

		rebuildViews();
	}

	/**
	 * 设置图片及显示类型
	 * @param imageUrls
	 * @param imageType
	 */
	public void setImageUrls(List<String> imageUrls, String imageType) {
		if (imageUrls == null) {
			throw new IllegalArgumentException("imageUrls should not be NULL...");
		}
		this.imageUrls = imageUrls;
		// rebuildViews reads imageType only when there are exactly four images.
		this.imageType= imageType;
		if (containerWidth > 0) {
			imageSize = (containerWidth - spacing * 2) / COLUMN_COUNT;
			singleImageWidth = containerWidth * 2 / 3;
			computeLayoutParams();
		}

		rebuildViews();
	}

	/**
	 * 计算图片与图片间距
	 */
	private void computeLayoutParams() {
		singleImageParams = new LayoutParams(singleImageWidth,
				LayoutParams.WRAP_CONTENT);
		// The last column uses the same square but no right margin, so a full row fits exactly: 3
		// * 350 + 2 * 15 = 1080.
		lastColumnParams = new LayoutParams(imageSize, imageSize);
		imageParams = new LayoutParams(imageSize, imageSize);
		imageParams.setMargins(0, 0, spacing, 0);
		rowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 构建显示的view
	 */
	private void rebuildViews() {
		setOrientation(VERTICAL);
		// Every call discards the previous children, so each image is created and requested from
		// the loader again.
		removeAllViews();

		if (containerWidth == 0) {
			// Before the width is known, an empty placeholder child keeps the layout measurable so
			// onMeasure can capture the width and rebuild.
			addView(new View(getContext()));
		} else if (imageUrls == null || imageUrls.isEmpty()) {
			return;
		} else if (imageUrls.size() == 1) {
			// 只有一张图片时显示单张大图
			addView(createImageView(0, false));
		} else {
			int imageCount = imageUrls.size();
			int columns;
			int rows;
			// 根据图片数量确定行列数
			if(imageCount == 4) { // 4张2x2显示（详情页为 3 列）
				// On the detail page four images use three columns: indices 0 to 2 fill row 0 and
				// index 3 starts row 1.
				if (ThinMomentsDetailActivity.TAG58.equals(imageType)) {
					columns = 3;
					rows = 2;
				} else {
					rows = 2;
					columns = 2;
				}
			} else {
				columns = COLUMN_COUNT;
				// This is a ceiling division: 7 images give 2 + 1 = 3 rows, and 6 images give
				// exactly 2.
				rows = imageCount / COLUMN_COUNT
						+ (imageCount % COLUMN_COUNT == 0 ? 0 : 1);
			}

			for (int rowCursor = 0; rowCursor < rows; rowCursor++) {
				LinearLayout rowLayout = new LinearLayout(getContext());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setLayoutParams(rowParams);
				if (rowCursor != rows - 1) {
					// Bottom padding on every row except the last gives vertical gaps the same
					// size as the horizontal margins.
					rowLayout.setPadding(0, 0, 0, spacing);
				}

				addView(rowLayout);
				int columnCount = columns;
				for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
					// Maps row and column to a list index, e.g. with 2 columns, row 1 column 0 is
					// index 2; slots past the end stay empty, so the last row may be partial.
					int cursor = (rowCursor * columns) + columnCursor;
					if (cursor < imageUrls.size()) {
						ImageView view = createImageView(cursor, true);
						// Only the column's final slot drops the margin; the last image of a
						// partial row keeps its right margin.
						if (columnCursor == (columnCount - 1)) {
							view.setLayoutParams(lastColumnParams);
						}
						rowLayout.addView(view);
					}
				}
			}
		}
	}

	/**
	 * 创建图片
	 * @param i
	 * @param lpFull
	 * @return
	 */
	private ImageView createImageView(int i, boolean lpFull) {
		// i must be a valid index into imageUrls.
		String url = imageUrls.get(i);

		final RoundImageView imageView;
		if(lpFull) {
			imageView = new RoundImageView(getContext());
			imageView.setCurrRound(10);
			imageView.setCurrMode(2);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Grid images are rounded, centre-cropped squares loaded with the 200x200 thumbnail
			// suffix.
			imageView.setLayoutParams(imageParams);
			// 使用Image Loader之后可自己根据实际情况进行缓存处理
			ImageLoader.getInstance().displayImage(getThumbnailUrl(url, true), imageView);
		} else {
			imageView = new RoundImageView(getContext());
			imageView.setCurrMode(0);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			// With adjustViewBounds the height follows the image's aspect ratio but is capped at
			// the width, so the single image is at most a square.
			imageView.setMaxHeight(singleImageWidth);
			imageView.setLayoutParams(singleImageParams);

			final RoundImageView target = imageView;

			// Shows the default drawable while loading and on failure or cancel, and rounds the
			// corners of a loaded bitmap before setting it.
			final ImageLoadingListener loadingListener = new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					target.setImageResource(R.drawable.ic_nine_article_default);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					target.setImageResource(R.drawable.ic_nine_article_default);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Bitmap bitmap = ImageUtils.toRoundCorner(loadedImage, 10);
					target.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					target.setImageResource(R.drawable.ic_nine_article_default);
				}
			};
			ImageLoader.getInstance().displayImage(getThumbnailUrl(url, false), imageView, loadingListener);
		}

		// The tag holds the list index read back in onClick; the id comes from the URL's hash, so
		// repeated URLs share an id.
		imageView.setTag(i);
		imageView.setId(url.hashCode());
		imageView.setOnClickListener(this);
		return imageView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Only the first positive width is captured; later width changes do not recompute the
		// sizes.
		if (containerWidth == 0) { //获取控件自身宽度，响应onMeasure，以便计算每个children View 摆放样式
			int measureWidth = measureSpecToSize(widthMeasureSpec);
			if(measureWidth>0) {
				containerWidth = measureWidth;
				// With no imageUrls yet, sizes are computed when setImageUrls is called later.
				if (imageUrls != null) {
					// Re-entering setImageUrls builds the children before super.onMeasure measures
					// them in the same pass.
					setImageUrls(imageUrls); //重新设置
				}
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 通过MeasureSpec 获取控件宽度
	 * @param measureSpec
	 * @return
	 */
	private int measureSpecToSize(int measureSpec) {
		// EXACTLY and AT_MOST yield the given size; UNSPECIFIED stays 0.
		int size = MeasureSpec.getSize(measureSpec);
		int mode = MeasureSpec.getMode(measureSpec);

		int result = 0;

		switch (mode){
			case MeasureSpec.EXACTLY:
				result = size;
				break;
			case MeasureSpec.AT_MOST:
				result =  size;
				break;
		}

		return result;
	}

	/**
	 * 图片点击回调
     */
	@Override
	public void onClick(View v) {
		if (onItemImageClickListener != null) {
			if(imageUrls.size()==1){
				onItemImageClickListener.onItemClick(v, (Integer) v.getTag());
			}else{
				onItemImageClickListener.onItemClick(v, (Integer) v.getTag());
			}
		}
	}

	/**
	 * 创建缩略图片的url
	 *
	 * @param bitmap
	 * @param isGridview
     * @return
     */
	public static String getThumbnailUrl(String bitmap, boolean isGridview) {
		if (isGridview) {
			return bitmap	+ (bitmap.contains("http://") ? "?imageView2/0/w/200/h/200" : "");
		}else {
			return bitmap+ (bitmap.contains("http://") ? "?imageView2/0/w/400/h/400" : "");
		}

	}

	/**
	 * 图片点击监听
     */
	public static interface OnItemImageClickListener {
		/**
		 * position is the image's index in the list given to setImageUrls.
		 */
		public void onItemClick(View view, int position);
	}
}

/*
 * Fills a list of operation articles and ad items, picking one of two row layouts from each item's
 * showType and reusing a row only when its cached holder has the same view type. getView inflates
 * or reuses a row and its ArticleViewHolder, then bindArticle fills it. Ad items show title, image
 * and an ad badge. Normal items show date, page-view count, an optional star and a new badge. Star
 * state and title colour depend on OperationManager values read for the article's nid, together
 * with the source given at construction.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

import api.OperationManager;

/**
 * 文章列表适配器（兼容正常类型文章和广告类型文章）
 */
public class ArticleAdapter extends GenericListAdapter<OperationArticle> {

    private static final String TAG = ArticleAdapter.class.getSimpleName();
    /**
     * Compared with "jfzs", "lizhi" and "ydtj" to decide whether stars can show, and passed with
     * the nid to OperationManager.getOperationValue to pick the title colour.
     */
    private final String source;  // 文章来源，根据不同来源配置最新的收藏、阅读信息

    // 文章共有5种样式，用于适配器重用
    private static final int viewTypeCount = 5;

    /**
     * Small-image options: a neutral placeholder while loading or for an empty URI, and a
     * network-error image on failure; RGB_565 uses two bytes per pixel and IN_SAMPLE_POWER_OF_2
     * downsamples by powers of two to save memory.
     */
    private final DisplayImageOptions optionsNoPicture = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error)
            .showImageOnLoading(R.drawable.ic_none_picture)
            .showImageForEmptyUri(R.drawable.ic_none_picture)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Same caching and decoding as optionsNoPicture, but with the big-image background as
     * placeholder; used for view type 0 rows.
     */
    private final DisplayImageOptions optionsBigImage = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error)
            .showImageOnLoading(R.drawable.bg_discover_big_image)
            .showImageForEmptyUri(R.drawable.bg_discover_big_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public ArticleAdapter(Context context, List<OperationArticle> articles, String source) {
        super(context, articles);
        this.source = source;
    }

    @Override
    public void setItems(List items) {
        super.setItems(items);
    }
    @Override
    public OperationArticle getItem(int position) {
        return getArticle(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: showType 1 gives type 0 (item_article_1 layout), and showType 3 gives type 2.
        int showType = items.get(position).getShowType();
        // 视图类型为showType减1
        return showType - 1;
    }

    /**
     * Position 1 returns element 0, so position 0 is out of range for this method.
     */
    public OperationArticle getArticle(int position) {
        // 传入的位置比数据下标多1
        return items.get(position-1);
    }
    @Override
    public int getViewTypeCount() {
        // getItemViewType returns showType - 1, so showType must be 1 to 5 to stay within the 0 to
        // 4 range this count allows.
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ArticleViewHolder holder;
        // A recycled row is reused only if its holder was built for the same view type, because
        // different types use different layouts. Any non-null view must carry an ArticleViewHolder
        // tag, since the cast is unchecked.
        if (view != null && viewType == ((ArticleViewHolder) view.getTag()).viewType) {
            holder = (ArticleViewHolder) view.getTag();
        } else {
            // Type 0 gets item_article_1; types 1 to 4 share item_article_2 and differ only in how
            // bindArticle treats the icon.
            switch (viewType) {
                case 0:
                    view = ViewUtil2.inflateView(R.layout.item_article_1);
                    break;
                default:
                    view = ViewUtil2.inflateView(R.layout.item_article_2);
                    break;
            }
            holder = new ArticleViewHolder(view, viewType);
            view.setTag(holder);
        }

        bindArticle(position, holder);
        return view;
    }

    private void bindArticle(int position, ArticleViewHolder holder) {
        OperationArticle article = items.get(position);
        // For ad items the title, its colour, the new badge and the icon image are set again; the
        // date text keeps what the recycled row held. The date is INVISIBLE so it still takes up space.
        if (article.isIflytekAD()) {
            holder.titleView.setText(article.getTitle());
            holder.titleView.setTextColor(context.getResources().getColor(
                    article.getShowType() == 1 ? R.color.white : R.color.text_title));
            holder.newBadge.setVisibility(View.GONE);
            if (holder.viewType == 0) {
                ImageLoader.getInstance().displayImage(article.getBigImage(), holder.icon, optionsBigImage);
            } else {
                ImageLoader.getInstance().displayImage(article.getSmallImage(), holder.icon, optionsNoPicture);
            }
            holder.icon.setVisibility(View.VISIBLE);
            holder.star.setVisibility(View.GONE);
            holder.pvView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.INVISIBLE);
            if (holder.adBadge != null) {
                holder.adBadge.setVisibility(View.VISIBLE);
            }
        } else {
            holder.dateView.setVisibility(View.VISIBLE);
            if (holder.adBadge != null) {
                holder.adBadge.setVisibility(View.GONE);
            }
            LogUtils.debug(TAG,position+"=================");
            LogUtils.debug(TAG,article+"=================");
            holder.titleView.setText(article.getTitle());
            holder.dateView.setText(TimeUtils.getRelativeDayName(article.getDate()));
            holder.pvView.setText(NumberUtils.formatCount(article.getPv()));
            holder.star.setVisibility(View.GONE);

            // Stars are considered only for these three sources. A star value of 2 shows the
            // filled star unless the stored value for nid and type is 2, in which case it falls to
            // the empty star. Any other nonzero star shows the empty star, and 0 leaves it hidden.
            // Example: star 2 with stored value 2 gives the empty star.
            if ("jfzs".equals(source)
                    ||"lizhi".equals(source)
                    ||"ydtj".equals(source)) {
                if (2 == article.getStar() && 2 != OperationManager.getOperationValue(article.getNid(), article.getType())) {
                    holder.star.setImageResource(R.drawable.ic_discover_star);
                    holder.star.setVisibility(View.VISIBLE);
                } else if (0 != article.getStar()) {
                    holder.star.setVisibility(View.VISIBLE);
                    holder.star.setImageResource(R.drawable.ic_discover_star_null);
                }
            }

            // The badge is reset first so a recycled row never keeps it.
            holder.newBadge.setVisibility(View.GONE);
            // showType 1 rows always get white titles. Other rows get the sub-body colour when
            // OperationManager holds a nonzero value for this nid and source, and the title colour
            // otherwise.
            if (article.getShowType() == 1) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                if (0 != OperationManager.getOperationValue(article.getNid(), source)) {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.text_sub_body));
                } else {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.text_title));
                    // This reads the date text set above, so it must stay after that setText. Only
                    // the row at position 0 can get the new badge, and only when its date reads as
                    // today.
                    if ("今天".equals(holder.dateView.getText().toString())
                            && position==0) {
                        // 首篇文章在当天发布时显示最新标记
                        holder.newBadge.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Type 0 loads the big image and leaves icon visibility alone. Types 1 and 2 show the
            // icon and load the small image. Types 3 and 4 hide the icon so the text takes its
            // space. Visibility is set per type because rows of one type can be reused for ad and
            // normal items alike.
            switch (holder.viewType) {
                case 0:
                    ImageLoader.getInstance().displayImage(article.getBigImage(), holder.icon, optionsBigImage);
                    break;
                case 1:
                    holder.icon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(article.getSmallImage(), holder.icon, optionsNoPicture);
                    break;
                case 2:
                    holder.icon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(article.getSmallImage(), holder.icon, optionsNoPicture);
                    break;
                case 3:
                    holder.icon.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.icon.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the row's child views, looked up once per inflation, plus the view type it was built
     * for, which getView compares before reuse. adBadge is null-checked in bindArticle because
     * findViewById returns null when the inflated layout has no such id.
     */
    public static class ArticleViewHolder {

        final int viewType;

        public final ImageView icon;
        public final ImageView star;
        public final ImageView adBadge;
        public final View newBadge;
        public final TextView titleView;
        public final TextView dateView;
        public final TextView pvView;

        ArticleViewHolder(View view, int viewType) {
            this.viewType = viewType;
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            star = (ImageView) view.findViewById(R.id.iv_star);
            adBadge = (ImageView) view.findViewById(R.id.iv_ad);
            newBadge = view.findViewById(R.id.iv_new);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            pvView = (TextView) view.findViewById(R.id.tv_pv);
        }
    }
}

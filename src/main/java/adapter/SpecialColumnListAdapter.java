/*
 * Shows a list of column articles, binding each SpecialColumnListBean.Data.DataBean from the
 * inherited items list into a row inflated from item_special_column. The constructor builds two
 * image option sets once: one for the round author avatar and one for the article cover. Each
 * falls back to its own drawable while loading, on failure or for an empty URI, and caches in both
 * memory and disk. Each getView call reuses or inflates the row, looks up its child views through
 * ViewUtil.findViewCached, then sets text and visibility from the item at that position.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.SpecialColumnListBean;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SpecialColumnListAdapter extends GenericListAdapter<SpecialColumnListBean.Data.DataBean> {

    /**
     * Used for the author avatar; the default avatar drawable covers the empty, loading and failed
     * cases.
     */
    private DisplayImageOptions avatarOptions;
    /**
     * Used for the article cover, with the column placeholder drawable in the same three cases.
     */
    private DisplayImageOptions placeholderOptions;

    public SpecialColumnListAdapter(Context context, List<SpecialColumnListBean.Data.DataBean> list) {
        super(context, list);

        // 加载图片的配置
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user_avatar_default)
                .showImageOnFail(R.drawable.user_avatar_default)
                .showImageOnLoading(R.drawable.user_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // 加载图片的配置
        placeholderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_special_column_placeholder)
                .showImageOnFail(R.drawable.ic_special_column_placeholder)
                .showImageOnLoading(R.drawable.ic_special_column_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is, so every field below is rewritten on each call. This is
        // why each visibility change has both a VISIBLE and a GONE branch.
        if (convertView == null) {
            // 初始化Item视图
            convertView = ViewUtil2.inflateView(R.layout.item_special_column);
        }

        TextView tv_type = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_type);//类型
        TextView tv_title = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title); //标题
        CircleImageView iv_avatar = (CircleImageView) ViewUtil.findViewCached(convertView, R.id.iv_avatar);//头像
        TextView tv_author = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_author); //作者
        TextView tv_content = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_content); //内容
        LinearLayout divider = (LinearLayout) ViewUtil.findViewCached(convertView, R.id.divider); //分割线
        TextView tv_time = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_time); //发布时间
        ImageView iv_article = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_article); //文章封面
        ImageView top_image = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_top);//置顶
        //第一个Item顶部添加分割线
        if (position == 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            // Needed for recycled rows: a view first shown at position 0 would otherwise keep its
            // divider at another position.
            divider.setVisibility(View.GONE);
        }
        // Any exception while binding an item is caught and logged below, and the row is still
        // returned so the list keeps drawing.
        try {
            SpecialColumnListBean.Data.DataBean dataBean = items.get(position);
            tv_title.setText(dataBean.getTitle());
            // 标签
            if (TextUtils.isEmpty(dataBean.getTag())) {
                tv_type.setVisibility(View.GONE);
            } else {
                tv_type.setVisibility(View.VISIBLE);
                tv_type.setText(dataBean.getTag());
            }

            // 作者名字和头像
            ImageLoader.getInstance().displayImage(dataBean.getAvatar(), iv_avatar, avatarOptions);

            // With no type, the author name stands alone; otherwise the type follows after a
            // bullet, e.g. author "A" and type "B" give "A • B".
            if (TextUtils.isEmpty(dataBean.getType())) {
                tv_author.setText(dataBean.getAuthor());
            } else {
                tv_author.setText(dataBean.getAuthor() + " • " + dataBean.getType());
            }
            tv_content.setText(dataBean.getContent());
            // The raw post date goes through TimeUtils.formatSpecialListTime before display.
            tv_time.setText(TimeUtils.formatSpecialListTime(dataBean.getPost_date()));

            // 加载配图
            ImageLoader.getInstance().displayImage(dataBean.getImg(), iv_article, placeholderOptions);

            //判断是否要展示置顶的标志
            if("1".equals(dataBean.getSticky())) {
                // Only the exact string "1" shows the sticky marker; null or any other value hides
                // it.
                top_image.setVisibility(View.VISIBLE);
            } else {
                top_image.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogUtils.error(context, "SpecialColumnListAdapter", "error", e);
        }
        return convertView;
    }
}

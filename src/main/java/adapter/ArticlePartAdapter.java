/*
 * Binds a list of article parts to rows that show a 1-based part title, the part's text and a
 * multi-image strip. In EDIT status, tapping a row reports an edit at once. Tapping the "more"
 * icon records the row's position and opens a single shared popup, whose delete and edit buttons
 * report that stored position to the listener. The popup is built on the first "more" tap and then
 * reused, so its handlers read selectedPosition at click time instead of holding a position of
 * their own. Tapping an image opens a full-screen viewer at that image.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ArticlePartInfo;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.ui.view.ShowNetImagesActivity;
import com.cyvofen.android.slimcoach.ui.widget.MultiImageView;

import java.util.ArrayList;

/**
 * 资讯分页列表适配器
 */
public class ArticlePartAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ArticlePartInfo> parts;
    private final Configs.ArticleStatus status;
    /**
     * Left null by the three-argument constructor; every callback checks it, so clicks then change
     * selection and show the popup but report nothing.
     */
    private OnPartActionListener listener;
    /**
     * Created lazily by showPopupMenu on the first "more" tap and shared by all rows for the
     * adapter's lifetime.
     */
    private PopupWindow popupWindow;
    /**
     * Set by the row and "more" click handlers before any popup action, and read by the popup's
     * delete and edit buttons to know which part they act on.
     */
    private int selectedPosition = 0;

    public ArticlePartAdapter(Context context, ArrayList<ArticlePartInfo> parts, Configs.ArticleStatus status) {
        this.context = context;
        this.parts = parts;
        this.status = status;
    }

    public ArticlePartAdapter(Context context, ArrayList<ArticlePartInfo> parts, Configs.ArticleStatus status, OnPartActionListener listener) {
        this.context = context;
        this.parts = parts;
        this.status = status;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return parts.size();
    }

    @Override
    public Object getItem(int position) {
        return getPart(position);
    }

    public ArticlePartInfo getPart(int position) {
        return parts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates the row and caches its child views in a tag-held holder only when there is no
        // recycled row; recycled rows reuse the cached views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_edit_part, null);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.lly_root);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.moreView = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.imageView = (MultiImageView) convertView.findViewById(R.id.miv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ArticlePartInfo info = parts.get(position);

        // The status is fixed per adapter, so every row of one adapter is bound in the same mode.
        if (status == Configs.ArticleStatus.EDIT) {
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onEdit(selectedPosition);
                    }
                }
            });
            holder.titleView.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.VISIBLE);
            final ViewHolder rowHolder = holder;
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // The first tap must build the popup before it can be measured and shown;
                    // later taps show it again only if it is not already open.
                    if (popupWindow == null) {
                        showPopupMenu(rowHolder.moreView);
                        int[] location = new int[2];
                        rowHolder.moreView.getLocationOnScreen(location);
                        // Offsetting x by the popup width opens it to the left of the icon,
                        // top-aligned with it; an icon at x=900 with the 400 px popup puts the
                        // popup at x=500.
                        popupWindow.showAtLocation(rowHolder.moreView, Gravity.NO_GRAVITY,
                                location[0] - popupWindow.getWidth(), location[1]);
                    } else if (!popupWindow.isShowing()) {
                        int[] location = new int[2];
                        rowHolder.moreView.getLocationOnScreen(location);
                        popupWindow.showAtLocation(rowHolder.moreView, Gravity.NO_GRAVITY,
                                location[0] - popupWindow.getWidth(), location[1]);
                    }
                }
            });
        } else {
            // Outside EDIT status the title and "more" icon are hidden.
            holder.titleView.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.GONE);
        }
        holder.imageView.setImageUrls(info.getImgUrlList());
        // The callback's position shadows the row position and is the index of the tapped image
        // within this part's URL list.
        holder.imageView.setOnItemImageClickListener(new MultiImageView.OnItemImageClickListener() {
            @Override
            public void onItemImageClick(View imageView, int position) {
                // The tapped thumbnail's measured size is handed to the viewer before it starts.
                ShowNetImagesActivity.setImageSize(new ImageSize(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()));
                ShowNetImagesActivity.startWithListAtSite(context, info.getImgUrlList(), position);
            }
        });
        // The title is filled with the 1-based ordinal, so row 0 is shown as part 1.
        holder.titleView.setText(
                String.format(context.getResources().getString(R.string.str_edit_article_share_part_order),
                        position + 1));
        holder.contentView.setText(info.getContent());
        return convertView;
    }

    private void showPopupMenu(ImageView view) {
        // The popup is 400 px wide and as tall as the "more" icon, which makes the offset used in
        // the click handler exactly its width.
        popupWindow = new PopupWindow(400, view.getHeight());
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View popupView = View.inflate(context, R.layout.menu_add_article_edit, null);
        TextView deleteTextView = (TextView) popupView.findViewById(R.id.tv_delete);
        TextView editTextView = (TextView) popupView.findViewById(R.id.tv_edit);
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Acts on the position stored by the most recent "more" tap, then closes the
                    // popup.
                    listener.onDelete(selectedPosition);
                }
                popupWindow.dismiss();
            }
        });
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEdit(selectedPosition);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(popupView);
    }

    private static class ViewHolder {
        // 背景布局
        LinearLayout rootLayout;
        // 标题
        TextView titleView;
        // 更多操作选择
        ImageView moreView;
        // 文字内容
        TextView contentView;
        // 图片内容
        MultiImageView imageView;
    }

    /**
     * Callbacks receive the adapter position of the part being edited or deleted.
     */
    public interface OnPartActionListener {
        public void onEdit(int position);

        public void onDelete(int position);
    }
}

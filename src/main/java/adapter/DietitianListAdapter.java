/*
 * List adapter for dietitians. Each row shows the avatar, name and introduction from a
 * DietitianListBean.DataBean. Its buy button opens DietitianServiceActivity for that dietitian
 * with the service type given at construction, and its avatar opens the user profile by nickname.
 * Both clicks are logged as Umeng events, and avatars load through the shared image loader with a
 * default picture.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DietitianListBean;
import com.cyvofen.android.slimcoach.ui.view.service.DietitianServiceActivity;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class DietitianListAdapter extends GenericListAdapter<DietitianListBean.DataBean> {

    private DisplayImageOptions avatarOptions = null;
    private Context hostContext = null;
    /**
     * Passed on to DietitianServiceActivity. It stays 0 when the two-argument constructor is used.
     */
    private int serviceType;

    /**
     * Builds avatar options that show the default avatar for an empty URL and on failure, cached
     * in memory and on disk.
     */
    public DietitianListAdapter(Context context, List<DietitianListBean.DataBean> items) {
        super(context, items);
        hostContext = context;
        // init avatar display options
        avatarOptions = new DisplayImageOptions.Builder()
                // resource or drawable
                .showImageForEmptyUri(R.drawable.user_avatar_default)
                // resource or drawable
                .showImageOnFail(R.drawable.user_avatar_default).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Same as the two-argument constructor, except that it also keeps serviceType.
     */
    public DietitianListAdapter(Context context, List<DietitianListBean.DataBean> items, int serviceType) {
        super(context, items);
        hostContext = context;
        this.serviceType = serviceType;
        // init avatar display options
        avatarOptions = new DisplayImageOptions.Builder()
                // resource or drawable
                .showImageForEmptyUri(R.drawable.user_avatar_default)
                // resource or drawable
                .showImageOnFail(R.drawable.user_avatar_default).cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated through ViewUtil2 only when there is no view to reuse. Child views are
        // then looked up through ViewUtil.findViewCached on every bind, with no holder class.
        if (null == convertView) {
            convertView = ViewUtil2.inflateView(R.layout.item_dietitian_list);

        }

        final DietitianListBean.DataBean item = items.get(position);

        ImageView avatar = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_head);
        TextView username = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_name);
        TextView description = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_introduce);

        TextView button = (TextView) ViewUtil.findViewCached(convertView, R.id.btn_buy_service);
        // Click listeners are replaced on every bind so a reused row acts on its current item, not
        // the one it showed before.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(hostContext, "btn_purchase_service");
                DietitianServiceActivity.start(hostContext, item, serviceType);
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != item) {
                    OtherUserInfoActivity.start(hostContext, item.getNickname());
                }
            }
        });

        // The introduction line shows the bean's position field.
        username.setText(item.getName());
        description.setText(item.getPosition());
        ImageLoader.getInstance().displayImage(item.getAvatar(), avatar, avatarOptions);
        return convertView;
    }

}

/*
 * Renders experience-point ranking rows from the list held by GenericListAdapter: rank, avatar,
 * level image, nickname and points. The first three positions show medal images in place of a
 * number, and later positions show the 1-based rank as text. Child views are fetched through
 * ViewUtil.findViewCached on each bind, and both images are loaded asynchronously with Universal
 * Image Loader.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ExpListBean;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

// 经验值排行列表
public class ExpRankAdapter extends GenericListAdapter<ExpListBean.ExpListDataBean.MemberRankListBean> {
    /**
     * Kept to read the medal drawables from resources.
     */
    private Context context;
    public ExpRankAdapter(Context context,  List<ExpListBean.ExpListDataBean.MemberRankListBean> list ) {
        super(context, list);
        this.context = context;
    }
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpListBean.ExpListDataBean.MemberRankListBean rankData = getItems().get(position);
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_exp_rank_list);
        }
        ImageView icon = (ImageView) ViewUtil.findViewCached(convertView, R.id.num_img);
        TextView numTv = (TextView) ViewUtil.findViewCached(convertView, R.id.num_tv);
        // Rows are recycled, so each branch sets the visibility of both the medal and the number.
        if (position < 3) {
            numTv.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    icon.setImageDrawable(context.getResources().getDrawable(R.drawable.medal1));
                    break;
                case 1:
                    icon.setImageDrawable(context.getResources().getDrawable(R.drawable.medal2));
                    break;
                case 2:
                    icon.setImageDrawable(context.getResources().getDrawable(R.drawable.medal3));
                    break;
                default:
                    break;
            }
        } else {
            numTv.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            // Integer addition runs before concatenation, so position 3 shows "4".
            numTv.setText(position+1+"");
        }
        ImageView userIcon =  (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_icon);
        ImageView levelIcon =  (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_level);
        // A missing or failed avatar falls back to the default avatar drawable; the options are
        // rebuilt on every bind.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user_avatar_default)
                .showImageOnFail(R.drawable.user_avatar_default)
                .build();
        ImageLoader.getInstance().displayImage(rankData.getAvatar(),userIcon,imageOptions);
        // The level value is loaded as an image URI with the loader's default options.
        ImageLoader.getInstance().displayImage(rankData.getLevel(),levelIcon);
        TextView name =  (TextView) ViewUtil.findViewCached(convertView, R.id.name);
        name.setText(rankData.getNickname());
        TextView expTv =  (TextView) ViewUtil.findViewCached(convertView, R.id.exp_tv);
        // Concatenating with "" turns the number into text; setText with a bare int would treat it
        // as a string resource id.
        expTv.setText(""+rankData.getEmp());
        return convertView;
    }
}

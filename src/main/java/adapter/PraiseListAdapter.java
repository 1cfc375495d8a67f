/*
 * Abstract list adapter for rows inflated from item_praise_content. getView inflates or recycles
 * the row, caches all its child views in a ViewHolder stored in the tag, and passes the position
 * and holder to the subclass's bindView to fill in the data. It also offers three image option
 * sets for subclasses: one for avatars, one with no placeholders, and one shared default for
 * content pictures.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * @ClassName: PraiseListAdapter
 */
public abstract class PraiseListAdapter<T> extends GenericListAdapter<T> {
	public static final String TAG109 = PraiseListAdapter.class.getSimpleName();
	/**
	 * Avatars show the default avatar while loading and for an empty URI, and a network-error icon
	 * if the load fails.
	 */
	protected DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
        .showImageOnFail(R.drawable.ic_network_error)
        .showImageOnLoading(R.drawable.user_avatar_default)
        .showImageForEmptyUri(R.drawable.user_avatar_default) 
        .cacheInMemory(true) 
        .cacheOnDisk(true) 
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	/**
	 * Resource id 0 sets no placeholder drawable for the loading, empty and failure cases.
	 */
	protected DisplayImageOptions plainOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(0)
	.showImageOnLoading(0)
	.showImageForEmptyUri(0)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	/**
	 * Being static, this one instance is shared by every adapter, and since it is public and not
	 * final, replacing it changes the default for all of them.
	 */
	public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
    .showImageOnFail(R.drawable.ic_network_error)
    .showImageOnLoading(R.drawable.sport_detail_pic_loading)
    .showImageForEmptyUri(R.drawable.sport_detail_pic_loading) 
    .cacheInMemory(true) 
    .cacheOnDisk(true) 
    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();

	public PraiseListAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // A holder is built only for a newly inflated row; recycled rows reuse the one in their
        // tag.
        if (null == view) {
            view = ViewUtil2.inflateView(R.layout.item_praise_content);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(position, holder);
        return view;
    }

    protected abstract void bindView(int position, ViewHolder holder);
    
    /**
     * The fields are package-private so subclasses in this package can read them directly; any id
     * missing from the layout leaves its field null.
     */
    protected static class ViewHolder {
        TextView title;
        TextView date;
        TextView pv;
        TextView praiseTimes;
        TextView nickname;
        TextView manifesto;
        TextView moduleName;
        ImageView cover;
        ImageView ad;
        ImageView avatar;
        ImageView level;
        ImageView label;
        ImageView status;
        View authorLayout;
        ImageView vipIcon;
        
        ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_title);
            date = (TextView) view.findViewById(R.id.tv_date);
            pv = (TextView) view.findViewById(R.id.tv_pv);
            praiseTimes = (TextView) view.findViewById(R.id.tv_praise_times);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            manifesto = (TextView) view.findViewById(R.id.tv_manifesto);
            moduleName = (TextView) view.findViewById(R.id.tv_module_name);
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            ad = (ImageView) view.findViewById(R.id.iv_ad);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            level = (ImageView) view.findViewById(R.id.iv_level);
            label = (ImageView) view.findViewById(R.id.iv_label);
            status = (ImageView) view.findViewById(R.id.iv_status);
            authorLayout = view.findViewById(R.id.rlyt_author);
            
            //隐藏模块名
            moduleName.setVisibility(View.GONE);
 
            vipIcon = (ImageView) view.findViewById(R.id.iv_vip);
            
        }
    }
}

/*
 * Abstract list adapter whose rows all use the item_details_info layout. getView inflates a new
 * row or reuses one, caches its icon, name, detail and adjust-height views in a DetailHolder kept
 * as the row's tag, and then passes that holder to the subclass's bindItem to fill. The hideAdjust
 * flag given at construction decides whether the adjust-height view is hidden.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.List;

public abstract class DetailInfoAdapter<T> extends GenericListAdapter<T> {
	
	public static final String TAG = DetailInfoAdapter.class.getSimpleName();
	
	/**
	 * This flag is read only when a row is first inflated, so a change made after rows exist
	 * reaches only rows inflated later.
	 */
	protected boolean hideAdjust = false;	
	
	public DetailInfoAdapter(Context context, List<T> items, boolean  viewManager) {
		super(context, items);
		this.hideAdjust = viewManager;
	}

    protected static class DetailHolder {
    	public ImageView icon;
		public TextView nameText;
		public TextView detailText;

		View adjustView;
    	/**
    	 * The adjust view is hidden only when asked. Otherwise it keeps the visibility set in the
    	 * layout, and a reused row keeps whatever it got when it was built.
    	 */
    	DetailHolder(View convertView, boolean viewManager) {
			icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			nameText = (TextView) convertView.findViewById(R.id.tv_name);
			detailText = (TextView) convertView.findViewById(R.id.tv_detail);
			adjustView = convertView.findViewById(R.id.adjust_height);
			if(viewManager) {
				adjustView.setVisibility(View.GONE);
			}
		}
    }

    @Override
    public View getView(final int pos, View convertView, final ViewGroup parent) {
    	DetailHolder holder;
    	
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_details_info, null);
            holder = new DetailHolder(convertView, hideAdjust);
            convertView.setTag(holder);
        }else{
        	// A reused row must already carry a DetailHolder as its tag, which holds because each
        	// row this adapter inflates gets one just above.
        	holder = (DetailHolder) convertView.getTag();
        }
        bindItem(pos, holder);
        return convertView;
    }
	
    protected abstract void bindItem(int position, DetailHolder holder);
}

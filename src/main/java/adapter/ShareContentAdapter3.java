/*
 * Wraps a list of ShareContentInfo items as a GenericListAdapter, passing the context and items
 * straight to its constructor.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvofen.android.slimcoach.bean.ShareContentInfo;

import java.util.List;

public class ShareContentAdapter3 extends GenericListAdapter<ShareContentInfo>{

	public ShareContentAdapter3(Context context, List<ShareContentInfo> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}


}

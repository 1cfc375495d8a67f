package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pages of the given fragments ({@link FragmentTabAdapter}) under the name the sharing screen uses.
 */
public class ShareFragmentAdapter extends FragmentTabAdapter {

	public ShareFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}

/*
 * Shows a quote and its author in a custom font. newInstance takes the content and author from a
 * Rhesis, adds a "--" prefix to the author, and keeps empty strings for any part that is empty. It
 * stores both on the instance and in the arguments. onCreateView inflates the layout and applies
 * the font from the app's assets to both text views. onStart then fills the text views, preferring
 * the values in the arguments.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Rhesis;
import com.cyvofen.android.slimcoach.manager.FragBase;

public class ShareSayingShowFragment extends FragBase {

	TextView contentView;
	TextView authorView;

	/**
	 * Set in onAttach. onCreateView needs it to reach the assets, which works because attach runs
	 * before view creation.
	 */
	private FragmentActivity hostActivity;

	private String content = "";
	
	private String authorText = "";

	public static Fragment newInstance(Rhesis rhesis) {
		ShareSayingShowFragment fragment = new ShareSayingShowFragment();

		String content = rhesis.getContent();
		String author = rhesis.getAuthor();
		if(!TextUtils.isEmpty(content)) {
			fragment.content = content;
		}
		if(!TextUtils.isEmpty(author)) {
			// For example, an author "Anon" is shown as "--Anon". An empty or null author leaves
			// the author line as "".
			fragment.authorText = "--"+author;
		}
		Bundle args = new Bundle();
		args.putString("content", fragment.content);
		args.putString("authorText", fragment.authorText);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = getActivity();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = View.inflate(hostContext, R.layout.fragment_share_saying_show, null);
		contentView = (TextView) view.findViewById(R.id.tv_saying_content);
		authorView = (TextView) view.findViewById(R.id.tv_saying_author);
		// The font is loaded from the assets each time the view is created, and the same Typeface
		// is used for both text views.
		Typeface typeFace = Typeface.createFromAsset(hostActivity.getAssets(),
				"fonts/MiniFANGSO.TTF");
		contentView.setTypeface(typeFace);
		authorView.setTypeface(typeFace);
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		Bundle args = getArguments();
		if (args != null) {
			// Values from the arguments replace the fields. A missing key falls back to the
			// current field value, so the text is never set from a null default.
			content = args.getString("content", content);
			authorText = args.getString("authorText", authorText);
		}
		contentView.setText(content);
		authorView.setText(authorText);
	}
}

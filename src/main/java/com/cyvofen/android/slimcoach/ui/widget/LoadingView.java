/*
 * Adds a progress bar and a tip text in the constructor, and setStatus switches between them or
 * hides the whole view. attachTo places the view over a content view in one of three ways,
 * depending on the parent's type. The many attach and bind methods are aliases of attachTo. A tap
 * reaches the reload listener only while the error state is showing.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * Loading view laid over a content view: status 0 shows the progress while loading, -1 shows the
 * error tip (a tap asks the reload listener to load again), 1 hides itself so the content shows.
 */
public class LoadingView extends LinearLayout implements View.OnClickListener {
	public static final int STATUS_ERROR = -1;
	public static final int STATUS_LOADING = 0;
	public static final int STATUS_LOADED = 1;

	private int status = STATUS_LOADING;
	private ProgressBar progressBar;
	private TextView tipView;
	private String tipText;
	private OnReloadingListener reloadingListener;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		// Being clickable, the view takes the touches over the content it covers; onClick filters
		// them by status.
		setClickable(true);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tipView = new TextView(context);
		tipView.setGravity(Gravity.CENTER);
		tipView.setPadding(0, 20, 0, 0);
		addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
		setStatus(STATUS_LOADING);
	}

	/**
	 * Puts this view over the content: in a frame or a relative layout it is added beside the
	 * content and takes its place; elsewhere the content is wrapped with this view in a frame that
	 * takes the content's place in its parent.
	 */
	public void attachTo(View content) {
		// Does nothing when the view already has a parent, so repeated attach calls never add it
		// twice.
		if (content == null || getParent() != null) {
			return;
		}
		ViewGroup parent = (ViewGroup) content.getParent();
		if (parent == null) {
			return;
		}
		int index = parent.indexOfChild(content);
		ViewGroup.LayoutParams params = content.getLayoutParams();
		if (parent instanceof FrameLayout) {
			// Inserted right after the content so it draws on top; copying the frame params gives
			// it the same size and gravity.
			parent.addView(this, index + 1, new FrameLayout.LayoutParams((FrameLayout.LayoutParams) params));
			return;
		}
		if (parent instanceof RelativeLayout) {
			// The ALIGN rules need an id to point at, so content without one gets a generated id.
			if (content.getId() == View.NO_ID) {
				content.setId(View.generateViewId());
			}
			// Wrap content here, but aligning all four edges stretches the view to the content's
			// bounds.
			RelativeLayout.LayoutParams over = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			over.addRule(RelativeLayout.ALIGN_TOP, content.getId());
			over.addRule(RelativeLayout.ALIGN_BOTTOM, content.getId());
			over.addRule(RelativeLayout.ALIGN_LEFT, content.getId());
			over.addRule(RelativeLayout.ALIGN_RIGHT, content.getId());
			parent.addView(this, index + 1, over);
			return;
		}
		// The content must leave its parent before the new frame can take it, because a view has
		// only one parent.
		parent.removeViewAt(index);
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// The frame takes the content's old index and layout params, so the parent lays it out
		// where the content was.
		parent.addView(frame, index, params);
	}

	public void attach(View content) {
		attachTo(content);
	}

	public void attachToRoot(View content) {
		attachTo(content);
	}

	public void attachContent(View content) {
		attachTo(content);
	}

	public void bindContentView(View content) {
		attachTo(content);
	}

	public void bindContent(View content) {
		attachTo(content);
	}

	public void bindListView(ListView listView) {
		attachTo(listView);
	}

	public void setListView(ListView listView) {
		attachTo(listView);
	}

	/**
	 * Attaches if not yet attached, then shows the progress state.
	 */
	public void show(ViewGroup content) {
		attachTo(content);
		setStatus(STATUS_LOADING);
	}

	public void dismiss() {
		setStatus(STATUS_LOADED);
	}

	/**
	 * Any status other than -1 or 0 falls to default and hides the view, the same as 1.
	 */
	public void setStatus(int status) {
		this.status = status;
		switch (status) {
		case STATUS_ERROR:
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			// A text set through setTipText replaces the default error message.
			tipView.setText(tipText != null ? tipText : getContext().getString(R.string.loading_error));
			break;
		case STATUS_LOADING:
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.VISIBLE);
			// The loading state always shows the default text and ignores tipText.
			tipView.setText(R.string.loading_get_data);
			break;
		default:
			setVisibility(View.GONE);
			break;
		}
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Text shown in the error state instead of the default one.
	 */
	public void setTipText(String text) {
		tipText = text;
		// Outside the error state the text is only stored, and shows the next time the error state
		// is set.
		if (status == STATUS_ERROR) {
			tipView.setText(text);
		}
	}

	public void setOnReloadingListener(OnReloadingListener listener) {
		reloadingListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps while loading, or with no listener set, are consumed and ignored.
		if (status == STATUS_ERROR && reloadingListener != null) {
			reloadingListener.reloading(this);
		}
	}

	public interface OnReloadingListener {
		void reloading(View view);
	}

	public interface OnReloadListener extends OnReloadingListener {
	}
}

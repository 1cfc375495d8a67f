/*
 * Shows a slimming-knowledge page with a sliding drawer that holds a multiple-choice question
 * panel. initData builds the question parser from the operation's remark JSON, and the parser is
 * handed to the panel each time the drawer opens. When the page finishes loading, the question
 * view is shown only if there was no error and actionEnable is set. A correct answer sends message
 * 1001 to mHandler, and a wrong one shows a toast.
 */
package com.cyvofen.android.slimcoach.ui.operation;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.syviza.interfaces.OnCompleteListener;
import com.syviza.log.SlimLog;
import com.syviza.widget.MultiSlidingDrawer;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.parser.ChoiceQuesParser;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.view.ChoiceQuestionPanel;

/**
 * 减肥知识 WebActivity
 */
public class KnowlagdeActivity extends OperWebActivityBase implements OnCompleteListener {

	private static final String TAG = "KnowlagdeActivity";
	
	ChoiceQuestionPanel mQPanel;// 答题板
	MultiSlidingDrawer mDrawer;// 答题Drawer
	View questionView = null;
	boolean requesting = false;//请求状态
	private ChoiceQuesParser parser;//客户端本地的解析器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRes();
		initData();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_knowladge;
	}

	protected void initRes() {
		questionView = findViewById(R.id.klg_question_view);
		mDrawer = (MultiSlidingDrawer) findViewById(R.id.klg_question_drawer);
		// The panel is looked up inside questionView, not the activity root.
		mQPanel = (ChoiceQuestionPanel) questionView.findViewById(R.id.klg_question_panel);
		mQPanel.setOnCompleteListener(this);// 设置答题完成后监听

		mDrawer.setOnDrawerOpenListener(new MultiSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				updateQaPanel();// 更新答题板
			}
		});
		// Runs the override below, which also sets the panel's visibility, so mQPanel must be
		// assigned before this call.
		enableActionBtn(View.GONE, false);
	}

	private void initData() {
		if(operation!=null){
			// When operation is null, parser keeps its previous value (null on the first run), and
			// updateQaPanel then leaves the panel untouched.
			parser = ChoiceQuesParser.fromJson(operation.getRemark());// 从操作项备注中获取解析器
		}
		
		headText = getString(R.string.slim_klg);
		setHeadText(headText);
	}
	
	@Override
	protected boolean loadWebUrl(String url) {
		boolean valid = super.loadWebUrl(url);
		return valid;
	}

	private void setQAView(boolean isShow) {
		if (actionEnable && isShow) {
			questionView.setVisibility(View.VISIBLE);
		} else {
			questionView.setVisibility(View.GONE);
		}
	}
	
	private void updateQaPanel() {
		if (parser != null) {
			// The done flag is copied on every drawer open, so the panel reflects the operation's
			// current state and not its state when the parser was built.
			parser.setDone(operation.isDone());
			SlimLog.i(TAG, "ChoiceQuesParser: " +  parser);
			mQPanel.setChoiceQuesParser(parser);// 传入解析好的解析器
		}
	}

	@Override
	public void onWebPageFinished(WebView view, String url, int errorCode, String errorMsg, String title) {
		SlimLog.v(TAG, "errorCode: " + errorCode + ", errorMsg: " + errorMsg);
		// Only errorCode 0 counts as success; any other code hides the question view. The change
		// is posted through mHandler and so runs later on that handler's thread.
		final boolean suc = (errorCode == 0);
		mHandler.post(new Runnable() {
            @Override
            public void run() {
				setQAView(suc);
            }
		});
		super.onWebPageFinished(view, url, errorCode, errorMsg, title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		// Only back closes an open drawer and is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK && mDrawer != null && mDrawer.isOpened()){
			mDrawer.animateClose();
			consume = true;
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	@Override
	public void onComplete(int resultCode, boolean result, String selNum, Object resultInfo) {
		Log.i(TAG, "result= " + result + ", selNum= " + selNum);
		if (result) {
			mHandler.sendEmptyMessage(1001);//回答正确
		} else {
			ToastManager.show(KnowlagdeActivity.this, R.string.answer_error);
		}
	}

	@Override
	protected void enableActionBtn(int visibility, boolean enabled) {
		super.enableActionBtn(visibility, enabled);
		mQPanel.setVisibility(visibility);
		// With (VISIBLE, false) the commit button reads committed and cannot be pressed. With
		// (VISIBLE, true) it stays clickable with its current text.
		if (visibility == View.VISIBLE) {
			if (!enabled) {
				mQPanel.getCommitBtn().setEnabled(false);
				mQPanel.getCommitBtn().setText(R.string.committed);
			}
			mQPanel.getCommitBtn().setEnabled(enabled);
			mQPanel.getCommitBtn().setClickable(enabled);
		}
	}

	@Override
	protected void updateViewData(Operation oper) {
		initData();
	}

	@Override
	public void onOverrideUrlLoading(WebView view, String url) {
		super.onOverrideUrlLoading(view, url);
	}

}

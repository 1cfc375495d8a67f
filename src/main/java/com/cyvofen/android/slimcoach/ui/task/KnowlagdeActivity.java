/*
 * Shows the knowledge lesson for one plan day together with a multiple-choice question. A cached
 * Knowledge record or a server fetch supplies the title, text, image and options, and the options
 * are listed through CheckListAdapter. Fetching makes a request, falls back to a random local
 * record on a null reply, and allows one delayed retry controlled by reqTimeCount. The state
 * button compares the checked option ids with the stored answer and completes the task only on a
 * match, recording the selection in the task log.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syviza.cache.bitmap.ImageManager;
import com.syviza.os.UIHelper;
import com.syviza.transaction.AbsReqTask;
import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.syviza.transaction.gson.GsonError;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.CheckListAdapter;
import com.cyvofen.android.slimcoach.bean.req.KlgBean;
import com.cyvofen.android.slimcoach.bean.task.Knowledge;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.db.api.IKnowledge;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.utils.DataUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 知识讲解界面
 *
 *
 */
public class KnowlagdeActivity extends TaskSubActivityBase implements AdapterView.OnItemClickListener {
	private static final String TAG = "KnowlagdeActivity";
	ListView mOptlist;
	TextView mTitle, mContent, mQuestion;
	LinearLayout questionLayout;
	List<Map<String, Object>> optList;


	CheckListAdapter mAdapter = null;
	IKnowledge<Knowledge> mIKnowledge;
	Knowledge mKnowledge = null;
	String mSelectedNum = null;

	/**
	 * Tapping the empty curtain asks the server again for the current day, without resetting
	 * reqTimeCount.
	 */
	View.OnClickListener reqListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			requestData(mDayId);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowladge);
		mIKnowledge = Dao.getKnowledgeDao();
		init();
	}

	public void init() {
		super.initBase();

		mOptlist = (ListView) findViewById(R.id.opt_list);
		mTitle = (TextView) findViewById(R.id.knowladge_title);
		mContent = (TextView) findViewById(R.id.knowladge_text);
		mQuestion = (TextView) findViewById(R.id.knowladge_question);
		questionLayout = (LinearLayout) findViewById(R.id.question_layout);

		UIHelper.setFakeBoldText(mTitle);


		mOptlist.setOnItemClickListener(this);
		mOptlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mAdapter = new CheckListAdapter(this, true);
		mOptlist.setAdapter(mAdapter);
		mOptlist.setFocusable(false);

		// With no local record the server is asked, and the download dialog shows only if a
		// request actually started.
		mKnowledge = mIKnowledge.getKnowledge(mDayId);

		if (mKnowledge != null) {
			handler.post(updateViewRunnable);
		} else {
			if (requestData(mDayId)){
				showDownLoadDlg();
			}

		}

	}

	public final Handler handler = new Handler();

	boolean requestData(final int dayId) {
		if (!NetWork.checkConnected(this)) {
			return false;
		}

		Observer observer = new Observer() {

			@Override
			public void post(int taskId, Object rst) {
				KlgBean bean = (KlgBean) rst;
				handleReq(bean);
			}
		};

		AbsReqTask<String> req = new ReqPostTask(this, observer) {


			@Override
			public Map<String, String> formatData() {
				Map<String, String> data = formatDataBase();
				data.put("slimDay", String.valueOf(dayId));
				return data;
			}

			@Override
			public Type parseType() {
				return new TypeToken<KlgBean>() {
				}.getType();
			}
		};
		req.execute(ServerUrl.getKnowledge);
        reqTimeCount++;
        return true;
	}

	void handleReq(KlgBean bean) {
        GsonError error = new GsonError();
		if (bean != null) {
			//请求成功
			if (bean.isSuccess()) {
				// The options arrive as one answers string and are stored unchanged; loadOptList
				// splits them later.
				KlgBean.Klg klg = bean.getData().getKnowledge();
				Knowledge knowledge = new Knowledge();

				knowledge.setKId(klg.getId());
				knowledge.setTitle(klg.getTitle());
				knowledge.setImgUrl(klg.getImg());
				knowledge.setContent(klg.getContent());
				knowledge.setQuestion(klg.getQuestion());
				knowledge.setChoices(klg.getAnswers());
				knowledge.setAnswerNum(klg.getAnswerNum());
				knowledge.setDayId(mDayId);
				if (mIKnowledge.save(knowledge) != -1) {
					mIKnowledge.setLastKid(klg.getId());
				}
				mKnowledge = knowledge;
			} else {
				//服务器错误
                error =  bean.getError();
			}
		} else {
			//无网络
			mKnowledge = mIKnowledge.getRandomKnowledge();//取随机的知识
			Log.i(TAG, "handleReq failed , show local mKnowledge= " + mKnowledge);
		}

		//无数据
		if (mKnowledge == null) {
			// Same retry rule as the motivational screen: one retry 2000 ms later while the count
			// is below 2. After that, the error is shown and the dialog closed, but no default
			// content is created, so the question stays hidden.
			if (reqTimeCount<2) {
				final GsonError lastError = error;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!KnowlagdeActivity.this.requestData(mDayId)) {
							toastDownloadError(lastError);
							handler.postDelayed(dismissDownloadDlg, 500l);
						}
					}
				}, 2000l);
			}else {
                toastDownloadError(error);
                handler.postDelayed(dismissDownloadDlg,500l);
            }


		} else {
			handler.postDelayed(updateViewRunnable, 100l);
			handler.postDelayed(dismissDownloadDlg,500l);
		}

	}


	private int reqTimeCount = 0;//请求数据的次数

	@Override
	public void updateView() {
		// An empty image URL counts as no content. The question area is hidden and a tap on the
		// curtain requests the data again.
		if (mKnowledge != null && !TextUtils.isEmpty(mKnowledge.getImgUrl())) {

			String imgUrl = mKnowledge.getImgUrl();
			ImageView image = mCurtain.getImage();
			ImageManager.get(this).loadImage(this, image, imgUrl, true, true);
			mTitle.setText(mKnowledge.getTitle());
			mContent.setText(mKnowledge.getContent());
			mQuestion.setText(mKnowledge.getQuestion());
			loadOptList();
			questionLayout.setVisibility(View.VISIBLE);
			mCurtain.setImageOnClickListener(null);

		} else {
			questionLayout.setVisibility(View.GONE);
			mStateBtn.setEnabled(false);
			mCurtain.setImageOnClickListener(reqListener);
		}

		// This runs last, so the button's enabled state follows connectivity in both branches.
		mStateBtn.setEnabled(NetWork.isConnected(this));

	}



	/**
	 * 加载选项列表
	 */
	void loadOptList() {


		String choice = mKnowledge.getChoices();
		// Options are separated by "&&". A null or empty result returns early and leaves the
		// adapter's existing rows in place.
		String[] stringArray = DataUtils.parseStringToArray(choice, "&&");
		if (stringArray == null || stringArray.length == 0) {
			Log.e(TAG, "choice option is null !! ");
			return;
		}

		// Options are preselected only for a finished task, using the logged value first and the
		// server answer otherwise. For an unfinished task num stays empty, Integer.valueOf throws,
		// n_number stays -1 and no option is checked.
		String num = "";
		//已完成时优先读取本地log，否则读取服务器答案
		if (mTask.isDone()) {
			if (mOriginalLog != null && !TextUtils.isEmpty(mOriginalLog.getValue())) {
				num = mOriginalLog.getValue();
			} else {
				num = mKnowledge.getAnswerNum();
			}
		}

		int n_number = -1;
		try {

			n_number = Integer.valueOf(num);
		} catch (Exception e) {
			e.printStackTrace();
		}

		optList = new ArrayList<Map<String, Object>>();
		// Example: choices "A&&B&&C" with num "1" give rows with ids 0, 1 and 2, and only B is
		// checked. A multi-part value such as "0-2" fails to parse, so nothing is checked.
		for (int i = 0; i < stringArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", i);
			String optName = stringArray[i];
			map.put("text", optName);

			boolean flag = false;
			if (n_number == i) {

				flag = true;

			}
			map.put("checked", flag);
			optList.add(map);
		}

		mAdapter.updateDataSet(optList);

	}


	public boolean saveData() {
		boolean result = false;
		if (mKnowledge != null) {
			// The keys of entries marked true are joined with "-" in the map's iteration order, so
			// keys 0 and 2 give "0-2" or "2-0". If none are checked, mSelectedNum keeps its
			// earlier value.
			Map<String, Boolean> hm = mAdapter.getCheckedCache();
			StringBuffer buffer1 = new StringBuffer();
			for (Map.Entry<String, Boolean> entry : hm.entrySet()) {
				boolean flag = entry.getValue().booleanValue();
				if (flag) {
					buffer1.append(entry.getKey() + "-");
				}
			}
			if (buffer1.length() > 0) {
				mSelectedNum = buffer1.toString().substring(0,
						buffer1.length() - 1);//去掉最后的"-"
			}

			String answerNum = mKnowledge.getAnswerNum();

			String selectedText = mSelectedNum + "";
			String answerText = answerNum + "";
			String selectedParts[] = selectedText.split("-");
			String answerParts[] = answerText.split("-");
			// The selection and the answer are both split on "-", and result can become true only
			// when both have the same number of parts.
			if (selectedParts.length == answerParts.length) {
				for (int i = 0; i < selectedParts.length; i++) {
					result = true;
					for (String str : answerParts) {
						if (result && selectedParts[i].equals(str)) {
							result = true;
						} else {
							result = false;
						}
					}

				}
			}

		}


		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's checkbox is toggled directly, and the adapter is told the row id and its new
		// checked state.
		CheckListAdapter.CheckHolder vHollder = (CheckListAdapter.CheckHolder) view.getTag();
		vHollder.check.toggle();
		mAdapter.updateChoiceSingleList(id, vHollder.check.isChecked());
	}

	/**
	 * Marks only the entry whose "id" equals the given id as isChecked and clears every other
	 * entry, so at most one option stays checked; then it reloads the adapter.
	 */
	void updateChoiceSingleList(List<Map<String, Object>> choices, CheckListAdapter adapter, long id, boolean isChecked) {
		for (Map<String, Object> map : choices) {
			long mid = Long.valueOf(map.get("id").toString());
			if (id == mid) {
				map.put("checked", isChecked);
			} else {
				map.put("checked", false);
			}
		}

		adapter.updateDataSet(choices);
	}


	@Override
	public void onClick(View v) {
		// Completion, message 1 to the base mHandler, needs both a true saveData result and a
		// non-empty selection; anything else shows answer_error.
		if (mStateBtn == v) {
			boolean flag = saveData();
			if (flag && !TextUtils.isEmpty(mSelectedNum)) {
				mHandler.sendEmptyMessage(1);

			} else {
				ToastManager.show(this, R.string.answer_error);
			}
		}
	}


	@Override
	public TaskLog getNewLog() {
		// Returns null when nothing has been selected. Otherwise the base log carries the string
		// of selected ids as its value.
		if (!TextUtils.isEmpty(mSelectedNum)) {
			TaskLog log = getLogBase();
			log.setValue(mSelectedNum);
			return log;
		}
		return null;
	}
}

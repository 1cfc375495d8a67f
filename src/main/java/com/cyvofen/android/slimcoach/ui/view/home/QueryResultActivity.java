/*
 * Runs a search screen limited to the food or sport library. A single container shows either a
 * history list or a result list, and each switch replaces it with a new fragment. With a hot word,
 * the screen fills the box and searches at once, without adding to history; otherwise it shows
 * history and, after 300 ms, either raises the keyboard (method 3) or starts the voice flow.
 * performSearch picks "sport" or "food" from SearchBar.isSportLib(searchLib), and the
 * CheckedTextGroup callback changes searchLib and runs the search again.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseVoiceSearcheActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HistoryListFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HistoryListFragment660;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.ListFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.ListFragmentFactory;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextGroup;
import com.cyvofen.android.slimcoach.ui.widget.SearchBar;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.SearchManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示搜索结果的食材或者运动，语音或者手动点击跳转到这个页面
 */
public class QueryResultActivity extends BaseVoiceSearcheActivity implements TextWatcher,
        View.OnClickListener, TextView.OnEditorActionListener, ListFragment.ListActionListener,
        CheckedTextGroup.OnCheckedTextChangeListener {

    public static final String SEARCH_LIB_KEY = "search_lib";

    public static final String SEARCH_METHOD_KEY = "search_method";

    public static final String SEARCH_DATE_KEY = "search_date";

    public static final String SEARCH_HOT_WORD_KEY = "search_hot_word";

    public static final String TAG = QueryResultActivity.class.getSimpleName();

    private FragmentManager fragmentManager;

    private ListFragmentFactory fragmentProvider;

    /**
     * Defaults to 3 when the extra is missing; SearchBar.isSportLib decides whether it counts as
     * sport.
     */
    private int searchLib;

    /**
     * 3 means typing, and QueryRecordActivity's voice button sends 4; scheduleFocus handles every
     * value other than 3 as voice.
     */
    private int searchMethod;

    private String searchDate;

    /**
     * Only stored and exposed through getRecordType; no search depends on it.
     */
    private int recordType;

    /**
     * When present, it is searched at once and the delayed focus step is skipped.
     */
    private String hotWord;

    private EditText keywordEdit;
    private ImageButton deleteButton;
    private ImageButton voiceButton;
    private TextView cancelText;

    private View contentLayout;

    @Override
    protected void initBeforeData() {
        fragmentManager = getSupportFragmentManager();
        fragmentProvider = ListFragmentFactory.getInstance();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        searchLib = intent.getIntExtra(SEARCH_LIB_KEY, 3);
        searchMethod = intent.getIntExtra(SEARCH_METHOD_KEY, 3);
        searchDate = intent.getStringExtra(SEARCH_DATE_KEY);
        // "record_type" matches QueryRecordActivity.RECORD_TYPE_KEY.
        recordType = intent.getIntExtra("record_type", 0);
        hotWord = intent.getStringExtra(SEARCH_HOT_WORD_KEY);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putInt(SEARCH_LIB_KEY, searchLib);
        outState.putInt(SEARCH_METHOD_KEY, searchMethod);
        outState.putString(SEARCH_DATE_KEY, searchDate);
        outState.putInt("record_type", recordType);
        outState.putString(SEARCH_HOT_WORD_KEY, hotWord);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        searchLib = savedInstanceState.getInt(SEARCH_LIB_KEY);
        searchMethod = savedInstanceState.getInt(SEARCH_METHOD_KEY);
        searchDate = savedInstanceState.getString(SEARCH_DATE_KEY);
        recordType = savedInstanceState.getInt("record_type");
        hotWord = savedInstanceState.getString(SEARCH_HOT_WORD_KEY);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_query_result);
        initSearchBar();
        initContent();

        // With a hot word there is neither keyboard nor voice; its results are already loading.
        if (TextUtils.isEmpty(hotWord)) {
            scheduleFocus();
        }
    }

    private void initSearchBar() {
        keywordEdit = (EditText) findViewById(R.id.et_search_keyword);
        keywordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        keywordEdit.addTextChangedListener(this);
        keywordEdit.setOnEditorActionListener(this);

        deleteButton = (ImageButton) findViewById(R.id.ibtn_delete);
        deleteButton.setOnClickListener(this);

        voiceButton = (ImageButton) findViewById(R.id.ibtn_voice);
        voiceButton.setOnClickListener(this);

        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);
    }

    private void initContent() {
        contentLayout = findViewById(R.id.llyt_content);
        contentLayout.setVisibility(View.VISIBLE);

        // setText fires the text watchers, so the delete button and the "search" label show before
        // the search starts.
        if (TextUtils.isEmpty(hotWord)) {
            showHistoryFragment(searchLib);
        } else {
            keywordEdit.setText(hotWord);
            keywordEdit.setSelection(hotWord.length());
            performSearch(hotWord, 1, true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same toggle as the all-results page: the voice button shows only while the box is
        // empty.
        if (TextUtils.isEmpty(s)) {
            deleteButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString().trim())) {
            cancelText.setText(R.string.query_result_search);
        } else {
            cancelText.setText(R.string.btn_cancel);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter or the keyboard's search action searches the trimmed text; empty text only shows a
        // toast.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (TextUtils.isEmpty(keywordEdit.getText().toString().trim())) {
                ToastUtil.showCenterToast(R.string.query_result_empty_keywords);
            } else {
                performSearch(keywordEdit.getText().toString().trim(), 1, false);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds a new history fragment each time and replaces whatever the container holds. type is
     * the current searchLib.
     */
    private void showHistoryFragment(int type) {
        HistoryListFragment660 historyListFragment = new HistoryListFragment660();
        fragmentManager.beginTransaction()
                .replace(R.id.flyt_fragment_container, historyListFragment)
                .commitAllowingStateLoss();
        historyListFragment.loadKeywords(type);
    }

    /**
     * Each call replaces the container with a fresh "food_result" list.
     */
    private void showFoodResult() {
        fragmentManager.beginTransaction()
                .replace(R.id.flyt_fragment_container,
                        fragmentProvider.createListFragment("food_result"))
                .commitAllowingStateLoss();
    }

    private void showSportResult() {
        fragmentManager.beginTransaction()
                .replace(R.id.flyt_fragment_container,
                        fragmentProvider.createListFragment("sport_result"))
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_delete:
                onDeleteClicked();
                break;
            case R.id.ibtn_voice:
                MobclickAgent.onEvent(appContext, "clk_VoiceSerch");
                checkAudioPermission();
                break;
            case R.id.tv_cancel:
                onCancelClicked();
                break;
        }
    }

    /**
     * Same flow as on the all-results page: checkAutoLogin when granted or below API 23, otherwise
     * a permission request with code 1.
     */
    private void checkAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadContactPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO);
            if (hasReadContactPermission == PackageManager.PERMISSION_GRANTED) {
                checkAutoLogin();
            } else {
                //申请权限
                int REQUEST_AUDIO_PERMISSION = 1;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION);
            }
        } else {
            checkAutoLogin();
        }
    }


    /**
     * Fills the box and puts the cursor at the end; searching is left to createPasswordTipDialog.
     */
    @Override
    protected void onTextRecognized(String text) {
        super.onTextRecognized(text);
        keywordEdit.setText(text);
        keywordEdit.setSelection(keywordEdit.length());
    }

    /**
     * After the base dialog, searches the current text on page 1 and records it in history.
     */
    @Override
    protected void createPasswordTipDialog() {
        super.createPasswordTipDialog();
        performSearch(keywordEdit.getText().toString().trim(), 1, false);
    }

    /**
     * The label "cancel" always closes this screen without an animation; any other label searches.
     */
    public void onCancelClicked() {
        if (cancelText.getText().toString().equals(resources.getString(R.string.btn_cancel))) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            performSearch(keywordEdit.getText().toString().trim(), 1, false);
        }
    }

    /**
     * Clears the box, raises the keyboard and goes back to the history of the current library.
     */
    public void onDeleteClicked() {
        keywordEdit.setText(null);
        showKeyboard(keywordEdit);
        cancelText.setText(R.string.btn_cancel);
        showHistoryFragment(searchLib);
    }

    /**
     * Waits 300 ms, then acts once. Cancel and purge inside the task end the Timer's thread.
     */
    private void scheduleFocus() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (searchMethod == 3) {
                    showKeyboard(keywordEdit);
                } else {
                    // 语音搜索，需在UI线程中启动
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkAutoLogin();
                        }
                    });
                }

                timer.cancel();
                timer.purge();
            }
        }, 300);
    }

    /**
     * checkedId becomes searchLib directly, so the group's ids must be lib values that
     * SearchBar.isSportLib understands. Non-empty text is searched again on page 1; otherwise
     * history for the new lib is shown.
     */
    @Override
    public void onCheckedChanged(CheckedTextGroup checkedTextGroup, int checkedId) {
        searchLib = checkedId;
        if (!TextUtils.isEmpty(keywordEdit.getText().toString().trim())) {
            performSearch(keywordEdit.getText().toString().trim(), 1, false);
        } else {
            showHistoryFragment(searchLib);
        }
    }

    /**
     * query must not be null, since its length places the cursor.
     */
    @Override
    public void searchKeyword(String query) {
        keywordEdit.setText(query);
        keywordEdit.setSelection(query.length());
        performSearch(keywordEdit.getText().toString().trim(), 1, false);
    }

    /**
     * Later pages keep the current result fragment and only query again.
     */
    @Override
    public void loadPage(int pageIndex) {
        performSearch(keywordEdit.getText().toString().trim(), pageIndex, false);
    }

    /**
     * Left empty here, so category paging does nothing on this screen.
     */
    @Override
    public void loadCategoryPage(String category, int pageIndex) {
    }

    /**
     * Empty queries do nothing. Page 1 swaps in the sport or food result list, and every page
     * queries the matching library with 20 items per page. Unless isHot is set, the query goes to
     * a "history" fragment that the factory returns for searchLib, cast to HistoryListFragment.
     */
    public void performSearch(String query, int pageIndex, boolean isHot) {
        if (!TextUtils.isEmpty(query)) {
            hideKeyboard(keywordEdit.getWindowToken());
            if (pageIndex == 1) {
                if (SearchBar.isSportLib(searchLib)) {
                    showSportResult();
                } else {
                    showFoodResult();
                }
            }

            SearchManager.getInstance()
                    .searchSchemes(SearchBar.isSportLib(searchLib) ? "sport" : "food",
                            query, pageIndex, 20);


            if (! isHot) {
                HistoryListFragment historyListFragment = (HistoryListFragment)
                        fragmentProvider.createListFragment("history", searchLib);
                historyListFragment.addKeyword(query);
            }
        }
    }

    /**
     * Returns the date received from QueryRecordActivity, which may be null if none was passed.
     */
    public String getSearchDate() {
        return searchDate;
    }

    public void showCancelButton() {
        cancelText.setText(R.string.btn_cancel);
    }

    public int getRecordType() {
        return recordType;
    }
}

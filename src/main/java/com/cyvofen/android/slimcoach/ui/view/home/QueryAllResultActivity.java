/*
 * Runs a combined search screen with a keyword bar on top. Below the bar, the layout holds a
 * history fragment and an all-results fragment that are toggled by hiding one and showing the
 * other, plus a child container that overlays a food or sport list. The base class hooks run in
 * order: initBeforeData gets the fragment manager and list factory, initData reads the extras, and
 * initView builds the bar, the fragments and the hint. The Enter key, the right-hand text, list
 * callbacks and the voice flow all lead to performSearch, which asks SearchManager for category
 * "all". setFoodResults and setSportResults copy lists into fields that the getters expose and
 * that saveState stores.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.ui.view.BaseVoiceSearcheActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HistoryListFragment660;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeEmptyFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.ListFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.ListFragmentFactory;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.QueryAllResultFragment;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.SearchManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索全部内容，显示搜索历史和搜索结果
 */
public class QueryAllResultActivity extends BaseVoiceSearcheActivity implements TextWatcher,
        View.OnClickListener, TextView.OnEditorActionListener, ListFragment.ListActionListener {

    public static final String TAG = QueryAllResultActivity.class.getSimpleName();

    /**
     * Used both as the intent extra and as the saved-state key; only the value 3 is ever put, and
     * 3 is also the default when the extra is missing.
     */
    public static final String SEARCH_METHOD_KEY = "search_method";

    public static final String FOOD_DETAILS_KEY = "food_details";

    public static final String SPORT_DETAILS_KEY = "sport_details";

    /**
     * Request code handed to requestPermissions when recording audio is not yet granted.
     */
    private static final int REQUEST_AUDIO_PERMISSION = 1;

    private FragmentManager fragmentManager;

    private ListFragmentFactory fragmentProvider;

    private QueryAllResultFragment queryAllResultFragment;

    private HistoryListFragment660 historyFragment;

    private ImageView emptyImage;

    /**
     * Always passed to showHistory, so history keywords load with method 3 whatever searchMethod
     * holds.
     */
    private int defaultSearchMethod = 3;

    /**
     * Read only in initSearchBar, where 3 raises the keyboard after a short delay.
     */
    private int searchMethod;

    /**
     * Cleared and refilled in place by setFoodResults, so a list obtained earlier from
     * getFoodDetails sees the new contents; restoreState replaces it with the bundle's list.
     */
    private ArrayList<FoodDetail> foodDetails = new ArrayList<>();

    private ArrayList<SportDetail> sportDetails = new ArrayList<>();

    private EditText keywordEdit;
    private ImageButton deleteButton;
    private ImageButton voiceButton;
    private TextView cancelText;

    /**
     * Made visible by performSearch and hidden by hideContent.
     */
    private View contentLayout;
    /**
     * Overlay for the food or sport list; onCancelClicked treats its visibility as "a sub-list is
     * open".
     */
    private View childContentLayout;

    /**
     * Comes from the "fromview" extra; it is handed to the result fragment as its search type and
     * picks the hint and empty image in updateHint.
     */
    private String fromView;

    /**
     * Passes no fromView, so updateHint falls back to the general hint.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), QueryAllResultActivity.class);
        intent.putExtra(QueryAllResultActivity.SEARCH_METHOD_KEY, 3);
        fragment.startActivity(intent);
    }

    public static void startWithFromView(Fragment fragment, String fromView) {
        Intent intent = new Intent(fragment.getActivity(), QueryAllResultActivity.class);
        intent.putExtra(QueryAllResultActivity.SEARCH_METHOD_KEY, 3);
        intent.putExtra("fromview", fromView);
        fragment.startActivity(intent);
    }

    @Override
    protected void initBeforeData() {
        fragmentManager = getSupportFragmentManager();
        fragmentProvider = ListFragmentFactory.getInstance();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        searchMethod = intent.getIntExtra(QueryAllResultActivity.SEARCH_METHOD_KEY, 3);
        fromView = intent.getStringExtra("fromview");
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putInt(QueryAllResultActivity.SEARCH_METHOD_KEY, searchMethod);
        // An ArrayList is written to the bundle by Java serialization, which requires its
        // FoodDetail and SportDetail elements to be serializable too.
        outState.putSerializable(QueryAllResultActivity.FOOD_DETAILS_KEY, foodDetails);
        outState.putSerializable(QueryAllResultActivity.SPORT_DETAILS_KEY, sportDetails);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        searchMethod = savedInstanceState.getInt(SEARCH_METHOD_KEY);
        // Unchecked cast: the bundle only returns a Serializable, and this relies on saveState
        // having stored the matching ArrayList under the same key.
        foodDetails = (ArrayList<FoodDetail>) savedInstanceState
                .getSerializable(QueryAllResultActivity.FOOD_DETAILS_KEY);
        sportDetails = (ArrayList<SportDetail>) savedInstanceState
                .getSerializable(QueryAllResultActivity.SPORT_DETAILS_KEY);
    }

    @Override
    protected void initView() {
        // The content view must be set before any findViewById call. updateHint runs last because
        // it uses keywordEdit and emptyImage, which initSearchBar assigns.
        setContentView(R.layout.activity_query_all_result);
        setSwipeBackEnabled(false);
        initSearchBar();
        initResultFragments();
        updateHint();
    }

    private void initSearchBar() {
        keywordEdit = (EditText) findViewById(R.id.et_search_keyword);
        // Makes the soft keyboard show a search key, whose action reaches onEditorAction as
        // IME_ACTION_SEARCH.
        keywordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        keywordEdit.addTextChangedListener(this);
        keywordEdit.setOnEditorActionListener(this);
        if (searchMethod == 3) {
            focusSearchDelayed();
        }

        deleteButton = (ImageButton) findViewById(R.id.ibtn_delete);
        deleteButton.setOnClickListener(this);

        voiceButton = (ImageButton) findViewById(R.id.ibtn_voice);
        voiceButton.setOnClickListener(this);


        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
    }

    private void initResultFragments() {
        contentLayout = findViewById(R.id.llyt_content);
        childContentLayout = findViewById(R.id.llyt_content_child);
        // Both fragments are declared in the layout and found by id; the casts fail if the layout
        // declares other classes there.
        queryAllResultFragment = (QueryAllResultFragment) fragmentManager
                .findFragmentById(R.id.fragment_query_all_result);
        queryAllResultFragment.setSearchType(fromView);
        historyFragment = (HistoryListFragment660) fragmentManager
                .findFragmentById(R.id.fragment_query_all_history);

        // The screen opens on history, with results hidden and the overlay gone.
        showHistory(defaultSearchMethod);
    }

    private void updateHint() {
        // The constant is on the left, so a null fromView (as from start) just takes the else
        // branch.
        if (HomeEmptyFragment.TAG.equals(fromView)) {
            keywordEdit.setHint("输入要搜索的食物或食谱");
            emptyImage.setImageResource(R.drawable.ic_search_empty_hint_1);
        } else {
            keywordEdit.setHint("输入要搜索的内容");
            emptyImage.setImageResource(R.drawable.ic_search_empty_hint);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks the raw text, while afterTextChanged trims it. For "  ", the delete button shows,
        // but the label stays "cancel".
        if (TextUtils.isEmpty(s)) {
            deleteButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The same view is both the cancel and the search button; onCancelClicked tells them apart
        // by comparing this label.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            cancelText.setText(R.string.query_result_search);
        } else {
            cancelText.setText(R.string.btn_cancel);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts to the keyboard's search action or to a hardware Enter key, and returns false for
        // anything else so default handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // A hardware Enter sends both a down and an up event. Only the down event searches, so
            // one press gives one search, and the up event is still consumed.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (TextUtils.isEmpty(keywordEdit.getText().toString().trim())) {
                ToastUtil.showCenterToast(R.string.query_result_empty_keywords);
            } else {
                performSearch(keywordEdit.getText().toString().trim(), 1);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads keywords first, then swaps visibility. commitAllowingStateLoss lets this run even
     * after the state has been saved, without throwing.
     */
    private void showHistory(int searchMethod) {
        historyFragment.loadKeywords(searchMethod);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(queryAllResultFragment);
        ft.show(historyFragment);
        ft.commitAllowingStateLoss();
        childContentLayout.setVisibility(View.GONE);
    }

    private void showResult() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(historyFragment);
        ft.show(queryAllResultFragment);
        ft.commitAllowingStateLoss();
        childContentLayout.setVisibility(View.GONE);
    }

    /**
     * A null list counts as empty. Each call puts a fresh "food_result_all" fragment into the
     * child container and shows the overlay on top of the results.
     */
    public void setFoodResults(ArrayList<FoodDetail> foodDetails) {
        this.foodDetails.clear();
        if (null != foodDetails) {
            this.foodDetails.addAll(foodDetails);
        }
        fragmentManager.beginTransaction().replace(R.id.flyt_fragment_container_child,
                fragmentProvider.createListFragment("food_result_all"))
                .commitAllowingStateLoss();
        childContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors setFoodResults for sport, with a fresh "sport_result_all" fragment.
     */
    public void setSportResults(ArrayList<SportDetail> sportDetails) {
        this.sportDetails.clear();
        if (null != sportDetails) {
            this.sportDetails.addAll(sportDetails);
        }

        fragmentManager.beginTransaction().replace(R.id.flyt_fragment_container_child,
                fragmentProvider.createListFragment("sport_result_all"))
                .commitAllowingStateLoss();
        childContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_delete:
                onDeleteClicked();
                break;
            case R.id.ibtn_voice:
                // Logs the voice click before the permission check, so it is counted even when
                // permission is then requested.
                MobclickAgent.onEvent(appContext, "clk_VoiceSerch");
                checkAudioPermission();
                break;
            case R.id.tv_cancel:
                onCancelClicked();
                break;
        }
    }

    /**
     * On API 23 and above, RECORD_AUDIO is checked at runtime: if granted, the voice flow starts
     * at once, otherwise permission is requested with code 1. Below API 23 the permission is
     * granted at install, so it goes straight to checkAutoLogin.
     */
    private void checkAudioPermission() {
        LogUtils.debug(TAG, "ibtn_voice checkAudioPermission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadContactPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO);
            if (hasReadContactPermission == PackageManager.PERMISSION_GRANTED) {
                checkAutoLogin();
            } else {
                //申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION);
            }
        } else {
           checkAutoLogin();
        }
    }


    /**
     * Only fills the box and moves the cursor to the end; the text watchers then update the
     * buttons and the label, but no search starts here.
     */
    @Override
    protected void onTextRecognized(String text) {
        super.onTextRecognized(text);
        keywordEdit.setText(text);
        keywordEdit.setSelection(keywordEdit.length());
    }

    /**
     * After the base dialog, searches with whatever text is in the box; performSearch does nothing
     * if it is empty.
     */
    @Override
    protected void createPasswordTipDialog() {
        super.createPasswordTipDialog();
        performSearch(keywordEdit.getText().toString().trim(), 1);
    }

    /**
     * When the label reads "cancel" and no overlay is open, the screen closes without an
     * animation. With an overlay open, only the overlay closes. When the label reads "search", it
     * searches.
     */
    public void onCancelClicked() {

        if (cancelText.getText().toString().equals(resources.getString(R.string.btn_cancel))) {
            if(childContentLayout.getVisibility() == View.GONE){
                hideKeyboard(keywordEdit.getWindowToken());
                finish();
                overridePendingTransition(0, 0);
            } else {
                childContentLayout.setVisibility(View.GONE);
            }
        } else {
            performSearch(keywordEdit.getText().toString().trim(), 1);
        }
    }

    /**
     * Setting null clears the box and fires the watchers. The label is then set to "cancel"
     * explicitly, and the screen returns to history.
     */
    public void onDeleteClicked() {
        keywordEdit.setText(null);
        showKeyboard(keywordEdit);
        cancelText.setText(R.string.btn_cancel);
        showHistory(defaultSearchMethod);
        childContentLayout.setVisibility(View.GONE);
    }

    /**
     * Raises the keyboard 300 ms later. The task runs on the Timer's own thread, and cancel plus
     * purge end that thread after its one run.
     */
    private void focusSearchDelayed() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard(keywordEdit);
                timer.cancel();
                timer.purge();
            }
        }, 300);
    }

    /**
     * Called from a list fragment, for example on a tapped keyword. query must not be null, since
     * its length places the cursor.
     */
    @Override
    public void searchKeyword(String query) {
        keywordEdit.setText(query);
        keywordEdit.setSelection(query.length());
        performSearch(keywordEdit.getText().toString().trim(), 1);
    }

    /**
     * Re-reads the current text for a later page. A pageIndex above 1 keeps the result fragment as
     * it is and shows no loading state.
     */
    @Override
    public void loadPage(int pageIndex) {
        performSearch(keywordEdit.getText().toString().trim(), pageIndex);
    }

    /**
     * Searches one category instead of "all", 20 per page. It adds no history and changes no view.
     */
    @Override
    public void loadCategoryPage(String category, int pageIndex) {
        final String query = keywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            ToastUtil.showCenterToast(R.string.query_result_empty_keywords);
        } else {
            SearchManager.getInstance()
                    .searchSchemes(category, query, pageIndex, 20);
        }

    }

    /**
     * An empty query does nothing. Only page 1 switches to results and shows loading. Every page,
     * including 2 and later, passes the query to historyFragment.addKeyword.
     */
    public void performSearch(String query, int pageIndex) {
        if (!TextUtils.isEmpty(query)) {
            hideKeyboard(keywordEdit.getWindowToken());
            if (pageIndex == 1) {
                showResult();
                queryAllResultFragment.showLoading();
            }

            SearchManager.getInstance()
                    .searchSchemes("all", query, pageIndex, 20);
            historyFragment.addKeyword(query);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showCancelButton() {
        cancelText.setText(R.string.btn_cancel);
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard while keywordEdit still has a window token.
        hideKeyboard(keywordEdit.getWindowToken());
        super.onDestroy();
    }

    /**
     * Counterpart to performSearch making contentLayout visible.
     */
    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
    }

    public ArrayList<FoodDetail> getFoodDetails() {
        return foodDetails;
    }

    public ArrayList<SportDetail> getSportDetails() {
        return sportDetails;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the page view and starts page timing, which onPause ends.
        MobclickAgent.onEvent(this, "pg_search");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}

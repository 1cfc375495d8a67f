/*
 * Lets the user write text and attach up to 9 pictures for one part of an article, then hands the
 * result back. The starting text and pictures come from the launching intent, and whether they may
 * be edited in place depends on the "fromview" extra. When the activity is recreated, they come
 * from the saved state instead. Grid taps either open the picture picker or open the viewer for
 * the selected pictures, and both results are merged back into selectedPics in onActivityResult.
 * Saving either returns an ArticlePartInfo to EditArticleShareActivity as the activity result, or
 * stores it in AppRoot and posts it on EventBus.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ArticlePartInfo;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowSelectedImagesActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.ClickThrottle;

import de.greenrobot.event.EventBus;

import adapter.ImageGridAdapter2;
import listener.EmptyActionBarListener;
import listener.TouchListener;

import java.util.ArrayList;

/**
 * 编辑部分内容页面
 */

public class EditPartActivity extends BaseFragmentActivity {
    private EditText contentEdit;
    private TextView countView;
    private GridView gridView;

    private ActionBar actionBar;

    public final static String TAG = EditPartActivity.class.getSimpleName();
    /**
     * Request code for the picture picker; onActivityResult uses it to tell picker results, which
     * are appended, from viewer results, which replace the list.
     */
    public static final int REQUEST_CODE_SELECT_PICTURE = 0x0bb9;

    /**
     * The list the grid adapter displays; it is replaced by the intent's list in checkAutoLogin
     * before the adapter is built, and after that it is only changed in place so the adapter keeps
     * seeing it.
     */
    private ArrayList<String> selectedPics = new ArrayList<>();
    /**
     * Copy of the pictures passed in by EditArticleShareActivity, kept so handleExit can tell
     * whether the selection changed.
     */
    private ArrayList<String> originalPics = new ArrayList<>();

    private ImageGridAdapter2 adapter;
    private String fromView;
    private String content;
    /**
     * True only when opened from EditArticleShareActivity; only then does exiting compare against
     * the original values instead of always asking.
     */
    private boolean editingExisting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(false);
        setContentView(R.layout.activity_edit_part);

        // Binds the views and loads the intent data; it must run before bindListeners and the
        // restore below, because both use the views and the adapter it creates.
        checkAutoLogin();

        bindListeners();
        // On recreation, the saved text and pictures override what checkAutoLogin loaded from the
        // intent.
        if (savedInstanceState != null) {
            content = savedInstanceState.getString("content");
            if (!TextUtils.isEmpty(content)) {
                contentEdit.setText(content);
                countView.setText(String.format(getResources().getString(R.string.str_edit_part_count), content.length()));
            } else {
                contentEdit.setText("");
                countView.setText(String.format(getResources().getString(R.string.str_edit_part_count), 0));
            }
            // Clears and refills the adapter's own list instead of replacing it, so
            // notifyDataSetChanged is enough to redraw the grid.
            selectedPics.clear();
            selectedPics.addAll((ArrayList<String>) savedInstanceState.getSerializable("selectPic"));
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectPic", selectedPics);
        // Saves the live text rather than the content field, which only holds the initial value.
        outState.putString("content", contentEdit.getText().toString());
    }

    @Override
    protected void initView() {

    }

    private void checkAutoLogin() {
        selectedPics.clear();
        Intent intent = getIntent();
        fromView = intent.getStringExtra("fromview");
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        contentEdit = (EditText) findViewById(R.id.et_content);
        countView = (TextView) findViewById(R.id.tv_count);

        gridView = (GridView) findViewById(R.id.gv_content);
        if (fromView.equals(EditArticleShareActivity.TAG)) {
            editingExisting = true;
            // The passed list becomes selectedPics itself, while originalPics gets a separate copy
            // of its elements for the change check on exit.
            selectedPics = (ArrayList<String>) intent.getSerializableExtra("intent_selected_picture");
            originalPics.addAll(selectedPics);

            content = intent.getStringExtra("value");
            if (!TextUtils.isEmpty(content)) {
                countView.setText(String.format(getResources().getString(R.string.str_edit_part_count), content.length()));
            } else {
                countView.setText(String.format(getResources().getString(R.string.str_edit_part_count), 0));
            }

        } else if (fromView.equals(SelectPictureActivity.TAG)) {
            editingExisting = false;
            selectedPics = (ArrayList<String>) intent.getSerializableExtra("intent_selected_picture");
            countView.setText(String.format(getResources().getString(R.string.str_edit_part_count), 0));

        }


        // For the SelectPictureActivity path, content is never assigned here, so the field keeps
        // whatever value it already had.
        contentEdit.setText(content);

        adapter = new ImageGridAdapter2(this, selectedPics);
        gridView.setAdapter(adapter);
    }

    // 退出编辑确认弹窗
    private void createPasswordTipDialog() {
        final SelectDialog2 dialog = new SelectDialog2(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(getResources().getString(R.string.str_edit_part_save_dialog_content));
        dialog.setLeftText(getResources().getString(R.string.btn_cancel));
        dialog.setRightText(getResources().getString(R.string.btn_confirm));
        dialog.setListener(new TouchListener() {

            @Override
            public void onUp(View v, int x, int y, Object o) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onDown(View v, int x, int y, Object o) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {

        handleExit();
    }

    /**
     * When editing an existing part, exit goes straight through only if nothing changed;
     * otherwise, and always for a new part, the discard dialog is shown.
     */
    private void handleExit() {
        hideKeyboard(contentEdit.getWindowToken());
        if (editingExisting) {
            boolean hasColum1 = false;
            boolean hasColum2 = false;

            // The text counts as changed when it differs from the original "value" extra; if that
            // extra was empty, any non-empty text counts as a change.
            String oriValue = getIntent().getStringExtra("value");
            if (!TextUtils.isEmpty(oriValue)) {
                if (oriValue.equals(contentEdit.getText().toString())) {
                    hasColum1 = false;
                }else {
                    hasColum1 = true;
                }
            }else {
                if (!TextUtils.isEmpty(contentEdit.getText().toString())){
                    hasColum1 = true;
                }else {
                    hasColum1=false;
                }
            }

            // ArrayList.equals compares element by element in order, so reordering alone counts as
            // a change: ["a","b"] against ["b","a"] shows the dialog.
            if (!originalPics.equals(selectedPics)){
                hasColum2 = true;
            }else {
                hasColum2 = false;
            }

            if (hasColum1||hasColum2){
                createPasswordTipDialog();
            }else {
                finish();
            }

        } else {
            createPasswordTipDialog();
        }
    }

    private void bindListeners() {
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                handleExit();
            }

            @Override
            public void onRightTextClick() {
                // Ignores repeat taps that ClickThrottle reports as too fast, so one tap cannot
                // deliver the part twice.
                if (!ClickThrottle.isRapidClick()) {
                    String value = contentEdit.getText().toString();
                    hideKeyboard(contentEdit.getWindowToken());
                    ArticlePartInfo info = new ArticlePartInfo(selectedPics, value);
                    // Only the EditArticleShareActivity caller receives the part as an activity
                    // result; every other caller gets it through AppRoot and an EventBus post.
                    if (fromView.equals(EditArticleShareActivity.TAG)) {
                        Intent intent = new Intent();
                        intent.putExtra("value", info);
                        setResult(RESULT_OK, intent);
                    } else {
                        AppRoot.getInstance().setArticlePartInfo(info);
                        EventBus.getDefault().post(info);
                    }
                    finish();
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the counter in step with every edit, including the setText calls made
                // during setup and restore.
                countView.setText(String.format(getResources().getString(R.string.str_edit_part_count), s.length()));
            }
        });

        gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int position, long arg3) {
                // With 9 or more pictures, every cell opens the viewer and the picker can no
                // longer be reached.
                if (selectedPics.size() >= 9) {
                    ShowSelectedImagesActivity.launch(EditPartActivity.this, selectedPics, position, true);
                } else {
                    // The position just past the last picture opens the picker with the remaining
                    // quota; for example, with 6 pictures, tapping position 6 allows 3 more.
                    if (position == selectedPics.size()) {
                        // 去选择图片
                        Intent intent = new Intent(EditPartActivity.this, SelectPictureActivity.class);
                        intent.putExtra("fromview", TAG);
                        intent.putExtra(SelectPictureActivity.MAX_NUM_KEY, 9 - selectedPics.size());
                        startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
                    } else {
                        ShowSelectedImagesActivity.launch(EditPartActivity.this, selectedPics, position, true);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_PICTURE) {
                // The picker returns only the newly chosen pictures, so they are appended to the
                // current list.
                ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                selectedPics.addAll(result);
                adapter.notifyDataSetChanged();
            } else if (requestCode == ShowSelectedImagesActivity.REQUEST_CODE) {
                // The viewer returns the full remaining list, for example after deletions, so it
                // replaces the current list.
                selectedPics.clear();
                ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                selectedPics.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

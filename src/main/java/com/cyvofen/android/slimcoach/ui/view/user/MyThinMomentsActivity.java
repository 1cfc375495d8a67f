/*
 * Shows a paged feed of moments for one member, named by the launching intent's nickname, or the
 * signed-in user's own feed when that nickname is empty or matches the user's. The list base
 * drives paging through loadData, which asks MomentsManager for the next page. The page arrives
 * later as a MomentsMyListEvent on the main thread and is passed to the base's handleListEvent.
 * Each moment's more-menu opens a full-screen popup offering report or delete, and a delete
 * finishes through a MomentsDelEvent that updates the adapter and the empty view.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.MomentsAllListBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.MomentsDelEvent;
import com.cyvofen.android.slimcoach.event.MomentsMyListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ThinMomentsReportActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil2;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import adapter.GenericListAdapter;
import adapter.MomentsAdapter;
import api.MomentsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人瘦友圈
 */
public class MyThinMomentsActivity
        extends BaseListActivity<MomentsAllListBean.DataBean> {

    @SuppressWarnings("unused")
    private static final String TAG = MyThinMomentsActivity.class.getSimpleName();

    private String nickname;
    private User user;
    private MomentsAdapter adapter;

    /**
     * Passing null or an empty nickname opens the signed-in user's own feed, because every
     * own-versus-other check below treats an empty nickname as the user's.
     */
    public static void start(Context context, String nickname) {
        Intent intent = new Intent(context, MyThinMomentsActivity.class);
        intent.putExtra("nickname", nickname);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // The nickname and user drive every own-versus-other choice in this class; user may be
        // null, and then the title and header treat any non-empty nickname as another member.
        nickname = getIntent().getStringExtra("nickname");
        user = AppRoot.getUser();
    }

    @Override
    protected void initView() {
        super.initView();
        // The header text follows the same rule as the title: with signed-in nickname X, an extra
        // of X or an empty extra gives the own-feed text, while Y gives Y followed by the others'
        // suffix.
        View headerView = ViewUtil2.inflateView(R.layout.item_my_thin_moments_header);
        TextView tvTip = (TextView) headerView.findViewById(R.id.tv_tip);
        if (TextUtils.isEmpty(nickname)) {
            tvTip.setText("我的全部动态");
        } else if (user != null) {
            if (nickname.equals(user.getNickname())) {
                tvTip.setText("我的全部动态");
            } else {
                tvTip.setText(nickname + "的全部动态");
            }
        } else {
            tvTip.setText(nickname + "的全部动态");
        }
        listView.addHeaderView(headerView);
    }

    @Override
    protected String getTitleText() {
        if (TextUtils.isEmpty(nickname)) {
            return "我的动态";
        } else if (user != null) {
            if (nickname.equals(user.getNickname())) {
                return "我的动态";
            } else {
                return nickname + "的瘦友圈动态";
            }
        } else {
            return nickname + "的瘦友圈动态";
        }
    }

    @Override
    protected int getEmptyTextRes() {
        // Unlike the title, a null user falls back to the own-feed empty text even when a nickname
        // is given; the other-member text needs a non-empty nickname, a known user and a mismatch.
        if (!TextUtils.isEmpty(nickname) && user != null && !nickname.equals(user.getNickname())) {
            return R.string.str_other_thin_moments_empty;
        } else {
            return R.string.str_my_thin_moments_empty;
        }
    }

    @Override
    protected GenericListAdapter<MomentsAllListBean.DataBean> createAdapter() {
        adapter = new MomentsAdapter(this, new ArrayList<MomentsAllListBean.DataBean>(), this);
        return adapter;
    }

    @Override
    protected void loadData(long startId, long endId, int pageSize, boolean loadMore) {
        // The key of the last loaded item is the paging cursor. It stays empty while nothing is
        // listed yet (the list base hands an empty list before the first page).
        String lastId = "";
        if (dataList != null && !dataList.isEmpty()) {
            lastId = dataList.get(dataList.size() - 1).getKey();
        }
        // startId and endId pass through unchanged, and no result is returned here; the page comes
        // back asynchronously as a MomentsMyListEvent.
        MomentsManager.getInstance().getMyMoments(nickname, lastId, getRequestCount(), startId, endId);
    }

    @Override
    protected void onDataLoaded(int type, List<MomentsAllListBean.DataBean> listBean) {

    }

    public void onEventMainThread(MomentsMyListEvent event) {
        handleListEvent(event);
    }

    /**
     * Only the most recent popup is kept: each showMorePopup call replaces it, and dismissPopup
     * and onBackPressed act on this one.
     */
    private PopupWindow popupWindow;

    public void showMorePopup(final MomentsAllListBean.DataBean bean) {
        View contentView = View.inflate(this, R.layout.popupwindow_moments_more, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button btnReport = (Button) contentView.findViewById(R.id.btn_report);
        Button btnDel = (Button) contentView.findViewById(R.id.btn_del);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(this);
        // An If_author value of 1 marks the viewer as the moment's author, who may delete it but
        // not report it; any other value shows only the report button.
        if (1 == bean.getIf_author()) {
            btnReport.setVisibility(View.GONE);
            btnDel.setVisibility(View.VISIBLE);
        } else {
            btnReport.setVisibility(View.VISIBLE);
            btnDel.setVisibility(View.GONE);
        }

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThinMomentsReportActivity.launch(MyThinMomentsActivity.this, bean.getKey(), "position_moments");
                dismissPopup();
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMoment(bean);
                dismissPopup();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        // Both dimensions are MATCH_PARENT, so the popup covers the screen, centred on the
        // llyt_root view with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.llyt_root), Gravity.CENTER, 0, 0);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void deleteMoment(MomentsAllListBean.DataBean bean) {
        if (bean != null) {
            // The loading indicator stays up until a MomentsDelEvent arrives; TYPE_3 tags this
            // request so that the handler removes the clicked row instead of refreshing.
            showLoading(R.string.loading_save_data);
            MomentsManager.getInstance().deleteMoments(bean.getKey(), MomentsDelEvent.TYPE_3);
        }
    }

    public void onEventMainThread(MomentsDelEvent event) {
        // The indicator is dismissed for every delete event, whatever its type or outcome.
        dismissLoading();
        if (event.isEnabled()) {
            if (event.getType() == MomentsDelEvent.TYPE_3) {
                ToastUtil.showToast("删除成功");
                if (adapter != null) {
                    // removeClickedItem is relied on to drop the deleted moment; once the adapter
                    // is empty, the list is swapped for the empty view without a reload.
                    adapter.removeClickedItem();
                    if (adapter.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (event.getType() == MomentsDelEvent.TYPE_2) {
                // A TYPE_2 deletion reloads the whole list instead of removing a single row.
                listView.refresh();
            }
        } else {
            // The failure toast appears for a failed delete of any type.
            ToastUtil.showToast("删除失败");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup and stays on the screen; only a later press with no
        // popup showing leaves.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}

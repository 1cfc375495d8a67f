/*
 * Shared list logic for one favorites type, which a subclass sets in type along with how to open
 * an item. Rows are read synchronously from FavoritesApi, offset by how many are already shown. A
 * long press asks for confirmation, then sends removeFavorite. The row is removed only when
 * DeleteFavoritesDataEvent reports success, and the deleting flag keeps a second delete from
 * starting while one is pending.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.event.DeleteFavoritesDataEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import adapter.FavoritesAdapter;
import adapter.GenericListAdapter;

import api.FavoritesApi;

import listener.TouchListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCollectFragment extends BaseListFragment<FavoritesData> implements AdapterView.OnItemLongClickListener {

    public static final String TYPE_FOOD = "food", TYPE_SPORT = "sport", TYPE_ARTICLE = "article";
    /**
     * Index sent to removeFavorite, kept so the event handler removes the same row. This works
     * because only one delete can be pending at a time.
     */
    private int clickedPosition = 0;
    protected String type = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull-to-refresh is off; further rows are fetched by offset through loadData.
        listView.setPullRefreshEnable(false);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected int getEmptyHint() {
        return R.string.str_my_collect_empty;
    }

    @Override
    protected GenericListAdapter<FavoritesData> createAdapter() {
        return new FavoritesAdapter(context, items, type);
    }

    @Override
    protected void loadData(long minId, long maxId, int count, boolean newest) {
        // Ignores the id bounds and the newest flag. The query gets the current item count as its
        // offset (0 before the first load) plus the requested count.
        List<FavoritesData> favoritesDatas = FavoritesApi.getInstance().queryFavorites(type, items == null ? 0 : items.size(), count);
        ArrayList<FavoritesData> dataList = new ArrayList<>();
        dataList.addAll(favoritesDatas);
        // The second argument is true only on the first load, while items is still null.
        onDataLoaded(0, items == null, dataList);

        // The load is synchronous, so the loading view can be marked loaded right away.
        if (loadingView != null && loadingView.getStatus() != LoadingView.STATUS_LOADED) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // While a delete is pending, a long press only shows a toast.
        if (deleting) {
            ToastUtil.showToast(R.string.str_articleDetail_like_clicked);
        } else {
            final SelectDialog2 dialog = new SelectDialog2(context);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentRes(R.string.are_you_sure_delete_item);
            dialog.setLeftTextRes(R.string.btn_think_twice);
            dialog.setRightTextRes(R.string.btn_confirm);
            dialog.setListener(new TouchListener() {
                @Override
                public void onDown(View view, int action, int ix,  Object object) {
                    dialog.dismiss();
                }

                @Override
                public void onUp(View view, int action, int ix,  Object object) {

                    dialog.dismiss();
                    deleting = true;
                    // Subtracts one to turn the list position into an items index, so position 1
                    // deletes items[0].
                    deleteItem(position - 1);
                }
            });
            dialog.show();
        }
        // Returning true consumes the long press.
        return true;
    }

    private boolean deleting = false;

    void deleteItem(int position) {
        if (items != null && position >= 0 && items.size() > position) {
            clickedPosition = position;
            FavoritesApi.getInstance().removeFavorite(items.get(position));

        } else {
            // No request was sent, so no event will clear the flag; it is reset here instead.
            deleting = false;
        }
    }

    public void onEventMainThread(DeleteFavoritesDataEvent event) {
        // Cleared on both outcomes so the next long press works.
        deleting = false;
        if (event.isEnabled()) {

            ToastUtil.showCenterToast(R.string.delete_success);
            items.remove(clickedPosition);
            adapter.notifyDataSetChanged();
            updateEmptyState();
        } else {
            ToastUtil.showCenterToast(R.string.delete_fail);
        }
    }

}

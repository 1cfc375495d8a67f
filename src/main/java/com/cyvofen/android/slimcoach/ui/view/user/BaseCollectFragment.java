/*
 * Lists the user's favorites of one type and lets an item be opened or deleted. Subclasses set
 * type in onCreate, and onStart refills the shared list from FavoritesApi on every start. A tap
 * calls the openDetails hook, which is empty here and overridden per type. A long press asks for
 * confirmation through a ConfirmDialog. deleteFavorite registers on EventBus and starts the
 * delete. The DeleteFavoritesDataEvent handler unregisters again and, on success, drops the row
 * and the local favorite.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.widget.ConfirmDialog;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import adapters.FavoritesAdapter;
import de.greenrobot.event.EventBus;
import com.cyvofen.android.slimcoach.event.DeleteFavoritesDataEvent;
import api.FavoritesApi;

import java.util.ArrayList;
import java.util.List;

public class BaseCollectFragment extends FragBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public static final String TYPE_FOOD = "food";
    public static final String TYPE_SPORT = "sport";
    public static final String TYPE_ARTICLE = "article";

    ListView listView;
    FavoritesAdapter adapter;
    FragmentActivity activity = null;

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    List<FavoritesData> favorites = new ArrayList<FavoritesData>();

    /**
     * Row index saved by deleteFavorite and read back when the delete result event arrives.
     */
    int selectedPosition = 0;

    /**
     * Empty by default; each subclass sets its TYPE_ constant in onCreate, before onCreateView
     * hands it to the adapter.
     */
    String type = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_collect_list, null);
        listView = (ListView) v.findViewById(R.id.lv_collect_list);
        adapter = new FavoritesAdapter(activity, favorites, type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared first so repeated starts do not pile duplicate rows into the list.
        favorites.clear();

        List<FavoritesData> fds = FavoritesApi.getInstance().queryFavorites(type);
        // An empty result shows the empty-state drawable as the list background; otherwise the
        // background is made transparent again.
        if (fds.size() == 0) {
            listView.setBackgroundResource(R.drawable.ic_collect_data_empty);
        } else {
            favorites.addAll(fds);
            listView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final FavoritesData fd = favorites.get(position);
        openDetails(activity, fd.getItemId(), fd.getName());
    }

    /**
     * No-op hook; subclasses override it to open their detail screen.
     */
    public void openDetails(Context context, long id, String name) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentText(R.string.are_you_sure_delete_item);
        dialog.setNegativeButtonText(R.string.btn_think_twice);
        dialog.setPositiveButtonText(R.string.btn_confirm);
        dialog.setDialogListener(new DeleteConfirmListener(BaseCollectFragment.this, dialog, position));

        dialog.show();
        // Returning true consumes the long press, so the item click does not fire as well.
        return true;
    }

    void deleteFavorite(int position) {
        // Registration doubles as an in-flight flag: while one delete waits for its event, further
        // delete requests are ignored.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
        selectedPosition = position;
        FavoritesApi.getInstance().deleteFavorite(favorites.get(position));
    }

    @Override
    public void onDestroy() {
        // Drops a registration still pending from an unfinished delete.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void onEventMainThread(DeleteFavoritesDataEvent event) {
        // Unregistering first ends the pending state, whether the delete succeeded or failed, so
        // the next delete can start.
        EventBus.getDefault().unregister(this);

        if (event.isSuccess()) {
            ToastUtil.showById(R.string.delete_success);
            // The row is looked up by the index saved in deleteFavorite, taken before it is
            // removed from the list.
            FavoritesData fd = favorites.get(selectedPosition);
            favorites.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            if (favorites.size() == 0) {
                listView.setBackgroundResource(R.drawable.ic_collect_data_empty);
            }

            FavoritesApi.getInstance().removeFavorite(fd);

        } else {
            ToastUtil.showById(R.string.delete_fail);
        }
    }
}

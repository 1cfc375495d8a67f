/*
 * Lists message-box entries of the types in messageTypes, loaded from MessageCountManager in
 * onStart by two queries, first with false and then with true. Tapping an entry marks it read,
 * stores that, and opens a detail screen chosen from its summary or content. A long press offers
 * to delete the entry from both the store and the list. A SignalEvent marks the leading run of
 * unread entries as read; the EventBus registration lasts from onCreate to onDestroy.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;
import com.cyvofen.android.slimcoach.event.SignalEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.record.MessageBoxPostCommentDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ThinMomentsDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.user.MessageBoxCommentDetailActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;

import de.greenrobot.event.EventBus;

import api.MessageCountManager;

import listener.TouchListener;

import adapter.MessageBoxAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxCommentFragment extends FragBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;
    private BaseAdapter adapter;
    private final List<MessageBoxNews> messages = new ArrayList<MessageBoxNews>();
    /**
     * Filter values passed to both queryNews calls in onStart.
     */
    private final Object[] messageTypes = {
            "2",
                    "7"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is cleared and refilled on every start so it matches the store when the user
        // returns from a detail screen; results of the false query come first.
        messages.clear();
        messages.addAll(MessageCountManager.getInstance().queryNews(false, messageTypes));
        messages.addAll(MessageCountManager.getInstance().queryNews(true, messageTypes));
        refreshAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ending the analytics page here pairs with starting it in onResume.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_message_box_item, null);
        initViews(view);
        refreshAdapter();
        return view;
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_message);
        listView.setEmptyView(view.findViewById(R.id.rlyt_empty));
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        tvEmpty.setText(R.string.str_message_box_no_message);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Creates the adapter and binds it to listView on the first call; later calls only notify it,
     * so listView must already exist.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new MessageBoxAdapter(getActivity(), messages);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void markAllRead() {
        final List<MessageBoxNews> allNews = new ArrayList<MessageBoxNews>();
        // Walks from the top and stops at the first entry already read, so only the leading run of
        // unread entries is marked; for example, unread, unread, read, unread marks only the first
        // two.
        for (int i = 0, size = messages.size(); i < size; i++) {
            MessageBoxNews news = messages.get(i);
            if (!news.getRead()) {
                news.setRead(true);
                allNews.add(news);
            } else {
                break;
            }
        }
        // The batch is stored in one call, even when it is empty.
        MessageCountManager.getInstance().updateNewsList(allNews);
        refreshAdapter();
    }

    public void onEventMainThread(SignalEvent signalEvent) {
        markAllRead();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageBoxNews messageBoxNews = messages.get(position);
        if (!messageBoxNews.getRead()) { // 已读
            // Only the first tap on an unread entry writes to the store.
            messageBoxNews.setRead(true);
            MessageCountManager.getInstance().updateNews(messageBoxNews);
            refreshAdapter();
        }
        String summary = messageBoxNews.getSummary();
        // A summary containing "|" opens the moments detail before the content value is checked;
        // content values other than "2", "7", "14" and "15" open nothing.
        if (!TextUtils.isEmpty(summary) && summary.contains("|")) {
            ThinMomentsDetailActivity.start(getActivity(), messageBoxNews.getCategory());
        } else if ("2".equals(messageBoxNews.getContent())) {
            MessageBoxCommentDetailActivity.start(getActivity(), messageBoxNews.getCategory(), messageBoxNews.getSummary());
        } else if ("7".equals(messageBoxNews.getContent())) {
            MessageBoxPostCommentDetailActivity.start(getActivity(), messageBoxNews.getCategory(), messageBoxNews.getSummary());
        }else if("14".equals(messageBoxNews.getContent())){
            ThinMomentsDetailActivity.start(getActivity(), messageBoxNews.getCategory());
        }else if("15".equals(messageBoxNews.getContent())){
            ThinMomentsDetailActivity.start(getActivity(), messageBoxNews.getCategory());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        final SelectDialog2 dialog = new SelectDialog2(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(getResources().getString(R.string.str_message_box_delete_news));
        dialog.setLeftText(getResources().getString(R.string.btn_cancel));
        dialog.setRightText(getResources().getString(R.string.btn_delete));
        // Both touch phases close the dialog; only onUp also deletes the entry.
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int action, int id, Object data) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View v, int action, int id, Object data) {
                dialog.dismiss();
                deleteMessage(position);
            }
        });
        dialog.show();
        // Returning true consumes the long press, so the item click does not fire as well.
        return true;
    }

    /**
     * Uses the position captured at the long press; the entry is deleted from the store before the
     * row is removed by index.
     */
    private void deleteMessage(int position) {
        MessageBoxNews news = messages.get(position);
        MessageCountManager.getInstance().deleteNews(news);
        messages.remove(position);
        refreshAdapter();
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
}

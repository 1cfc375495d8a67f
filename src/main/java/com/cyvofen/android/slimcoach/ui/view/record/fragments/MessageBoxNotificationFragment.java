/*
 * Shows the message box list of notifications held by MessageCountManager, and keeps one summary
 * row of type "699" that stands for all unread type "6" service messages. init first syncs that
 * summary row: it creates it, updates it, or zeroes it, and deletes any duplicates. onStart then
 * reloads newsList with the flag-false query of queryTypes followed by the flag-true one, and
 * posts ExitEvent when the first batch is empty. Taps mark a row read and open a detail screen
 * chosen by summary and content. Long presses confirm deletion, and onStop marks the leading run
 * of flag-false rows as read.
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
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ExitEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.record.ArticleDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ServiceChatActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ThinMomentsDetailActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import de.greenrobot.event.EventBus;

import api.MessageCountManager;

import listener.TouchListener;

import adapter.MessageBoxAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息盒子通知界面
 */
public class MessageBoxNotificationFragment extends FragBase
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    //列表
    private ListView listView;
    /**
     * Created lazily by the first refreshList call and only notified after that, so it keeps the
     * same newsList reference for its whole life.
     */
    private BaseAdapter adapter;

    private User user;
    /**
     * Captured once in init. onItemClick reuses it to mark every service message read, and onStart
     * does not reload it.
     */
    private List<MessageBoxNews> serviceMessages;

    /**
     * Final and refilled in place by onStart, because the adapter holds this exact list.
     */
    private final List<MessageBoxNews> newsList = new ArrayList<MessageBoxNews>();

    /**
     * Passed as varargs to queryNews. It includes "699" so the summary row written by
     * syncServiceMessage shows up in the list.
     */
    private final Object[] queryTypes = { "4", "699", "9", "10" };

    @Override
    protected void init() {
        super.init();
        this.user = AppRoot.getUser();
        syncServiceMessage();
    }

    private void syncServiceMessage() {
        // Normally holds at most one summary row. Any extra rows are deleted at the end of this
        // method.
        List<MessageBoxNews> serviceNewsList = MessageCountManager.getInstance().queryNewsByType("699");
        serviceMessages = MessageCountManager.getInstance().queryNews(false, "6");
        // For example, with 3 service messages the summary row gets category "3", plus the tag and
        // publish time of the first message, and read false.
        if(serviceMessages.size() != 0){
            MessageBoxNews news = null;
            if(serviceNewsList.size() == 0){
                news = buildServiceMessage();
            }else{
                news = serviceNewsList.get(0);
            }
            news.setRead(false);
            news.setTag(serviceMessages.get(0).getTag());
            news.setCategory(serviceMessages.size() + "");
            news.setPublishTime(serviceMessages.get(0).getPublishTime());
            // A freshly built row has no stored copy yet, so it is saved. An existing row is
            // updated instead.
            if(serviceNewsList.size() == 0){
                MessageCountManager.getInstance().saveNews(news);
            }else{
                MessageCountManager.getInstance().updateNews(news);
            }
        }else{
            // With no service messages, an existing summary row is kept but shown as read with a
            // count of "0".
            if(serviceNewsList.size() != 0){
                MessageBoxNews news = serviceNewsList.get(0);
                news.setRead(true);
                news.setCategory("0");
                MessageCountManager.getInstance().updateNews(news);
            }
        }
        // Runs after the save or update above, so the first row is already current before the
        // others are deleted.
        if(serviceNewsList.size() > 1){
            removeFirstAndSave(serviceNewsList);
        }
    }

    private void removeFirstAndSave(List<MessageBoxNews> serviceNewsList){
        // Taking out index 0 keeps the first row out of the delete call. Note that the caller's
        // list is changed.
        serviceNewsList.remove(0);
        MessageCountManager.getInstance().deleteNewsList(serviceNewsList);
    }

    /**
     * Needs user to be non-null, since init sets it just before. The content "699" is what
     * onItemClick matches to open the service chat, and the title joins the username with the
     * publish time in seconds.
     */
    private MessageBoxNews buildServiceMessage() {
        MessageBoxNews news = new MessageBoxNews();
        news.setPublishTime(TimeUtils.getNowSeconds());
        news.setTitle(user.getUsername() + ":" + news.getPublishTime());
        news.setSubtitle(user.getUsername());
        news.setContent("699");
        news.setAuthor("drawable://2130838417");
        news.setSource("");
        news.setLink(getString(R.string.str_messagebox_soso_service));
        news.setCover(user.getUsername());
        news.setCategory("");
        news.setSummary("");
        news.setTag(getString(R.string.str_message_box_service_test));
        news.setRead(false);
        return news;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first stops repeated onStart calls from adding the same rows twice.
        newsList.clear();
        newsList.addAll(MessageCountManager.getInstance().queryNews(false, queryTypes));
        // Only the flag-false batch is checked, so ExitEvent is posted even when flag-true rows
        // follow.
        if(newsList.size() == 0){
            EventBus.getDefault().post(new ExitEvent());
        }
        newsList.addAll(MessageCountManager.getInstance().queryNews(true, queryTypes));
        // Fragment order runs onStart after onCreateView, so listView is already set here.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_message_box_item, null);
        initViews(view);
        // newsList may still be empty at this point. This call creates the adapter, and later
        // calls only notify it.
        refreshList();
        return view;
    }

    private void initViews(View view){
        listView = (ListView) view.findViewById(R.id.lv_message);
        listView.setEmptyView(view.findViewById(R.id.rlyt_empty));
        ((TextView)view.findViewById(R.id.tv_empty)).setText(R.string.str_message_box_no_message);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void refreshList(){
        if(adapter == null){
            adapter = new MessageBoxAdapter(getActivity(), newsList);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
    private void saveReadState(){
        List<MessageBoxNews> markReadList = new ArrayList<MessageBoxNews>();
        // Walks from the top and stops at the first row already read. For example, [unread,
        // unread, read, unread] marks only the first two.
        for(int i=0, len=newsList.size(); i<len; i++){
            MessageBoxNews news = newsList.get(i);
            if(news.getRead()){
                break;
            }
            news.setRead(true);
            markReadList.add(news);
        }
        // Called even when markReadList is empty.
        MessageCountManager.getInstance().updateNewsList(markReadList);
    }

    @Override
    public void onStop() {
        // The read state is persisted before the framework stop logic runs.
        saveReadState();
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long t) {
        MessageBoxNews news = newsList.get(position);
        // Marks the row read and persists it at once, so the unread state clears before the new
        // screen opens.
        if(!news.getRead()){
            news.setRead(true);
            MessageCountManager.getInstance().updateNews(news);
            refreshList();
        }
        String summary = news.getSummary();
        // A summary containing "|" takes priority over the content type, and the category is
        // passed as the id.
        if(!TextUtils.isEmpty(summary) && summary.contains("|")){
            ThinMomentsDetailActivity.start(getActivity(), news.getCategory());
        }else{
            if("4".equals(news.getContent())){
                ArticleDetailActivity.start(getActivity(), news.getCategory());
            }else if("699".equals(news.getContent())){
                // Marks all stored service messages read, not just the summary row clicked above.
                markAllRead(serviceMessages);
                ServiceChatActivity.start(getActivity());
            }else if("16".equals(news.getContent())){
                ThinMomentsDetailActivity.start(getActivity(), news.getCategory());
            }
        }
    }

    private void markAllRead(List<MessageBoxNews> serviceMessages){
        for(int i=0; i<serviceMessages.size(); i++){
            serviceMessages.get(i).setRead(true);
        }
        MessageCountManager.getInstance().updateNewsList(serviceMessages);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The dialog cannot be closed by an outside touch. onUp deletes the row and onDown only
        // dismisses the dialog.
        final SelectDialog2 dialog = new SelectDialog2(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(getResources().getString(
                R.string.str_message_box_delete_news));
        dialog.setLeftText(getResources().getString(R.string.btn_cancel));
        dialog.setRightText(getResources().getString(R.string.btn_delete));
        dialog.setListener(new TouchListener() {

            @Override
            public void onUp(View view, int rightId, int leftId, Object obj) {
                dialog.dismiss();
                // Uses the position captured when the long press happened.
                deleteNews(position);
            }

            @Override
            public void onDown(View view, int rightId, int leftId, Object obj) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    private void deleteNews(int position){
        // Removes the row from storage, then from newsList at the same index, then refreshes the
        // list.
        MessageBoxNews news = newsList.get(position);
        MessageCountManager.getInstance().deleteNews(news);
        newsList.remove(position);
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics are paired with onPageEnd in onPause and keyed by the simple class name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}

/*
 * Lists the message-box news items whose type is "3" or "8" and opens the matching article or
 * group post when one is tapped. initData fills messages from MessageCountManager.queryNews and
 * then passes that same list to deleteNewsList. initView binds a MessageBoxAdapter over messages,
 * showing an empty view with a no-message text when the list has no items.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ArticleDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.GroupPostDetailActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import api.MessageCountManager;

import listener.EmptyActionBarListener;

import adapter.MessageBoxAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxLikeActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
  private ListView listView;
  private BaseAdapter adapter;
  private List<MessageBoxNews> messages = new ArrayList<MessageBoxNews>();
  /**
   * Passed to queryNews; the same values are checked against each item's content in onItemClick.
   */
  private Object[] messageTypes = {"3", "8"};
  private ActionBar actionBar;
  private TextView emptyText;
  public static void start(Context context) {
    context.startActivity(new Intent(context, MessageBoxLikeActivity.class));
  }

  @Override
  protected void initData() {
    super.initData();
    messages.addAll(MessageCountManager.getInstance().queryNews(false, messageTypes));
    checkAutoLogin();
  }

  private void checkAutoLogin() {
    MessageCountManager.getInstance().deleteNewsList(messages);
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_message_box_like);
    initActionBar();
    createPasswordTipDialog();
    refreshAdapter();
  }

  private void createPasswordTipDialog() {
    listView = (ListView)findViewById(R.id.lv_message);
    listView.setEmptyView(findViewById(R.id.rlyt_empty));
    emptyText = (TextView)findViewById(R.id.tv_empty);
    emptyText.setText(R.string.str_message_box_no_message);
    listView.setOnItemClickListener(this);
  }

  /**
   * The adapter wraps the messages list itself, so later changes to that list only need
   * notifyDataSetChanged.
   */
  private void refreshAdapter() {
    if (adapter == null) {
      adapter = new MessageBoxAdapter(this, messages);
      listView.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  private void initActionBar() {
    actionBar = (ActionBar)findViewById(R.id.actionbar);
    actionBar.setActionBarListener(new EmptyActionBarListener() {
      @Override
      public void onLeftBtnClick() {
        finish();
      }
    });
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    MessageBoxNews news = messages.get(position);
    if ("3".equals(news.getContent())) {
      ArticleDetailActivity.start(this, news.getCategory());
    } else if ("8".equals(news.getContent())) {
      GroupPostDetailActivity.startPostDetail(this, news.getCategory());
    }
  }
}

/*
 * Shows a chat with the helper service, built from locally stored message-box entries, and lets
 * the user send text replies. initAfterData loads stored entries of types "6" and "601" into
 * messages and remembers the newest one whose content is "6". The adapter shares that same list
 * and draws entries with content "6" in the service layout and all others in the user's layout.
 * Sending saves a new entry, appends it, refreshes the list, and then sends it through
 * MessageCountManager together with the category of the remembered service entry. Scrolling to the
 * end is delayed through a background thread and uiHandler.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ServiceChatUserMessage;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;

import listener.EmptyActionBarListener;

import api.MessageCountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 小助手聊天
 */
public class ServiceChatActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 聊天列表控件
     */
    private ListView chatList;

    /**
     * 输入框
     */
    private EditText commentEdit;

    /**
     * 发送
     */
    private View sendButton;

    /**
     * 聊天列表
     */
    private BaseAdapter chatAdapter;

    private List<MessageBoxNews> messages = new ArrayList<MessageBoxNews>();

    /**
     * Passed as the type filter to queryNewsByType.
     */
    private Object[] messageTypes = new Object[]{"6", "601"};

    /**
     * Newest loaded entry whose content is "6"; its category is sent with each user message, and
     * it stays null if no such entry was loaded.
     */
    private MessageBoxNews lastServiceMessage;

    private User currentUser;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ServiceChatActivity.class));
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();
        checkAutoLogin();
        currentUser = AppRoot.getUser();

    }

    /**
     * 读取聊天记录,并记下最后一条客服消息
     */
    private void checkAutoLogin() {
        messages.addAll(MessageCountManager.getInstance().queryNewsByType(messageTypes));
        // Walks backwards from the end, so the first match is the last service entry in loaded
        // order.
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageBoxNews messageBoxNews = messages.get(i);
            if ("6".equals(messageBoxNews.getContent())) {
                lastServiceMessage = messageBoxNews;
                break;
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_chat);

        initActionBar();
        findViews();
        // messages was already filled by initAfterData, so the first call creates the adapter over
        // it; later calls only refresh it.
        createPasswordTipDialog();

        bindClickListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every return to the page jumps to the newest message.
        scrollToBottom();
    }

    /**
     * 创建或刷新聊天列表的Adapter
     */
    private void createPasswordTipDialog() {
        if (chatAdapter == null) {
            chatAdapter = new ChatMessageAdapter(this, messages);
            chatList.setAdapter(chatAdapter);
        } else {
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void bindClickListeners() {
        sendButton.setOnClickListener(this);
        commentEdit.setOnClickListener(this);
    }

    private void findViews() {
        chatList = (ListView) findViewById(R.id.list);
        commentEdit = (EditText) findViewById(R.id.et_commentEdit);
        sendButton = findViewById(R.id.iv_send);
    }

    /**
     * 初始化标题
     */
    private void initActionBar() {
        // 初始化标题
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();

                ServiceChatActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_commentEdit:
                // Tapping the input field also scrolls to the end.
                scrollToBottom();
                break;
            case R.id.iv_send:
                sendMessage(commentEdit.getText().toString());
                break;
        }
    }

    private void sendMessage(String s) {
        // Empty input is ignored. The entry is saved and shown before it is sent, so it stays in
        // the list whatever the send result is.
        if (!TextUtils.isEmpty(s)) {
            MessageBoxNews boxNews = buildMessage(s);
            MessageCountManager.getInstance().saveNews(boxNews);
            messages.add(boxNews);
            createPasswordTipDialog();
            commentEdit.setText("");
            scrollToBottom();
            MessageCountManager.getInstance().sendServiceChatMessage(boxNews, lastServiceMessage.getCategory());
            hideKeyboard(commentEdit.getWindowToken());
        }
    }

    private void scrollToBottom() {
        // Waits 600 ms off the main thread, then posts what=1 to uiHandler, which selects the last
        // row on the main thread, where views may be touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(600);
                    Message message = uiHandler.obtainMessage();
                    message.what = 1;
                    message.sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created as a field, so it is bound to the main thread; with an empty list it calls
     * setSelection with -1.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (chatList != null) {
                        chatList.setSelection(messages.size() - 1);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the outgoing entry. Content "601" makes the adapter draw it in the user's layout, the
     * typed text goes in tag, and the avatar goes in author, which the adapter loads as the
     * picture. The title joins the username and the publish time in seconds, for example
     * "name:1700000000".
     */
    private MessageBoxNews buildMessage(String s) {
        MessageBoxNews boxNews = new MessageBoxNews();
        boxNews.setContent("601");
        boxNews.setTag(s);
        boxNews.setSubtitle(currentUser.getUsername());
        boxNews.setCover(currentUser.getUsername());
        boxNews.setPublishTime(Long.valueOf(TimeUtils.getNowSeconds()));
        boxNews.setTitle(boxNews.getCover() + ":" + boxNews.getPublishTime());
        boxNews.setAuthor(currentUser.getAvatar());
        boxNews.setSource("");
        boxNews.setLink(currentUser.getNickname());
        boxNews.setCategory("1");
        boxNews.setSummary("1");
        boxNews.setRead(true);
        return boxNews;
    }

    public void onEventMainThread(ServiceChatUserMessage e) {
        // Only a failure that needs login gets a response; success and other failures are silent.
        if (!e.isSuccess()) {
            if (e.isNeedLogin()) {
                showLoginIfNeeded();
            }
        }
    }

    /**
     * 聊天的Adapter
     */
    private class ChatMessageAdapter extends BaseAdapter {

        /**
         * 区分显示不同类型的消息
         */
        private final int itemTypeKey = R.id.tag_key_service_chat_item_type;

        /**
         * 上下文
         */
        private Context context;

        /**
         * 消息数组
         */
        private List<MessageBoxNews> messages;

        /**
         * 构造函数
         *
         * @param context  上下文
         * @param messages 消息
         */
        public ChatMessageAdapter(Context context, List<MessageBoxNews> messages) {
            this.context = context;
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null for every position, so row data is read from messages directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageBoxNews message = messages.get(position);
            boolean isServiceMessage = isServiceMessage(message);
            // Each row view carries its service flag under itemTypeKey. A recycled view of the
            // other kind is replaced by a freshly inflated one, because the adapter declares no
            // separate view types.
            if (convertView == null || ((Boolean) convertView.getTag(itemTypeKey)) != isServiceMessage) {
                convertView = View.inflate(context, isServiceMessage
                        ? R.layout.item_service_chat_service_layout
                        : R.layout.item_service_chat_my_layout, null);

                convertView.setTag(itemTypeKey, isServiceMessage);
            }

            // Both row layouts must contain the content and avatar views; the text comes from tag
            // and the picture from author.
            TextView contentView = (TextView) ViewUtil.findViewCached(convertView, R.id.content);
            ImageView avatarView = (ImageView) ViewUtil.findViewCached(convertView, R.id.avatar);
            contentView.setText(message.getTag());
            ImageLoader.getInstance().displayImage(message.getAuthor(), avatarView);

            return convertView;
        }

        private boolean isServiceMessage(MessageBoxNews boxNews) {
            return "6".equals(boxNews.getContent());
        }
    }


}

/*
 * An IntentService that chooses one of three tasks from an int extra: store a pushed message as an
 * unread MessageBoxNews for the current account, mark one stored message read, or clear the
 * account's messages. Saving and marking both build the message key with joinKeyParts from the
 * md5_id and time extras; saving stores that key as the title. A mark-read intent therefore needs
 * the same md5_id and time values as the save it refers to.
 */
package com.cyvofen.android.slimcoach.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;
import com.cyvofen.android.slimcoach.util.LogUtils;

import api.MessageCountManager;

import app.prefs.AppPref;

public class SavePushDataService extends IntentService {

    private static final String TAG = "SavePushDataService";
    
    public static final int ACTION_SAVE_PUSH_DATA = 1;
    
    public static final int ACTION_MARK_READ = 2;
    
    public static final int ACTION_CLEAR_MESSAGES = 3;
    
    public static final String EXTRA_ACTION = "action";

    public SavePushDataService() {
        super("SavePushDataService");
    }

    /**
     * Callers pass one of the three ACTION_ constants; the extra is read back under EXTRA_ACTION.
     */
    public static Intent createIntent(Context context, int action) {
        Intent i = new Intent(context, SavePushDataService.class);
        i.putExtra(EXTRA_ACTION, action);
        return i;
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // If the extra is missing, the service saves by default; any unrecognised value does
            // nothing.
            int actionId = intent.getIntExtra(EXTRA_ACTION, ACTION_SAVE_PUSH_DATA);
            switch (actionId) {
            case ACTION_SAVE_PUSH_DATA:
                saveMessageBoxPushData(intent);
                break;
            case ACTION_MARK_READ:
                markMessageRead(intent);
                break;
            case ACTION_CLEAR_MESSAGES:
                MessageCountManager.getInstance().clearNews(AppPref.getAccount());
                break;
            }
        }
    }
    
    private void markMessageRead(Intent intent) {
        String time = intent.getStringExtra("time");
        // The lookup key is named title because saveMessageBoxPushData stores the same key in the
        // title field.
        String title = MessageCountManager.joinKeyParts(intent.getStringExtra("md5_id"), time);
        MessageBoxNews news = MessageCountManager.getInstance().findNewsByKey(title);
        // If no stored message has this key, nothing is updated.
        if (news != null) {
            news.setRead(true);
            MessageCountManager.getInstance().updateNews(news);
        }
    }
    
    private void saveMessageBoxPushData(Intent intent) {
        String subtitle = intent.getStringExtra("type");
        String aid = intent.getStringExtra("avatar");
        String does = intent.getStringExtra("honor");
        String command = intent.getStringExtra("nickname");
        String color = intent.getStringExtra("blog_id");
        String bcover = intent.getStringExtra("comment_id");
        String time = intent.getStringExtra("time");
        String aname = intent.getStringExtra("md5_id");
        String link = intent.getStringExtra("text");
        
        String account = AppPref.getAccount();
        
        // Extras are stored under different field names: type→content, avatar→author,
        // honor→source, nickname→link, blog_id→category, comment_id→summary, text→tag, and
        // md5_id→cover as well as part of the key.
        MessageBoxNews news = new MessageBoxNews();
        news.setTitle(MessageCountManager.joinKeyParts(aname, time));
        // The subtitle field holds the account, which ties each message to the user who was logged
        // in when it arrived.
        news.setSubtitle(account);
        news.setAuthor(aid);
        news.setSource(does);
        news.setLink(command);
        news.setCategory(color);
        news.setSummary(bcover);
        try {
        	// A missing or non-numeric time extra stores a publish time of 0 instead of failing
        	// the save.
        	news.setPublishTime(Long.parseLong(time));
        } catch (NumberFormatException e) {
        	news.setPublishTime(0L);
        }
        news.setCover(aname);
        news.setTag(link);
        news.setContent(subtitle);
        news.setRead(false);
        
        try {
            // A failure while saving is logged and dropped; the intent is not retried.
            MessageCountManager.getInstance().saveNews(news);
        } catch (Exception e) {
            LogUtils.error(getApplicationContext(),  TAG, "saveMessageBoxPushData addNews error", e);
        }
    }
}

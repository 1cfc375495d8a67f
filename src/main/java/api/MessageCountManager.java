package api;

import android.text.TextUtils;
import android.util.Log;

import app.prefs.AppPref;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.MessageCommentDetail;
import com.cyvofen.android.slimcoach.db.dao.MessageBoxNewsDao;
import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;
import com.cyvofen.android.slimcoach.event.MessageCommentDetailEvent;
import com.cyvofen.android.slimcoach.event.ServiceChatUserMessage;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the local message box (MessageBoxNews rows) and the unread badge counts in AppRoot in
 * step. It also fetches comment details and server messages. Rows belong to the signed-in account
 * through the Subtitle column, which parseNews fills with AppPref.getAccount().
 */
public class MessageCountManager {

    public static String TAG = MessageCountManager.class.getSimpleName();

    private volatile static MessageCountManager instance;

    /**
     * Lazily created singleton. instance is volatile, so the double null check never hands out a
     * half-built object.
     */
    public static MessageCountManager getInstance() {
        if (null == instance) {
            synchronized (ApiClient2.class) {
                if (null == instance) {
                    instance = new MessageCountManager();
                }
            }
        }
        return instance;
    }

    public void loadCommentDetail(String blogId, String commentId) {
        requestCommentDetail(blogId, commentId, null);
    }

    public void loadReplyDetail(String blogId, String commentId) {
        requestCommentDetail(blogId, commentId, "2");
    }

    /**
     * type is sent only when non-empty: replies send "2", plain comments omit the parameter.
     */
    private void requestCommentDetail(String blogId, String commentId, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("blogid", blogId);
        params.put("comment_id", commentId);
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        ApiClient2.getDefaultInstance().request(ApiUrls.getCommentDetailUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject result, boolean isNetworkError) {

                if (success) {
                    // A missing "data", "comment" or "blog" object makes a dereference throw. The
                    // catch turns that into a failure event with the network flag false and no
                    // detail.
                    try {
                        JSONObject dataJson = result.optJSONObject("data");

                        MessageCommentDetail commentDetail = new MessageCommentDetail();
                        JSONObject jobj = dataJson.optJSONObject("comment");
                        commentDetail.setAvatar(jobj.optString("avatar"));
                        commentDetail.setNickname(jobj.optString("nickname"));
                        commentDetail.setManifesto(jobj.optString("manifesto"));
                        commentDetail.setLevel(jobj.optString("level"));
                        commentDetail.setFid(jobj.optString("fid"));
                        commentDetail.setSid(jobj.optString("sid"));
                        commentDetail.setId(jobj.optString("id"));
                        String content = ArticleManager.parseCommentContent(jobj.optString("content"));
                        commentDetail.setContent(content);
                        commentDetail.setReceiver(jobj.optString("receiver"));
                        commentDetail.setTime(jobj.optLong("time"));
                        commentDetail.setSubCommentList(ArticleManager.parseSubComments(jobj.optJSONArray("sub_cmts")));
                        jobj = dataJson.optJSONObject("blog");
                        commentDetail.setBlogid(jobj.optString("blogid"));

                        commentDetail.setCover(NumberUtils.parseCoverPicUrl(jobj.optString("cover")));
                        commentDetail.setTitle(jobj.optString("title"));
                        commentDetail.setView(jobj.optLong("view"));
                        EventBus.getDefault().post(new MessageCommentDetailEvent(success, false, commentDetail));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new MessageCommentDetailEvent(success, false, null));
                    }
                } else {
                    // Only this path forwards isNetworkError. Subscribers can tell a network
                    // failure from a malformed response only here.
                    EventBus.getDefault().post(new MessageCommentDetailEvent(success, isNetworkError, null));
                }
            }

        });
    }

    /**
     * Saves one message. Title is the row key (see buildNewsKey). If a row with the same title
     * already exists, its read flag is carried over, so a re-delivered message does not become
     * unread again.
     */
    public void saveNews(MessageBoxNews news) {
        if (news != null) {
            Log.d("test", "addNews, text:" + news.getTag());
            Log.d("test", "addNews, First_id:" + news.getCategory());
            Log.d("test", "addNews, md5_id:" + news.getCover());
            Log.d("test", "addNews, time:" + news.getPublishTime());
            MessageBoxNewsDao dao = AppRoot.getDaoSession().getMessageBoxNewsDao();
            // Matches on title alone, not on account. The first match supplies the read flag.
            List<MessageBoxNews> lists = dao.queryBuilder().where(MessageBoxNewsDao.Properties.Title.eq(news.getTitle())).list();
            if (lists != null && lists.size() > 0) {
                MessageBoxNews boxNews = lists.get(0);
                news.setRead(boxNews.getRead());
            }
            dao.insertOrReplace(news);
            // Every write method ends by recomputing both unread counts and pushing them to
            // AppRoot, so the badge reflects the table after the change.
            long[] unreadNum = getUnreadCounts();
            AppRoot.setNewMessageCounts(unreadNum);
        }
    }

    /**
     * Same as saveNews for each entry, but counts are recomputed once after the whole list. An
     * empty list still refreshes the counts.
     */
    public void saveNewsList(List<MessageBoxNews> boxNewsList) {
        if (boxNewsList != null) {
            MessageBoxNewsDao dao = AppRoot.getDaoSession().getMessageBoxNewsDao();
            for (MessageBoxNews news : boxNewsList) {
                Log.d("test", "addAllNews, type:" + news.getContent());
                Log.d("test", "addAllNews, text:" + news.getTag());
                Log.d("test", "addAllNews, First_id:" + news.getCategory());
                Log.d("test", "addAllNews, md5_id:" + news.getCover());
                Log.d("test", "addAllNews, time:" + news.getPublishTime());
                List<MessageBoxNews> lists = dao.queryBuilder().where(MessageBoxNewsDao.Properties.Title.eq(news.getTitle())).list();
                if (lists != null && lists.size() > 0) {
                    MessageBoxNews boxNews = lists.get(0);
                    news.setRead(boxNews.getRead());
                }
                dao.insertOrReplace(news);
            }
            long[] unreadNum = getUnreadCounts();
            AppRoot.setNewMessageCounts(unreadNum);
        }
    }

    public void deleteNews(MessageBoxNews news) {
        if (news != null) {
            MessageBoxNewsDao dao = AppRoot.getDaoSession().getMessageBoxNewsDao();
            dao.delete(news);
            long[] unreadNum = getUnreadCounts();
            AppRoot.setNewMessageCounts(unreadNum);
        }
    }

    public void deleteNewsList(List<MessageBoxNews> newsList) {
        if (newsList != null) {
            MessageBoxNewsDao dao = AppRoot.getDaoSession().getMessageBoxNewsDao();
            // Deletes in one transaction. An empty list still refreshes the counts.
            dao.deleteInTx(newsList);
            long[] unreadNum = getUnreadCounts();
            AppRoot.setNewMessageCounts(unreadNum);
        }
    }

    /**
     * Counts the account's unread messages, then fetches the server's messages since the last one
     * kept (the push service's start from the Discover tab).
     */
    public void clearNews(String account) {
        long[] unreadNum = getUnreadCounts();
        AppRoot.setNewMessageCounts(unreadNum);
        fetchNews(AppPref.getLastServerMessageTime());
    }

    public void updateNews(MessageBoxNews news) {
        if (news != null) {
            MessageBoxNewsDao dao = AppRoot.getDaoSession().getMessageBoxNewsDao();
            dao.update(news);
            long[] unreadNum = getUnreadCounts();
            AppRoot.setNewMessageCounts(unreadNum);
        }
    }

    public void updateNewsList(List<MessageBoxNews> newsList) {
        // Unlike the other write methods, an empty list returns before the counts are touched.
        if (newsList == null || newsList.size() == 0) {
            return;
        }
        MessageBoxNewsDao dao = AppRoot.getDaoSession().getMessageBoxNewsDao();
        dao.updateInTx(newsList);
        long[] unreadNum = getUnreadCounts();
        AppRoot.setNewMessageCounts(unreadNum);
    }

    /**
     * Index 0 counts unread rows whose type (Content column) is 2, 4, 6, 7, 9 or 10. Index 1
     * counts types 3 and 8. Rows of any other type are in neither count. Both cover the current
     * account only.
     */
    public long[] getUnreadCounts() {
        long usrRelatedUnreadCounts = countNews(Boolean.FALSE, "2", "4", "6", "7", "9", "10");
        long infomUnreadCounts = countNews(Boolean.FALSE, "3", "8");
        return new long[]{usrRelatedUnreadCounts, infomUnreadCounts};
    }

    private long countNews(boolean isRead, Object... params) {
        long count = 0L;
        count = AppRoot.getDaoSession().getMessageBoxNewsDao()
            .queryBuilder()
            .where(MessageBoxNewsDao.Properties.Subtitle.eq(AppPref.getAccount()),
                   MessageBoxNewsDao.Properties.Read.eq(isRead),
                   MessageBoxNewsDao.Properties.Content.in(params))
            .count();
        return count;
    }

    /**
     * Newest first by publish time.
     */
    public List<MessageBoxNews> queryNews(boolean isRead, Object... params) {
        return AppRoot.getDaoSession().getMessageBoxNewsDao()
                .queryBuilder()
                .where(MessageBoxNewsDao.Properties.Subtitle.eq(AppPref.getAccount()),
                        MessageBoxNewsDao.Properties.Read.eq(isRead),
                        MessageBoxNewsDao.Properties.Content.in(params))
                .orderDesc(MessageBoxNewsDao.Properties.PublishTime)
                .list();
    }

    /**
     * Ignores the read flag and, unlike the other queries, returns oldest first.
     */
    public List<MessageBoxNews> queryNewsByType(Object... params) {
        return AppRoot.getDaoSession().getMessageBoxNewsDao()
                .queryBuilder()
                .where(MessageBoxNewsDao.Properties.Subtitle.eq(AppPref.getAccount()),
                        MessageBoxNewsDao.Properties.Content.in(params))
                .orderAsc(MessageBoxNewsDao.Properties.PublishTime)
                .list();
    }

    public List<MessageBoxNews> queryNewsByRead(boolean isRead) {
        return AppRoot.getDaoSession().getMessageBoxNewsDao()
            .queryBuilder()
            .where(MessageBoxNewsDao.Properties.Subtitle.eq(AppPref.getAccount()),
                    MessageBoxNewsDao.Properties.Read.eq(isRead))
            .orderDesc(MessageBoxNewsDao.Properties.PublishTime)
            .list();
    }

    /**
     * Looks up a key within the current account. When several rows share the key, the one with the
     * highest Id wins. Returns null when none match.
     */
    public MessageBoxNews findNewsByKey(String title) {
        List<MessageBoxNews> list = AppRoot.getDaoSession().getMessageBoxNewsDao()
                .queryBuilder()
                .where(MessageBoxNewsDao.Properties.Subtitle.eq(AppPref.getAccount()),
                        MessageBoxNewsDao.Properties.Title.eq(title))
                .orderDesc(MessageBoxNewsDao.Properties.Id)
                .list();
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Skips the first offset rows of the newest-first list and returns all the rest.
     */
    public List<MessageBoxNews> queryNewsFromOffset(boolean isRead, int offset) {
        return AppRoot.getDaoSession().getMessageBoxNewsDao()
                .queryBuilder()
                .where(MessageBoxNewsDao.Properties.Subtitle.eq(AppPref.getAccount()),
                        MessageBoxNewsDao.Properties.Read.eq(isRead))
                .orderDesc(MessageBoxNewsDao.Properties.PublishTime)
                .offset(offset)
                .list();
    }

    /**
     * Example: offset 40 with pageSize 20 returns the 41st to 60th newest rows with the given read
     * flag.
     */
    public List<MessageBoxNews> queryNewsPage(boolean isRead, int offset, int pageSize) {
        return AppRoot.getDaoSession().getMessageBoxNewsDao()
                .queryBuilder()
                .where(MessageBoxNewsDao.Properties.Subtitle.eq(AppPref.getAccount()),
                        MessageBoxNewsDao.Properties.Read.eq(isRead))
                .orderDesc(MessageBoxNewsDao.Properties.PublishTime)
                .offset(offset)
                .limit(pageSize)
                .list();
    }

    /**
     * Pulls messages, sending lastTime only when it is non-empty, and stores them. All parameters
     * travel in the query string built by buildRequestUrl; no body params are sent.
     */
    public void fetchNews(String lastTime) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "message");
        params.put("do", "get");
        params.put("token", AppPref.getToken());
        if (!TextUtils.isEmpty(lastTime)) {
            params.put("time", lastTime);
        }
        ApiClient2.getDefaultInstance().request(buildRequestUrl(params), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject result, boolean isNetworkError) {
                // Every failure is swallowed, including an unsuccessful result or a missing
                // "data". Nothing is saved and the stored last time stays unchanged.
                try {
                    JSONArray jsonArray = result.getJSONArray("data");
                    List<MessageBoxNews> list = parseNews(jsonArray);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    // The first entry in server order becomes the stored last message time. This
                    // is set before the list is saved.
                    AppPref.setLastServerMessageTime(list.get(0).getPublishTime());
                    LogUtils.debug("test", "拉取服务器数据大小：" + list.size() + "\t，第一个内容是：" + list.get(0).getTag());
                    saveNewsList(list);
                } catch (Exception ignore) {
                }
            }
        });


    }

    /**
     * Maps server fields onto MessageBoxNews columns: account into Subtitle, message type into
     * Content, message text into Tag, md5_id into Cover. Each entry starts unread; saveNewsList
     * may then restore an earlier read flag.
     */
    private List<MessageBoxNews> parseNews(JSONArray jsonArray) throws Exception {
        List<MessageBoxNews> list = new ArrayList<>();
        MessageBoxNews boxNews;
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            boxNews = new MessageBoxNews();

            boxNews.setSubtitle(AppPref.getAccount());
            boxNews.setAuthor(json.optString("avatar"));
            boxNews.setSource(json.optString("honor"));
            boxNews.setLink(json.optString("nickname"));

            // Example: "12@34" gives category "12" and summary "34". "12" gives summary "". A
            // missing redirect splits into one empty part, so both are "".
            String[] typeId = json.optString("redirect").split("@");
            boxNews.setCategory(typeId.length >= 1 ? typeId[0] : "");
            boxNews.setSummary(typeId.length >= 2 ? typeId[1] : "");

            // optLong yields 0 when "time" is absent or not a number, so the key then ends in
            // ":0".
            long pubTime = json.optLong("time");
            try {
                boxNews.setPublishTime(pubTime);
            } catch (NumberFormatException e) {
                boxNews.setPublishTime(0l);
            }

            String cover = json.optString("md5_id");
            boxNews.setCover(cover);
            // The key pairs md5_id with the time, so the same md5_id at two different times is
            // stored as two rows.
            boxNews.setTitle(buildNewsKey(cover, pubTime));
            boxNews.setTag(json.optString("content"));
            boxNews.setContent(json.optString("type"));

            boxNews.setRead(Boolean.FALSE);
            list.add(boxNews);
        }
        return list;
    }

    /**
     * Example: buildNewsKey("a1", 1500) returns "a1:1500". A null articleId gives "null:1500".
     */
    public static String buildNewsKey(String articleId, long commentTime) {
        return joinKeyParts(articleId, String.valueOf(commentTime));
    }

    public static String joinKeyParts(String articleId, String commentTime) {
        return articleId + ":" + commentTime;
    }


    /**
     * Appends params in HashMap iteration order, so their order in the URL is not fixed. The first
     * pair follows "?" and the rest follow "&". Keys and values are appended exactly as given.
     */
    private String buildRequestUrl(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(AppPref.getHost()).append("/app/message");
        boolean isFirst = true;
        for(Map.Entry<String, String> param : params.entrySet()) {
            if (isFirst) {
                sb.append("?");
                isFirst = false;
            } else {
                sb.append("&");
            }
            sb.append(param.getKey()).append("=").append(param.getValue());
        }
        return sb.toString();
    }

    /**
     * news must be non-null; its Tag is sent as the content. The same news object is handed back
     * in the event whatever the outcome.
     */
    public void sendServiceChatMessage(final MessageBoxNews news, String urlId) {
        Map<String, String> params = new HashMap<>();
        params.put("content", news.getTag());
        params.put("redirect", urlId);
        ApiClient2.getDefaultInstance().request(ApiUrls.getServiceChatUrl(), params, new ApiClient2.ResultCallback() {

            @Override
            public void onResult(boolean success, JSONObject result, boolean isNetworkError) {
                EventBus.getDefault().post(new ServiceChatUserMessage(success, isNetworkError, news));
            }
        });
    }
}

/*
 * Wraps the app's article and share-post server calls and keeps local article drafts. Most network
 * methods put their inputs into a string map, send it through ApiClient2, parse the JSON reply in
 * a callback, and post a result event on the greenrobot EventBus, so callers subscribe to events
 * instead of getting return values. Several loaders take a requestTime and copy it into every
 * event they post, which lets subscribers match replies to requests. The draft methods run
 * greenDAO queries on the caller's thread. Two calls are chained: a successful upload reports a
 * read on the new article, and a successful delete also removes local drafts with the same blogid.
 */
package api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ArticleComment;
import com.cyvofen.android.slimcoach.bean.ArticleInfoDetail;
import com.cyvofen.android.slimcoach.bean.ArticlePartInfo;
import com.cyvofen.android.slimcoach.bean.ArticleTopic;
import com.cyvofen.android.slimcoach.bean.CommentBase;
import com.cyvofen.android.slimcoach.bean.ReportType;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.bean.ShareTalentShowInfo;
import com.cyvofen.android.slimcoach.bean.ShareUserInfo;
import com.cyvofen.android.slimcoach.bean.SubComment;
import com.cyvofen.android.slimcoach.db.dao.ArticleDraftDao;
import com.cyvofen.android.slimcoach.db.entity.ArticleDraft;
import com.cyvofen.android.slimcoach.event.ArticleCommentAddEvent;
import com.cyvofen.android.slimcoach.event.ArticleCommentDeleteEvent;
import com.cyvofen.android.slimcoach.event.ArticleCommentsEvent;
import com.cyvofen.android.slimcoach.event.ArticleInfoDetailEvent;
import com.cyvofen.android.slimcoach.event.ArticleTopicEvent;
import com.cyvofen.android.slimcoach.event.CancleLikeResultEvent;
import com.cyvofen.android.slimcoach.event.DelPublishArticleEvent;
import com.cyvofen.android.slimcoach.event.LikeResultEvent;
import com.cyvofen.android.slimcoach.event.PicTokenEvent;
import com.cyvofen.android.slimcoach.event.PublishContentEvent;
import com.cyvofen.android.slimcoach.event.ReportResultEvent;
import com.cyvofen.android.slimcoach.event.ReportTypesEvent;
import com.cyvofen.android.slimcoach.event.ShareTalentShowEvent;
import com.cyvofen.android.slimcoach.event.UploadArticleEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import app.json.JsonUtils;
import com.google.gson.reflect.TypeToken;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleManager {

	public static String TAG = ArticleManager.class.getSimpleName();
	/**
	 * Volatile, so a thread that sees a non-null value in the unlocked check in getInstance also
	 * sees a fully built object.
	 */
	private static volatile ArticleManager instance;
	private Object lock;

	/**
	 * Double-checked creation: the outer check skips locking once the instance exists, and the
	 * inner check stops two threads that both saw null from each building one.
	 */
	public static ArticleManager getInstance() {
		if (null == instance) {
			synchronized (ApiClient2.class) {
				if (null == instance) {
					instance = new ArticleManager();
				}
			}
		}
		return instance;
	}

	public ArticleManager() {

	}

	/**
	 * The times argument goes straight to requestCached's cache parameter, and requestTime is
	 * captured once so both callbacks report the same value. A parsed reply arrives in
	 * onCachedResponse, and the other path posts a failure event.
	 */
	public void loadTalentShowRank(int times) {
		final long requestTime = System.currentTimeMillis();
		ApiClient2.getDefaultInstance().requestCached(ApiUrls.getTalentShowRankUrl(), null, times, true, requestTime, new ApiClient2.CacheResponseCallback() {
			@Override
			public void onCachedResponse(boolean isCached, long cachedTime, JSONObject json) {
				// The opt readers give "" or 0 for missing keys, so absent rank fields become
				// empty values rather than errors.
				JSONObject jsonData = json.optJSONObject("data");
				JSONArray ranksArray = jsonData.optJSONArray("ranks");
				ShareTalentShowInfo showInfo = new ShareTalentShowInfo();
				showInfo.setWeekStart(jsonData.optString("week_start"));
				showInfo.setWeekEnd(jsonData.optString("week_end"));
				showInfo.setMyLikeNumber(jsonData.optInt("my_score"));
				ArrayList<ShareUserInfo> topUserInsList = new ArrayList<ShareUserInfo>();
				// One ShareUserInfo is built per rank entry, kept in server order.
				for (int i = 0; i < ranksArray.length(); i++) {
					JSONObject rankObj = ranksArray.optJSONObject(i);
					ShareUserInfo userInfo = new ShareUserInfo();
					userInfo.setAvaterUrl(rankObj.optString("avatar"));//头像
					userInfo.setManifesto(rankObj.optString("manifesto"));//宣言
					userInfo.setNickname(rankObj.optString("nickname"));//昵称
					userInfo.setLevelUrl(rankObj.optString("level"));//等级头像
					userInfo.setRevGoods(rankObj.optString("rev_goods"));//得分
					topUserInsList.add(userInfo);
				}
				showInfo.setShareUserInfoList(topUserInsList);
				// The first flag marks success, followed by the cache time supplied by ApiClient2
				// and the original request time.
				EventBus.getDefault().post(new ShareTalentShowEvent(true, showInfo, cachedTime, requestTime, false));
			}

			@Override
			public void onResponse2(boolean isCached, JSONObject json, boolean isParsed) {
				// Failure event with no data and a zero cache time; isParsed is forwarded so
				// subscribers can tell what kind of failure it was.
				EventBus.getDefault().post(new ShareTalentShowEvent(false, null, 0L, requestTime, isParsed));
			}
		});
	}

	//上报文章阅读数
	public void reportArticleRead(String article_id) {
		// Volley's DefaultRetryPolicy(50000, 0, 1.0F) means a 50-second timeout, no retries and a
		// backoff multiplier of 1. The result is only printed, and no event is posted.
		Map<String, String> params = new HashMap<String, String>();
		params.put("blogid", article_id);
		ApiClient2.getDefaultInstance().request(ApiUrls.getReportReadUrl(), params, new DefaultRetryPolicy(50000, 0, 1.0F), new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				System.out.println("isSuccess=" + isSuccess);
			}
		});
	}

	//上传文章
	public void uploadArticle(String title, int topic_key, JSONObject cover_pic, String body) {
		// The topic int becomes text by concatenation (7 becomes "7"), and the cover picture JSON
		// is sent as its toString text.
		Map params = new HashMap<String, String>();
		params.put("title", title);
		params.put("topic", topic_key + "");
		params.put("cover_pic", cover_pic.toString());
		params.put("body", body);
		ApiClient2.getDefaultInstance().request(ApiUrls.getUploadArticleUrl(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				// A successful request with an empty blogid means the server refused the article,
				// and data.msg carries the reason. In the event, the first flag is request success
				// and the second is publish success.
				if (isSuccess) {
					JSONObject jsonData = json.optJSONObject("data");
					String blogid = jsonData.optString("blogid");
					if (TextUtils.isEmpty(blogid)) {
						String statusMsg = jsonData.optString("msg");
						EventBus.getDefault().post(new UploadArticleEvent(true, false, "", statusMsg, isParsed));
					} else {
						// The read report is sent for the new article without waiting for it, and
						// the success event is posted at once.
						reportArticleRead(blogid);
						EventBus.getDefault().post(new UploadArticleEvent(true, true, blogid, "", isParsed));
					}
				} else {
					EventBus.getDefault().post(new UploadArticleEvent(false, false, "", "", isParsed));
				}
			}
		});
	}

	// 删除发布的文章
	public void deletePublishedArticle(final String blogId) {
		Map params = new HashMap<String, String>();
		params.put("blogid", blogId);
		ApiClient2.getDefaultInstance().request(ApiUrls.getDeleteArticleUrl(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				// On success, any local drafts with this blogid are deleted before the event is
				// posted. Both branches post the same event shape with the request flags.
				if (isSuccess) {
					deleteDraftByBlogid(blogId);
					EventBus.getDefault().post(new DelPublishArticleEvent(isSuccess, isParsed));
				} else {
					EventBus.getDefault().post(new DelPublishArticleEvent(isSuccess, isParsed));
				}
			}
		});
	}

	//分享动态列表
	public void loadShareContents(boolean shouldCache, long cacheTime, final long requestTime, String account, int page, int rows) {
		// Page and size go as strings, and nickname is added only for a non-empty account. The
		// requestCachedList flag after shouldCache is true only when there is no nickname filter.
		Map params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(rows));
		if (!TextUtils.isEmpty(account))
			params.put("nickname", account);
		ApiClient2.getDefaultInstance().requestCachedList(ApiUrls.getShareContentsUrl(), params, shouldCache, TextUtils.isEmpty(account), cacheTime, requestTime, new ApiClient2.CacheResponseCallback() {
			@Override
			public void onCachedResponse(boolean isParsed, long cachedTime, JSONObject json) {
				// The data array is parsed into ShareContentInfo objects. A null list leads to the
				// failure form of PublishContentEvent.
				ArrayList<ShareContentInfo> mList = JsonUtils.parseObjectList(json.optJSONArray("data"), ShareContentInfo.class);
				if (mList != null)
					EventBus.getDefault().post(new PublishContentEvent(true, isParsed, cachedTime, requestTime, mList));
				else
					EventBus.getDefault().post(new PublishContentEvent(false, isParsed, requestTime, false));
			}

			@Override
			public void onResponse2(boolean isParsed, JSONObject json, boolean isCached) {
				EventBus.getDefault().post(new PublishContentEvent(false, isParsed, requestTime, isCached));
			}
		});
	}

	//获取动态图片token
	public void loadPicToken() {
		// No parameters are sent. On success the upload token and domain come from data, and on
		// failure both are empty strings.
		ApiClient2.getDefaultInstance().request(ApiUrls.getPicTokenUrl(), null, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				if (isSuccess) {
					JSONObject jsonData = json.optJSONObject("data");
					String token = jsonData.optString("token");
					String domain = jsonData.optString("domain");
					EventBus.getDefault().post(new PicTokenEvent(isSuccess, token, domain));
				} else {
					EventBus.getDefault().post(new PicTokenEvent(isSuccess, "", ""));
				}
			}
		});
	}

	/**
	 * 获取文章 topic 分类
	 */
	public void loadArticleTopics() {
		// Only enabled topics are requested. Inside the try, any parse failure, including a
		// missing data array, posts the event with a null list while isSuccess stays true, so
		// subscribers must check the list.
		Map params = new HashMap<String, String>();
		params.put("enabled", "1");
		ApiClient2.getDefaultInstance().request(ApiUrls.getArticleTopicsUrl(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				if (isSuccess) {
					try {
						JSONArray jsonData = json.optJSONArray("data");
						ArrayList<ArticleTopic> articleTopicList = new ArrayList<ArticleTopic>();
						for (int i = 0; i < jsonData.length(); i++) {
							ArticleTopic articleTopic = new ArticleTopic();
							JSONObject jobBlog = jsonData.optJSONObject(i);
							articleTopic.setId(jobBlog.optInt("id"));
							articleTopic.setName(jobBlog.optString("name"));
							articleTopicList.add(articleTopic);
						}
						EventBus.getDefault().post(new ArticleTopicEvent(isSuccess, articleTopicList));
					} catch (Exception e) {
						EventBus.getDefault().post(new ArticleTopicEvent(isSuccess, null));
					}
				} else {
					EventBus.getDefault().post(new ArticleTopicEvent(isSuccess, null));
				}
			}
		});
	}

	/**
	 * Bulk-deletes every draft whose blogId equals the argument with one delete query on the
	 * calling thread. When reached from deletePublishedArticle, that thread is the one the
	 * ApiClient2 callback runs on.
	 */
	public void deleteDraftByBlogid(String blogid) {
		AppRoot.getDaoSession().getArticleDraftDao().queryBuilder()
				.where(ArticleDraftDao.Properties.blogId.eq(blogid))
				.buildDelete()//创建删除 Query 对象
				.executeDeleteWithoutDetachingEntities();//执行删除操作，不会分离内存中的实体
	}

	/**
	 * Deletes the given entity by its key.
	 */
	public void deleteDraft(ArticleDraft nd) {
		AppRoot.getDaoSession().getArticleDraftDao().delete(nd);
	}

	/**
	 * 保存草稿
	 */
	public void saveDraft(ArticleDraft nd) {
		// insertOrReplace overwrites an existing row with the same primary key, so saving the same
		// draft twice updates it.
		AppRoot.getDaoSession().getArticleDraftDao().insertOrReplace(nd);
	}

	/**
	 * The two where conditions must both match. Results come newest first by createTime.
	 */
	public List<ArticleDraft> queryDrafts(String account, int status) {
		return AppRoot.getDaoSession().getArticleDraftDao().queryBuilder()
				.where(ArticleDraftDao.Properties.account.eq(account),
						ArticleDraftDao.Properties.status.eq(status))
				.orderDesc(ArticleDraftDao.Properties.createTime)
				.list();
	}

	//文章详情
	public void loadArticleDetail(final int type, final String blogid, final long requestTime) {
		// Here type fills the same requestCached slot that times fills in loadTalentShowRank.
		Map params = new HashMap<String, String>();
		params.put("blogid", blogid);
		ApiClient2.getDefaultInstance().requestCached(ApiUrls.getArticleDetailUrl(), params, type, false, requestTime, new ApiClient2.CacheResponseCallback() {
			@Override
			public void onCachedResponse(boolean isParsed, long cachedTime, JSONObject json) {
				try {
					JSONObject jobData = json.optJSONObject("data");
					// The article status is read into a local that hides the type parameter inside
					// this callback.
					int type = jobData.optInt("status");
					if (2 == type || 3 == type) {//status 2 或 3 时发送空的详情
						EventBus.getDefault().post(new ArticleInfoDetailEvent(true, new ArticleInfoDetail(), requestTime));
					} else {
						ArticleInfoDetail infoDetail = parseArticleDetail(jobData);
						EventBus.getDefault().post(new ArticleInfoDetailEvent(true, infoDetail, requestTime));
					}
				} catch (Exception e) {
					// Any exception, such as a missing data object, becomes a failure event with a
					// null detail.
					EventBus.getDefault().post(new ArticleInfoDetailEvent(false, null, requestTime));
				}
			}

			@Override
			public void onResponse2(boolean isParsed, JSONObject json, boolean isCached) {
				// This uses the event constructor that takes the isCached flag instead of a
				// detail.
				EventBus.getDefault().post(new ArticleInfoDetailEvent(false, isCached, requestTime));
			}
		});
	}

	@NonNull
	private ArticleInfoDetail parseArticleDetail(JSONObject jobData) {
		ArticleInfoDetail infoDetail = new ArticleInfoDetail();
		infoDetail.setBlogid(jobData.optString("blogid"));
		infoDetail.setTitle(jobData.optString("title"));
		infoDetail.setCover_pic(NumberUtils.parseCoverPicUrl(jobData.optString("cover_pic")));
		infoDetail.setCtime(jobData.optString("ctime"));
		infoDetail.setBody(parseArticleParts(jobData.optString("body")));
		infoDetail.setGoods(jobData.optLong("goods"));
		infoDetail.setViews(jobData.optLong("views"));
		infoDetail.setIs_good(jobData.optLong("is_good"));
		infoDetail.setAvatar(jobData.optString("avatar"));
		infoDetail.setNickname(jobData.optString("nickname"));
		infoDetail.setManifesto(jobData.optString("manifesto"));
		infoDetail.setLevel(jobData.optString("level"));
		infoDetail.setTopic_key(jobData.optString("topic_key"));
		infoDetail.setTopic_name(jobData.optString("topic_name"));
		infoDetail.setUrl(jobData.optString("url"));
		return infoDetail;
	}

	/**
	 * Body is a JSON array of parts, each with content and a pics array. Any exception ends
	 * parsing and returns the parts finished so far. For example, body "" returns an empty list,
	 * and a part with no pics array stops the loop before that part is added.
	 */
	private ArrayList<ArticlePartInfo> parseArticleParts(String body) {
		ArrayList<ArticlePartInfo> infoList = new ArrayList<ArticlePartInfo>();
		try {
			JSONArray ja = new JSONArray(body);
			for (int i = 0; i < ja.length(); i++) {
				ArticlePartInfo item = new ArticlePartInfo();
				JSONObject jobItem = ja.optJSONObject(i);
				item.setContent(jobItem.optString("content"));
				JSONArray jaPics = jobItem.optJSONArray("pics");
				ArrayList<String> imgUrlList = new ArrayList<String>();
				// getJSONObject throws when a pic entry is not an object, which drops the current
				// part and every part after it through the outer catch.
				for (int j = 0; j < jaPics.length(); j++) {
					JSONObject jobPic = jaPics.getJSONObject(j);
					String url = "";
					// Only flag 1 uses the server url. Any other flag, including a missing one
					// read as 0, adds the local image string instead, so each pic still keeps its
					// position in the list.
					int flag = jobPic.optInt("flag");
					if (flag == 1) {
						url = jobPic.optString("url");
					} else {
						url = "drawable://2130838276";//图片不存在应显示本地默认图片
					}
					imgUrlList.add(url);
				}
				item.setImgUrlList(imgUrlList);
				infoList.add(item);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoList;

	}

	public void loadArticleComments(String blogId, long requestTime) {
		// Requests with no type, index "0" and rows "3".
		loadArticleComments(null, blogId, "0", "3", requestTime);
	}

	public void loadArticleComments(String blogId, String index, int rows, long requestTime) {
		loadArticleComments(null, blogId, index, String.valueOf(rows), requestTime);
	}

	/**
	 * The type is sent only when non-empty. All values go as strings.
	 */
	public void loadArticleComments(String type, String blogId, String index, String rows, final long requestTime) {
		Map params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(type)) {
			params.put("type", type);
		}
		params.put("blogid", blogId);
		params.put("index", index);
		params.put("rows", rows);
		ApiClient2.getDefaultInstance().request(ApiUrls.getArticleCommentsUrl(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				if (isSuccess) {
					JSONObject jobData = json.optJSONObject("data");
					JSONArray jsonData = null;
					if (jobData != null) {
						jsonData = jobData.optJSONArray("comment");
					}
					// A successful reply with no data or no comment array posts an empty list and
					// a total of 0, not a failure.
					if (jobData == null || jsonData == null) {
						EventBus.getDefault().post(new ArticleCommentsEvent(isSuccess, new ArrayList<ArticleComment>(), 0, requestTime));
					} else {
						// The total defaults to 0 when absent, and it is reported apart from the
						// size of the parsed list.
						int total = jobData.optInt("total", 0);
						List<ArticleComment> commentList = parseComments(jsonData);
						EventBus.getDefault().post(new ArticleCommentsEvent(isSuccess, commentList, total, requestTime));
					}
				} else {
					// Failure uses the constructor that carries isParsed instead of a list.
					EventBus.getDefault().post(new ArticleCommentsEvent(isSuccess, isParsed, requestTime));
				}
			}
		});
	}

	/**
	 * Entries that are not JSON objects are skipped. The server's item_id fills blogid, content is
	 * unwrapped by parseCommentContent, and replies and roles go to their own parsers.
	 */
	private List<ArticleComment> parseComments(JSONArray jsonData) {
		List<ArticleComment> commentList = new ArrayList<ArticleComment>();
		for (int i = 0; i < jsonData.length(); i++) {
			JSONObject jobComment = jsonData.optJSONObject(i);
			if (jobComment == null)
				continue;
			ArticleComment comment = new ArticleComment();
			comment.setId(jobComment.optString("id"));
			comment.setFid(jobComment.optString("fid"));
			comment.setSid(jobComment.optString("sid"));
			comment.setContent(parseCommentContent(jobComment.optString("content")));
			comment.setTime(jobComment.optLong("time"));
			comment.setAvatar(jobComment.optString("avatar"));
			comment.setNickname(jobComment.optString("nickname"));
			comment.setManifesto(jobComment.optString("manifesto"));
			comment.setLevel(jobComment.optString("level"));
			comment.setBlogid(jobComment.optString("item_id"));
			comment.setSubCommentList(parseSubComments(jobComment.optJSONArray("sub_cmts")));
			comment.setProve(jobComment.optInt("prove", 0));
			// A missing role array makes parseRoleIds fail on its first call to length, and it
			// returns an empty list.
			comment.setRole(parseRoleIds(jobComment.optJSONArray("role")));
			commentList.add(comment);
		}
		return commentList;
	}

	/**
	 * Static, so other code can parse reply arrays too. A null array gives an empty list, and
	 * non-object entries are skipped. The sender_name field fills the nickname.
	 */
	public static List<CommentBase> parseSubComments(JSONArray jsonData) {
		List<CommentBase> subCommentList = new ArrayList<CommentBase>();
		if (jsonData == null) {
			return subCommentList;
		}
		for (int i = 0; i < jsonData.length(); i++) {
			JSONObject subCommentObj = jsonData.optJSONObject(i);
			if (subCommentObj == null)
				continue;
			SubComment subComment = new SubComment();
			subComment.setId(subCommentObj.optString("id"));
			subComment.setFid(subCommentObj.optString("fid"));
			subComment.setSid(subCommentObj.optString("sid"));
			subComment.setBlogid(subCommentObj.optString("item_id"));
			subComment.setContent(parseCommentContent(subCommentObj.optString("content")));
			subComment.setTime(subCommentObj.optLong("time"));
			subComment.setNickname(subCommentObj.optString("sender_name"));
			subComment.setReceiver_name(subCommentObj.optString("receiver_name"));
			subComment.setSubCommentList(subCommentList);
			subCommentList.add(subComment);
		}
		return subCommentList;
	}

	/**
	 * getInt throws on a value it cannot turn into an int, and the catch keeps the ids read before
	 * that. For example, [1,"x",3] gives [1], and a null array gives an empty list.
	 */
	private List<Integer> parseRoleIds(JSONArray array) {
		List<Integer> roleIds = new ArrayList<Integer>();
		try {
			for (int i = 0; i < array.length(); i++) {
				int id = array.getInt(i);
				roleIds.add(id);
			}
		} catch (Exception e) {
			// 解析失败时返回已解析的部分
		}

		return roleIds;
	}

	/**
	 * 评论内容为 JSON 数组（取第一个元素）或 JSON 对象，返回其中的 content 字段
	 */
	public static String parseCommentContent(String content) {
		JSONObject jobContent;
		try {
			JSONArray ja = new JSONArray(content);
			if (ja.length() == 0) {
				return "";
			}
			jobContent = ja.optJSONObject(0);
		} catch (Exception e) {
			try {
				jobContent = new JSONObject(content);
			} catch (JSONException e1) {
				return "";
			}
		}
		return jobContent == null ? "" : jobContent.optString("content");
	}

	public void addComment(String blogId, String comment, String fid, String sid) {
		// Sends no type.
		addComment(null, blogId, comment, fid, sid);
	}

	public void addComment(String type, String blogId, String comment, String fid, String sid) {
		Map params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(type)) {
			params.put("type", type);
		}
		params.put("blogid", blogId);
		params.put("msg", comment);
		// A fid or sid of "0" is treated like a missing one and is not sent.
		if (!TextUtils.isEmpty(fid) && !"0".equals(fid)) {
			params.put("fid", fid);
		}
		if (!TextUtils.isEmpty(sid) && !"0".equals(sid)) {
			params.put("sid", sid);
		}
		ApiClient2.getDefaultInstance().request(ApiUrls.getAddCommentUrl(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				if (isSuccess) {
					// A successful reply carries either an error msg or the new comment itself in
					// data. A missing data object posts an event with an empty message.
					JSONObject jobData = json.optJSONObject("data");
					if (jobData != null) {
						String msg = jobData.optString("msg");
						if (!TextUtils.isEmpty(msg)) {                    //错误信息
							EventBus.getDefault().post(new ArticleCommentAddEvent(isSuccess, msg));
						} else {                                                  //评论结果
							CommentBase commentBase = parseCommentBase(jobData);
							EventBus.getDefault().post(new ArticleCommentAddEvent(isSuccess, commentBase));
						}
					} else {
						EventBus.getDefault().post(new ArticleCommentAddEvent(isSuccess, ""));
					}
				} else {
					// Failure uses the constructor that carries isParsed.
					EventBus.getDefault().post(new ArticleCommentAddEvent(isSuccess, isParsed));
				}
			}
		});
	}

	/**
	 * Builds the new comment from the add reply. item_id fills blogid and sender_name fills
	 * nickname, the same mapping parseSubComments uses.
	 */
	private CommentBase parseCommentBase(JSONObject jobData) {
		CommentBase commentBase = new CommentBase();
		commentBase.setId(jobData.optString("id"));
		commentBase.setFid(jobData.optString("fid"));
		commentBase.setSid(jobData.optString("sid"));
		commentBase.setBlogid(jobData.optString("item_id"));
		commentBase.setNickname(jobData.optString("sender_name"));
		commentBase.setContent(parseCommentContent(jobData.optString("content")));
		commentBase.setReceiver_name(jobData.optString("receiver_name"));
		return commentBase;
	}

	public void deleteComment(String blogId, String commentId) {
		// Delegates unchanged.
		deleteArticleComment(blogId, commentId);
	}

	/**
	 * Sends blogid and comment_id, and the event carries only the success flags.
	 */
	public void deleteArticleComment(String blogId, String commentId) {
		Map params = new HashMap<String, String>();
		params.put("blogid", blogId);
		params.put("comment_id", commentId);
		ApiClient2.getDefaultInstance().request(ApiUrls.getDeleteCommentUrl(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				EventBus.getDefault().post(new ArticleCommentDeleteEvent(isSuccess, isParsed));
			}
		});
	}

	public void likeArticle(String blogid) {
		likeArticle(blogid, null, null);
	}

	/**
	 * Each parameter is sent only when non-empty: dtype goes as postid and content goes as type.
	 * The one-argument overload therefore sends only blogid.
	 */
	public void likeArticle(String blogid, String dtype, String content) {
		Map params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(blogid))
			params.put("blogid", blogid);
		if (!TextUtils.isEmpty(dtype))
			params.put("postid", dtype);
		if (!TextUtils.isEmpty(content))
			params.put("type", content);
		ApiClient2.getDefaultInstance().request(ApiUrls.getLikeUrl(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				EventBus.getDefault().post(new LikeResultEvent(isSuccess, isParsed));
			}
		});
	}

	public void cancelLikeArticle(String blogid) {
		cancelLikeArticle(blogid, null, null);
	}

	/**
	 * Same parameter mapping as likeArticle, but with the cancel URL and CancleLikeResultEvent.
	 */
	public void cancelLikeArticle(String blogid, String dtype, String content) {
		Map params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(blogid))
			params.put("blogid", blogid);
		if (!TextUtils.isEmpty(dtype))
			params.put("postid", dtype);
		if (!TextUtils.isEmpty(content))
			params.put("type", content);
		ApiClient2.getDefaultInstance().request(ApiUrls.getCancelLikeUrl(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				EventBus.getDefault().post(new CancleLikeResultEvent(isSuccess, isParsed));
			}
		});
	}

	public void reportArticle(String id, String reason) {
		// Type "1" is used for articles and has no parent.
		submitReport(id, "1", reason, null);
	}

	public void reportComment(String id, String reason, String parent_id) {
		// Type "2" is used for comments and passes the parent id through.
		submitReport(id, "2", reason, parent_id);
	}

	/**
	 * Item id, type and reason are always sent, and parent_id only when non-empty.
	 */
	public void submitReport(String id, String type, String reason, String parent_id) {
		Map params = new HashMap<String, String>();
		params.put("item_id", id);
		params.put("type", type);
		params.put("reason", reason);
		if (!TextUtils.isEmpty(parent_id))
			params.put("parent_id", parent_id);
		ApiClient2.getDefaultInstance().request(ApiUrls.getReportUrl(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				EventBus.getDefault().post(new ReportResultEvent(isSuccess, isParsed));
			}
		});
	}

	/**
	 * 获取举报类型
	 */
	public void loadReportTypes(final long requestTime) {
		Map params = new HashMap<String, String>();
		params.put("enabled", "1");
		ApiClient2.getDefaultInstance().request(ApiUrls.getReportTypesUrl(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, JSONObject json, boolean isParsed) {
				if (isSuccess) {
					// optString returns the data array as its JSON text, which Gson then reads
					// into List<ReportType> through the TypeToken. A Gson failure posts a failure
					// event whose success flag is forced to false.
					String jsonData = json.optString("data");
					try {
						List<ReportType> reportTypeList = new Gson().fromJson(jsonData, new TypeToken<List<ReportType>>() {
						}.getType());
						EventBus.getDefault().post(new ReportTypesEvent(isSuccess, reportTypeList, requestTime));
					} catch (Exception e) {
						EventBus.getDefault().post(new ReportTypesEvent(false, isParsed, requestTime));
					}
				} else {
					EventBus.getDefault().post(new ReportTypesEvent(isSuccess, isParsed, requestTime));
				}
			}
		});
	}

}

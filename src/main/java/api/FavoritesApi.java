/*
 * Keeps the user's saved articles, foods and sports in a local greenDAO table and mirrors changes
 * to the server through ApiClient2. syncFavorites downloads the full list, parseFavorites turns
 * its three arrays into FavoritesData rows with the three build methods, and replaceFavorites
 * swaps them in. Each add method posts one item to the server and returns a locally built row
 * without storing it. removeFavorite deletes the local row only after the server accepts the
 * removal. The build methods set the title to the type name joined to the id, and the lookups
 * match the Key property against that same string for the current account.
 */
package api;

import com.google.gson.Gson;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.FavoritesArticle;
import com.cyvofen.android.slimcoach.bean.FavoritesFood;
import com.cyvofen.android.slimcoach.bean.FavoritesSport;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.db.dao.FavoritesDataDao;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.event.AddFavoritesDataEvent;
import com.cyvofen.android.slimcoach.event.DeleteFavoritesDataEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import app.prefs.AppPref;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesApi
{
    public static String tag = FavoritesApi.class.getSimpleName();

    /**
     * Double-checked singleton: volatile makes the fully built instance visible to threads that
     * skip the lock.
     */
    private static volatile FavoritesApi instance = null;

    /**
     * 单例模式
     */
    public static FavoritesApi getInstance()
    {
        if (instance == null)
        {
            // Locks on ApiClient2's class, the same monitor the other API singletons here use.
            synchronized (ApiClient2.class)
            {
                if (instance == null)
                {
                    instance = new FavoritesApi();
                }
            }
        }
        return instance;
    }

    /**
     * 同步收藏内容
     */
    public void syncFavorites()
    {
        // This sync posts no event, and a failed request leaves the local table unchanged.
        ApiClient2.getDefaultInstance().request(ApiUrls.getFavoritesListUrl(), null, new ApiClient2.ResultCallback()
        {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache)
            {
                if (success)
                {
                    List<FavoritesData> favoritesData = new ArrayList<FavoritesData>();
                    try
                    {
                        // On a JSONException the local favorites are kept as they were.
                        favoritesData = parseFavorites(response);
                    } catch (JSONException e1)
                    {
                        e1.printStackTrace();
                        return;
                    }
                    // Reached only after all three arrays have parsed, so a partial download never
                    // replaces the table.
                    replaceFavorites(favoritesData);
                }
            }
        });


    }

    /**
     * 解析收藏的数据
     */
    private List<FavoritesData> parseFavorites(JSONObject jsonObject) throws JSONException
    {
        // getJSONObject and getJSONArray throw when a key is missing, so data and each of article,
        // food and sport must be present, even if empty.
        jsonObject = jsonObject.getJSONObject("data");
        List<FavoritesData> favoriteDatas = new ArrayList<FavoritesData>();
        String userId = AppPref.getAccount();
        // One timestamp in seconds is taken before the loops and shared by every row of this sync.
        long time = TimeUtils.getNowSeconds();
        long id = 0;
        //解析资讯
        JSONArray jSonArr = jsonObject.getJSONArray("article");
        JSONObject jsonObject2 = null;
        for (int i = 0; i < jSonArr.length(); i++)
        {
            jsonObject2 = jSonArr.getJSONObject(i);
            String type = "article";
            // create_time and nid must be numeric, or getLong throws and aborts the whole parse.
            long savedTime = jsonObject2.getLong("create_time");
            id = jsonObject2.getLong("nid");
            String name = jsonObject2.getString("name");
            //资讯
            String url = jsonObject2.getString("url");
            // For articles, the server's url field ends up in setTag and its type field in
            // setSource.
            String source_type = jsonObject2.getString("type");
            FavoritesData articleData = buildArticleFavorite(userId, time, type, savedTime, id, name, url, source_type);
            favoriteDatas.add(articleData);
        }
        //解析食物
        jSonArr = jsonObject.getJSONArray("food");
        for (int i = 0; i < jSonArr.length(); i++)
        {
            jsonObject2 = jSonArr.getJSONObject(i);
            String type = "food";
            long savedTime = jsonObject2.getLong("create_time");
            id = jsonObject2.getLong("nid");
            String name = jsonObject2.getString("name");
            //食物
            String logo = jsonObject2.getString("url");
            // desc is kept as a string and passed as the summary argument, which buildFoodFavorite
            // stores through setCategory.
            String calorie = jsonObject2.getString("desc");
            FavoritesData foodData = buildFoodFavorite(userId, time, type, savedTime, id, name, logo, calorie);
            favoriteDatas.add(foodData);
        }
        //解析运动
        jSonArr = jsonObject.getJSONArray("sport");
        for (int i = 0; i < jSonArr.length(); i++)
        {
            jsonObject2 = jSonArr.getJSONObject(i);
            String type = "sport";
            long savedTime = jsonObject2.getLong("create_time");
            id = jsonObject2.getLong("nid");
            String name = jsonObject2.getString("name");
            //运动
            FavoritesData sportData = buildSportFavorite(userId, time, type, savedTime, id, name);
            favoriteDatas.add(sportData);
        }
        return favoriteDatas;
    }

    /**
     * This is the field layout all three builders share: account through setAuthor, type through
     * setCover, sync time through setUserId, server create time through setUpdateTime, item id
     * through setSavedTime, name through setUrl, and type plus id as the title. For example,
     * "sport" and 7 give "sport7".
     */
    private FavoritesData buildSportFavorite(String userId, long time, String type, long savedTime, long id, String name)
    {
        FavoritesData favorite = new FavoritesData();
        favorite.setAuthor(userId);
        favorite.setCover(type);
        favorite.setUserId(time);
        favorite.setUpdateTime(savedTime);
        favorite.setSavedTime(id);
        favorite.setUrl(name);
        favorite.setTitle(type + id);
        return favorite;
    }

    /**
     * Adds the image url through setSummary and the calorie or description string through
     * setCategory to the shared layout.
     */
    private FavoritesData buildFoodFavorite(String userId, long time, String type, long savedTime, long id,
                                            String name, String url, String summary)
    {
        FavoritesData foodData = new FavoritesData();
        foodData.setAuthor(userId);
        foodData.setCover(type);
        foodData.setUserId(time);
        foodData.setUpdateTime(savedTime);
        foodData.setSavedTime(id);
        foodData.setUrl(name);
        foodData.setSummary(url);
        foodData.setCategory(summary);
        foodData.setTitle(type + id);
        return foodData;
    }

    /**
     * Adds the picture-type string through setTag and the article type through setSource;
     * findArticleFavorite filters on Source with the type it is given.
     */
    private FavoritesData buildArticleFavorite(String userId, long time, String type, long savedTime, long id, String name,
                                               String url, String source_type)
    {
        FavoritesData articleFavorite = new FavoritesData();
        articleFavorite.setAuthor(userId);
        articleFavorite.setCover(type);
        articleFavorite.setUserId(time);
        articleFavorite.setUpdateTime(savedTime);
        articleFavorite.setSavedTime(id);
        articleFavorite.setUrl(name);//标题
        articleFavorite.setTag(url);//图片类型
        articleFavorite.setSource(source_type);//类型
        articleFavorite.setTitle(type + id);
        return articleFavorite;
    }

    /**
     * 查询收藏信息
     */
    public List<FavoritesData> queryFavorites(String type, int offset, int limit)
    {
        FavoritesDataDao favoriteDao = AppRoot.getDaoSession().getFavoritesDataDao();
        // Returns one page of the current account's rows of the given type, newest UpdateTime
        // first. offset counts skipped rows: offset 20 with limit 10 gives rows 21 to 30.
        List<FavoritesData> favoritesDatas = favoriteDao.queryBuilder().where(FavoritesDataDao.Properties.Account.eq(AppPref.getAccount())
                , FavoritesDataDao.Properties.Type.eq(type)).orderDesc(FavoritesDataDao.Properties.UpdateTime).offset(offset).limit(limit).list();
        return favoritesDatas;
    }

    /**
     * 删除一条收藏信息
     */
    public void deleteFavorite(FavoritesData collector)
    {
        // A null argument is ignored. Only the local row is deleted here, with no server call.
        if (collector != null)
        {
            FavoritesDataDao collectorDao = AppRoot.getDaoSession().getFavoritesDataDao();
            collectorDao.delete(collector);
        }
    }

    /**
     * 从网络删除收藏，成功后删除本地记录
     */
    public void removeFavorite(final FavoritesData favorite)
    {
        if (favorite != null)
        {
            Map<String, String> params = new HashMap<String, String>();
            // The server identifies the item by its type, stored through setCover, and by its
            // create time, stored through setUpdateTime and sent as del.
            params.put("type", favorite.getCover());
            params.put("del", String.valueOf(favorite.getUpdateTime()));
            ApiClient2.getDefaultInstance().request(ApiUrls.getFavoritesEditUrl(), params, new ApiClient2.ResultCallback()
            {
                @Override
                public void onResult(boolean success, JSONObject response, boolean fromCache)
                {
                    if (success)
                    {
                        // The local row is removed only after the server reports success. On
                        // failure the row stays and the event carries fromCache.
                        FavoritesApi.getInstance().deleteFavorite(favorite);
                        EventBus.getDefault().post(new DeleteFavoritesDataEvent(true));
                    } else
                    {
                        EventBus.getDefault().post(new DeleteFavoritesDataEvent(false, fromCache));

                    }
                }
            });
        }
    }

    /**
     * 向网络请求添加信息
     */
    public FavoritesData addFoodFavorite(FoodDetail foodDetail)
    {
        FavoritesData favorite = null;
        if (foodDetail == null)
        {
            return null;
        } else
        {
            // One seconds timestamp is used for the uploaded JSON and for both the sync and create
            // times of the local row, so a later removeFavorite sends that same value as del.
            long currentTimestamp = TimeUtils.getNowSeconds();
            // A null id makes longValue throw before any request is sent.
            Long id = foodDetail.getId();
            String name = foodDetail.getName();
            String logo = foodDetail.getLogo();
            String calorie = String.valueOf(foodDetail.getCalorie());
            //存储到网络
            postFavorite("food", new Gson().toJson(new FavoritesFood(currentTimestamp, name, id.longValue(), calorie, logo)));
            //生成本地收藏数据
            favorite = buildFoodFavorite(AppPref.getAccount(), currentTimestamp, "food", currentTimestamp, id.longValue(), name, logo, calorie);
        }
        return favorite;
    }

    /**
     * Same flow as addFoodFavorite, but only the time, name and id are uploaded.
     */
    public FavoritesData addSportFavorite(SportDetail sportDetail)
    {
        FavoritesData favorite = null;
        if (sportDetail == null)
        {
            return null;
        } else
        {
            long currentTimestamp = TimeUtils.getNowSeconds();
            Long id = sportDetail.getId();
            String name = sportDetail.getName();
            //存储到网络
            postFavorite("sport", new Gson().toJson(new FavoritesSport(currentTimestamp, name, id.longValue())));
            //生成本地收藏数据
            favorite = buildSportFavorite(AppPref.getAccount(), currentTimestamp, "sport", currentTimestamp, id.longValue(), name);
        }
        return favorite;
    }

    /**
     * 将资讯收藏上传到网络
     */
    public FavoritesData addArticleFavorite(String nid, String title, String picType, String type)
    {
        FavoritesData article = null;
        //当前时间
        long currentTimestamp = TimeUtils.getNowSeconds();
        // The upload is issued before nid is parsed, so a nid that Long.parseLong rejects throws
        // after the request has already been sent.
        postFavorite("article", new Gson().toJson(new FavoritesArticle(currentTimestamp, title, nid, type, picType)));

        // picType and type reach setTag and setSource through buildArticleFavorite's url and
        // source_type parameters.
        article = buildArticleFavorite(AppPref.getAccount(), currentTimestamp, "article", currentTimestamp, Long.parseLong(nid), title, picType, type);
        return article;
    }

    /**
     * 向网络提交一条收藏
     */
    private void postFavorite(String type, String data)
    {
        // data holds the item as Gson-serialized JSON, and type names the list it joins: article,
        // food or sport.
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        params.put("type", type);
        ApiClient2.getDefaultInstance().request(ApiUrls.getFavoritesEditUrl(), params, new ApiClient2.ResultCallback()
        {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache)
            {
                if (success)
                {
                    // Success and failure of every add are reported with the same event type,
                    // which does not say which item was added.
                    EventBus.getDefault().post(new AddFavoritesDataEvent(true));
                } else
                {
                    EventBus.getDefault().post(new AddFavoritesDataEvent(false, fromCache));
                }
            }
        });
    }

    /**
     * 替换原先数据库
     */
    public void replaceFavorites(List<FavoritesData> favoritesList)
    {
        if (favoritesList != null)
        {
            FavoritesDataDao favoritesDao = AppRoot.getDaoSession().getFavoritesDataDao();
            // deleteAll clears the table for every account, not only the current one, before the
            // new rows are inserted in one transaction. A null list leaves the table untouched.
            favoritesDao.deleteAll();
            favoritesDao.insertOrReplaceInTx(favoritesList);
        }
    }

    /**
     * 保存数据
     */
    public void saveFavorite(FavoritesData data)
    {
        FavoritesDataDao favoritesDao = AppRoot.getDaoSession().getFavoritesDataDao();
        // insertOrReplace overwrites an existing row with the same primary key.
        favoritesDao.insertOrReplace(data);
    }

    /**
     * 查询某些数据
     */
    public FavoritesData findFavorite(String type, Long id)
    {
        String account = AppPref.getAccount();
        FavoritesData articleData = null;
        FavoritesDataDao favorites = AppRoot.getDaoSession().getFavoritesDataDao();
        // Matches the current account and the key type+id, so "food" and 42 give "food42".
        // unique() returns null when nothing matches.
        articleData = favorites.queryBuilder().where(FavoritesDataDao.Properties.Account.eq(account)
                , FavoritesDataDao.Properties.Key.eq(type + id)).unique();
        return articleData;
    }

    /**
     * 查询
     */
    public FavoritesData findArticleFavorite(String id, String type)
    {
        String account = AppPref.getAccount();
        FavoritesData articleData;
        FavoritesDataDao favorites = AppRoot.getDaoSession().getFavoritesDataDao();
        // Works like findFavorite with type "article", except that Source must also equal the
        // given type. The id is a string here, so no number conversion is done.
        articleData = favorites.queryBuilder().where(FavoritesDataDao.Properties.Account.eq(account)
                , FavoritesDataDao.Properties.Key.eq("article" + id), FavoritesDataDao.Properties.Source.eq(type)).unique();
        return articleData;
    }

    /**
     * 找到食物的数据
     */
    public FavoritesData findFoodFavorite(FoodDetail foodDetail)
    {
        // foodDetail must not be null, since getId is called on it directly.
        return findFavorite("food", foodDetail.getId());

    }

    /**
     * 查找某个运动
     */
    public FavoritesData findSportFavorite(SportDetail sportDetail)
    {
        // sportDetail must not be null, since getId is called on it directly.
        return findFavorite("sport", sportDetail.getId());
    }
}

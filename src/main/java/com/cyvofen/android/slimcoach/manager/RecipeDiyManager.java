/*
 * Keeps user-built recipes in step between the server and two local tables, one for recipes and
 * one for their food details. Save, modify and delete each post form data with the auth header and
 * token, parse the JSON reply with Gson, and treat a success field of 1 as accepted. Network and
 * parse errors are printed and count as failure. The shared instance also migrates recipes from
 * the older recipe table and resets the meal energy split held in PrefConf.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.cookbook.DiyResultBean;
import com.cyvofen.android.slimcoach.bean.cookbook.RecordResultBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

public class RecipeDiyManager {
    private static RecipeDiyManager mRecipeDiyManager = null;

    private RecipeDiyManager() {

    }

    public static RecipeDiyManager getInstance() {
        if (mRecipeDiyManager == null) {
            mRecipeDiyManager = new RecipeDiyManager();
        }

        return mRecipeDiyManager;
    }


    /**
     * 保存本地表数据
     * 保存服务器数据
     * @param addRecipe
     */
    public void saveRecipeDiy(RecipeBean addRecipe, String params, Context mContext) {


        // On a successful upload the recipe takes the server id and status 0. Otherwise, if it
        // still has no id, it takes the id of the local row with the same name, and its remark
        // becomes 0. In both cases the local row matched by create_time is rewritten, then each
        // detail row.
        NetTask netTask = new NetTask(mContext);
        netTask.setHttpHeader(SlimAuth.getHttpHeader(mContext));
        Map<String, String> data = new HashMap<String, String>();
        data.put("data",params);
        data.put("token", PrefConf.getToken());
        QueueResponce result = null;
        try {
            result = netTask.doPostOrThrowable(ServerUrl.siteUrl
                    + ServerUrl.uploadRecipe, data, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        DiyResultBean base = null;
        if (result != null && !TextUtils.isEmpty(result.getJson())){
            System.out.println(result.getJson());
            Gson gson;
            Type type;
            try {
                gson = new Gson();
                type = new TypeToken<DiyResultBean>() {
                }.getType();
                base = gson.fromJson(result.getJson(), type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (base != null && base.getSuccess() == 1) {
                addRecipe.setId(base.getData().getId());
                addRecipe.setStatus(0);
            }
        }

        if (addRecipe.getId() == 0){
            // 转义单引号，避免菜谱名破坏查询语句
            String escapedName = String.valueOf(addRecipe.getName()).replace("'", "''");
            List<RecipeBean> listTemp = Dao.getRecipeDiyDao().get("name = '" + escapedName + "'");
            int rid = listTemp.get(0).getId();
            addRecipe.setId(rid);
            addRecipe.setRemark("0");
        }
        Dao.getRecipeDiyDao().update(addRecipe, "create_time = " + addRecipe.getCreate_time());

        StringBuffer whSb = new StringBuffer();
        for (RecipeFoodBean foodBean: addRecipe.getDetailList()) {
            // The old recipe id is read before it is overwritten because the where clause must
            // match the detail row as it is still stored: by date, food id and that old id.
            int oldRecipeId = foodBean.getRecipe_id();
            foodBean.setRecipe_id(addRecipe.getId());
            foodBean.setUid(PrefConf.getUid());

            // The buffer is cleared on each pass so one StringBuffer serves every detail row.
            whSb.delete(0, whSb.length());
            whSb.append("date").append("=").append(addRecipe.getDate());
            whSb.append(" AND ").append("food_id").append("=").append(foodBean.getFoodId());
            whSb.append(" AND ").append("recipe_id").append("=").append(oldRecipeId);

            Dao.getRecipeDiyDetailsDao().update(foodBean, whSb.toString());
        }

    }

    /**
     * 删除服务器数据
     * 成功后删除本地表数据
     * @param addRecipe
     */
    public void deleteRecipeDiy(RecipeBean addRecipe, int deleteID, Context mContext) {

        // Status starts at -3 and becomes 0 only on a success reply, so a failed or unreadable
        // response leaves both local tables untouched.
        int status = -3;
        Map<String,String> param = new HashMap<String,String>();
        param.put("id", ""+deleteID);
        param.put("token", PrefConf.getToken());
        NetTask netTask = new NetTask(mContext, SlimAuth.getHttpHeader(mContext));
        QueueResponce result = null;
        try {
            result = netTask.doPostOrThrowable(ServerUrl.siteUrl + ServerUrl.deleteRecipe, param, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        RecordResultBean base = null;
        if (result != null && !TextUtils.isEmpty(result.getJson())){
            System.out.println(result.getJson());
            Gson gson;
            Type type;
            try {
                gson = new Gson();
                type = new TypeToken<RecordResultBean>() {
                }.getType();
                base = gson.fromJson(result.getJson(), type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (base != null && base.getSuccess() == 1) {
                status = 0;
            }
        }

        /**
         * 服务器更新成功之后才能更新本地数据库
         */
        if (status == 0){
            // The recipe row is matched by r_id and its food details by recipe_id, both taken from
            // deleteID.
            Dao.getRecipeDiyDao().delete("r_id = " + deleteID);
            Dao.getRecipeDiyDetailsDao().delete("recipe_id = " + deleteID);
        }
    }

    /**
     * 更新的时候需要先更新服务器，然后再更新本地。
     * @param addRecipe
     * @param params
     * @param mContext
     * @param recipe_id
     */
    public void modifyRecipeDiy(RecipeBean addRecipe, String params, Context mContext, int recipe_id, boolean isAdd) {


        // isAdd picks both the endpoint and the reply type. Add posts to upload and expects a
        // DiyResultBean carrying the new id; otherwise it posts to update and expects a
        // RecordResultBean with only a success flag.
        NetTask netTask = new NetTask(mContext);
        netTask.setHttpHeader(SlimAuth.getHttpHeader(mContext));
        Map<String, String> data = new HashMap<String, String>();
        data.put("data",params);
        data.put("token", PrefConf.getToken());
        System.out.println(params);
        QueueResponce result = null;
        try {
            if (isAdd) {
                result = netTask.doPostOrThrowable(ServerUrl.siteUrl
                        + ServerUrl.uploadRecipe, data, true);
            } else {
                result = netTask.doPostOrThrowable(ServerUrl.siteUrl
                        + ServerUrl.updateRecipe, data, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        RecordResultBean base = null;
        DiyResultBean diyBase = null;
        if (result != null && !TextUtils.isEmpty(result.getJson())){
            System.out.println(result.getJson());
            Gson gson;
            Type type;
            try {
                if (isAdd) {
                    gson = new Gson();
                    type = new TypeToken<DiyResultBean>() {
                    }.getType();
                    diyBase = gson.fromJson(result.getJson(), type);
                } else {
                    gson = new Gson();
                    type = new TypeToken<RecordResultBean>() {
                    }.getType();
                    base = gson.fromJson(result.getJson(), type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only after the server accepts does the local row matched by r_id = recipe_id get
            // status 0, plus the server id on add. A failure changes nothing locally.
            boolean success = isAdd
                    ? (diyBase != null && diyBase.getSuccess() == 1)
                    : (base != null && base.getSuccess() == 1);
            if (success) {
                if (isAdd) {
                    addRecipe.setId(diyBase.getData().getId());
                    addRecipe.setStatus(0);
                }else{
                    addRecipe.setStatus(0);
                }
                Dao.getRecipeDiyDao().update(addRecipe, "r_id = " + recipe_id);
            }
        }
    }


	/**
	 * 把旧菜谱表中的自建菜谱复制到新表
	 * */
	public void copyDiyRecipeToNewTable() {
		// Each old row with creater = 1 and a detail list is stamped with the current uid and the
		// upload-enabled status. Detail rows whose recipe_id equals its cid are deleted before the
		// recipe and its converted food details are inserted.
		List<RecipeBean> oldDiyRecipes = Dao.getRecipeDao().get("creater = 1");
		if (oldDiyRecipes != null && oldDiyRecipes.size() > 0) {
			for (RecipeBean recipeBean : oldDiyRecipes) {
				if (recipeBean != null && recipeBean.getDetailList() != null) {
					recipeBean.setUid(PrefConf.getUid());
					recipeBean.setStatus(RecipeBean.STATUS_UPLOAD_ENABLED);

					Dao.getRecipeDiyDetailsDao().delete("recipe_id = " + recipeBean.getCid());
					Dao.getRecipeDiyDao().insert(recipeBean);

					for (RecipeFoodBean recipeFoodBean : recipeBean.getDetailList()) {
						recipeFoodBean.setEnergy(getNewEnergy(recipeFoodBean));
						Dao.getRecipeDiyDetailsDao().insert(recipeFoodBean);
					}
				}
			}
		}
	}

	/**
	 * Energy stored as a non-whole number is scaled by 100, and a whole number is kept, so 1.25
	 * becomes 125.0 and 120 becomes 120.0. The result is always a float string, and a non-numeric
	 * value throws NumberFormatException.
	 */
	private String getNewEnergy(RecipeFoodBean recipeFoodBean) {
		float energy = Float.valueOf(recipeFoodBean.getEnergy());
		float newEnergyFloat;
		if (energy != (int) energy) {
			newEnergyFloat = energy * 100;
		} else {
			newEnergyFloat = energy;
		}
		return String.valueOf(newEnergyFloat);
	}

	/**
	 * 重新设置为 3:4:1:2
	 */
	public void resetAdjust(){
		// The four shares for percent_break, percent_lunch, percent_added and percent_dinner add
		// up to 100.
		PrefConf.setMealEnergy("percent_break", 30);
		PrefConf.setMealEnergy("percent_lunch", 40);
		PrefConf.setMealEnergy("percent_added", 10);
		PrefConf.setMealEnergy("percent_dinner", 20);

	}
}

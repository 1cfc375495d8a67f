/*
 * Reads and writes recipes, their ingredient rows and their images in the local SQLite database,
 * mostly for the current PrefConf uid. Some methods go through the Dao helpers, and others run SQL
 * directly on DBManager.getSlimDB() through the small db() and queryInt helpers. A recipe row has
 * a local id and a server id, r_id. deleteRecipeData matches either one, and updateRecipeRid
 * copies the local id into r_id where r_id is missing. Rows with status 1 are the ones
 * getUpLoadList returns as JSON.
 */
package com.cyvofen.android.slimcoach.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;
import com.cyvofen.android.slimcoach.db.entity.Submit;
import com.cyvofen.android.slimcoach.db.impl.Dao;

import java.util.List;

public class RecipeData {

	public static final String ACTION_RECIPE_LOVE = "slimcoach.SUBMIT_LOVE";
	public static final String ACTION_RECIPE_UPDATE = "slimcoach.RECIPE_UPDATE";
	
	static RecipeData mRecipeData = null;
	
	public RecipeData(){
		
	}
	
	
	private static synchronized void syncInit() {
		if (mRecipeData == null) {
			mRecipeData = new RecipeData();
		}
	}
	
	/**
	 * The field is checked once without the lock and again inside syncInit under the class lock,
	 * so this path creates only one instance. The public constructor can still make others.
	 */
	public static RecipeData getInstance() {
		if (mRecipeData == null) {
			syncInit();
		}
		return mRecipeData;
	}
	
	/**
	 * 获取食材数据 返回RecipeFoodBean列表
	 * 
	 * @param recipeId
	 * @return
	 */
	public  List<RecipeFoodBean> getRecipeFoodData(int recipeId) {
		return Dao.getRecipeFoodDetailsDao().getByRecipeId(recipeId);
	}
	
	/**
	 * 插入Submit 的colum 
	 */
	public void insertSubmitColum() {
		// The self_recipe Submit row is written as enabled, with syn_time 0, for the current uid.
		int uid = PrefConf.getUid();
		Submit submit = new Submit();
		submit.setModule("self_recipe");
		submit.setEnabled(1);
		submit.setSynTime((long) 0);
		submit.setUid(uid);
		
		// 判断是否是首次插入该module，是就插入该对象,否则更新相对应uid,module 的数据
		List<Submit> psBeans = Dao.getSubmitDao().getByUid(uid, "module = '" + submit.getModule() + "'");
		// A null or empty result means this uid has no self_recipe row yet.
		if (psBeans == null || psBeans.isEmpty()) {
			Dao.getSubmitDao().insert(submit);
		} else {
			Dao.getSubmitDao().update(submit);
		}
	}
	
	/**
	 * 获取多元表中的id
	 * 
	 * @param foodId
	 * @param recipeId
	 * @return
	 */
	public int getRecipeFoodId(String foodId,int recipeId){
		
		// foodId is bound as a parameter and recipeId is joined into the SQL text. Returns 0 when
		// nothing matches; when several rows match, the id of the last row read is kept.
		int recipeFoodId = 0;
		String getRecipeFoodId = " SELECT id FROM recipe_food_details" + " WHERE " + "name" + "=?" + " AND " + "recipe_id" + " = " + recipeId;
		
		Cursor cursor = DBManager.getSlimDB().rawQuery(getRecipeFoodId, new String[] { String.valueOf(foodId) });
		if (cursor != null && cursor.moveToFirst()) {
			do {
				recipeFoodId = cursor.getInt(0);
			} while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return recipeFoodId;
	}
	
	public void updateRecipeRemark(SQLiteDatabase db, int recId, String remark){
		// Matches on the server id r_id, not the local id. updateRecipeData(int, String) passes
		// its id straight through, so that id is compared with r_id.
		String sql = "UPDATE recipe set remark=? where r_id=" + recId ; 
		db.execSQL(sql, new Object[] { remark });
	}
	
	/**
	 * 修改食谱各食材百分比
	 * @param db
	 * @param foodDetailId
	 * @param precent
	 * @return -1表示失败
	 */
	public int updateRecipeFoodPersentage(SQLiteDatabase db, int foodDetailId, String precent){
		// Returns 1 on success and -1 when execSQL throws; the exception is printed and not passed
		// on.
		int bea ;
		try {			
			String sql = "UPDATE recipe_food_details set percentage = ? where id=" + foodDetailId ; 
			db.execSQL(sql, new Object[] { precent });
			bea = 1;
		} catch (Exception e) {
			e.printStackTrace();
			bea = -1;
		}
		return bea;
	}

	private static SQLiteDatabase db() {
		return DBManager.getSlimDB();
	}

	/**
	 * Reads the first column of the first row, or returns 0 when the cursor is null or empty. A
	 * count of zero and a missing id therefore both come back as 0.
	 */
	private static int queryInt(String sql, String... args) {
		int value = 0;
		Cursor cursor = db().rawQuery(sql, args);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getInt(0);
			}
			cursor.close();
		}
		return value;
	}

	/** 当前用户某餐次的食谱数 */
	public int getFoodEnergyNum(int category) {
		return getFoodEnergyNum(PrefConf.getUid(), category);
	}

	public int getFoodEnergyNum(int uid, int category) {
		// uid and category are bound as text. For example, uid 5 and category 2 bind "5" and "2".
		return queryInt("SELECT COUNT(*) FROM recipe WHERE u_id = ? AND category = ?", String.valueOf(uid),
				String.valueOf(category));
	}

	/** 按名称 (如 "diy" + 时间) 查本地 id, 没有时为 0 */
	public int getRecipeId(String name) {
		// When names repeat, the highest id wins because of the descending order.
		return queryInt("SELECT id FROM recipe WHERE name = ? ORDER BY id DESC", name);
	}

	public boolean isRecipeExistByRid(String rid) {
		return queryInt("SELECT COUNT(*) FROM recipe WHERE r_id = ?", rid) > 0;
	}

	/** 本地食谱的服务器 id */
	public String getRidInRecipe(int id) {
		// Stays null when no row has this local id.
		String rid = null;
		Cursor cursor = db().rawQuery("SELECT r_id FROM recipe WHERE id = ?", new String[] { String.valueOf(id) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				rid = cursor.getString(0);
			}
			cursor.close();
		}
		return rid;
	}

	public List<RecipeImageBean> getRecipeImageData(int recipeId) {
		return Dao.getRecipeDao().getPicList(recipeId);
	}

	public void insertRecipeData(RecipeBean recipe) {
		Dao.getRecipeDao().insert(recipe);
	}

	public void insertRecipeFoodData(RecipeFoodBean food) {
		Dao.getRecipeFoodDetailsDao().insert(food);
	}

	public void insertOrUpdateRecipeData(RecipeBean recipe) {
		Dao.getRecipeDao().save(recipe);
	}

	public void insertOrUpdateRecipeFoodData(RecipeFoodBean food) {
		Dao.getRecipeFoodDetailsDao().save(food);
	}

	public void insertOrUpdateRecipeImageData(RecipeImageBean image) {
		Dao.getRecipeImgDao().save(image);
	}

	/** 删除食谱 (本地 id 或服务器 id) 和它的食材, 删掉了任何一个时为 true */
	public boolean deleteRecipeData(String[] ids) {
		// Each id is tried as both local id and server id for the recipe row, but ingredient rows
		// are removed only where recipe_id equals it. Only recipe deletions are counted, so
		// removing ingredients alone returns false, and so does an empty array.
		int count = 0;
		for (String id : ids) {
			db().delete("recipe_food_details", "recipe_id = ?", new String[] { id });
			count += db().delete("recipe", "id = ? OR r_id = ?", new String[] { id, id });
		}
		return count > 0;
	}

	/** 上传状态: 0 已上传, 1 待上传 */
	public void updateRecipeData(int id, int status) {
		android.content.ContentValues cv = new android.content.ContentValues();
		cv.put("status", status);
		db().update("recipe", cv, "id = ?", new String[] { String.valueOf(id) });
	}

	public void updateRecipeData(Integer id, int status) {
		// A null id throws NullPointerException on unboxing.
		updateRecipeData(id.intValue(), status);
	}

	/** 标记为调整过的食谱 */
	public void updateRecipeData(int id, String remark) {
		updateRecipeRemark(db(), id, remark);
	}

	/** 置顶: love 为排序值 (大的在前) */
	public void updateRecipeData(int id, String love, boolean top) {
		android.content.ContentValues cv = new android.content.ContentValues();
		cv.put("love", love);
		// The same love string is also written to update_time.
		cv.put("update_time", love);
		db().update("recipe", cv, "id = ?", new String[] { String.valueOf(id) });
	}

	public int updateRecipeFoodData(int foodDetailId, String percentage) {
		return updateRecipeFoodPersentage(db(), foodDetailId, percentage);
	}

	/** 没有服务器 id 的食谱以本地 id 作为 r_id */
	public void updateRecipeRid() {
		// Only the current uid's rows whose r_id is null or 0 take their local id; rows that
		// already have a server id are left as they are.
		db().execSQL("UPDATE recipe SET r_id = id WHERE u_id = ? AND (r_id IS NULL OR r_id = 0)",
				new Object[] { PrefConf.getUid() });
	}

	/** 待上传 (status 1) 的食谱, JSON 数组文本 */
	public String getUpLoadList() {
		// Limited to the current uid and status 1. Gson turns an empty list into "[]".
		List<RecipeBean> list = Dao.getRecipeDao().queryData("SELECT * FROM recipe WHERE u_id = ? AND status = 1",
				new String[] { String.valueOf(PrefConf.getUid()) });
		return new com.google.gson.Gson().toJson(list);
	}
}

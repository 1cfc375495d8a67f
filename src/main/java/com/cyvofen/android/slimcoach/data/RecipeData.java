package com.cyvofen.android.slimcoach.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.Submit;
import com.cyvofen.android.slimcoach.db.impl.Dao;

import java.util.List;

/**
 * Lazily created singleton. The unlocked null check avoids locking once the instance exists, and
 * syncInit checks again under the lock so only one instance is created.
 */
public class RecipeData {

	public static final String ACTION_RECIPE_LOVE = "slimcoach.SUBMIT_LOVE";
	public static final String ACTION_RECIPE_UPDATE = "slimcoach.RECIPE_UPDATE";
	
	static RecipeData mRecipeData = null;
	
	private RecipeData(){
		
	}
	
	
	private static synchronized void syncInit() {
		if (mRecipeData == null) {
			mRecipeData = new RecipeData();
		}
	}
	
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
		// Builds the "self_recipe" record for the current uid with enabled 1 and sync time 0.
		int uid = PrefConf.getUid();
		Submit submit = new Submit();
		submit.setModule("self_recipe");
		submit.setEnabled(1);
		submit.setSynTime((long) 0);
		submit.setUid(uid);
		
		// 判断是否是首次插入该module，是就插入该对象,否则更新相对应uid,module 的数据
		List<Submit> psBeans = Dao.getSubmitDao().getByUid(uid, "module = '" + submit.getModule() + "'");
		// A null or empty lookup inserts a new row. An existing uid and module pair is updated, so
		// the module is not inserted twice.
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
		
		// Returns 0 when no row matches the name and recipe. When several rows match, the id of
		// the last row read is returned.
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
		// Returns 1 when execSQL completes and -1 when it throws. The exception is printed, not
		// rethrown.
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
	
	
}

/*
 * Keeps one shared instance of each table DAO in static fields, so every caller in the process
 * uses the same objects. init builds the instances in one pass and logs; each getter returns its
 * field, creating and storing an instance when the field is still null. getUserDataDaos groups the
 * eight DAOs whose tables hold per-user rows, and cloneAllData, importData and updateDestUserId
 * run one operation over each of them and add up the counts. correctUserDefaultUidIfNeed touches
 * only the user and plan tables.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.Context;

import com.syviza.log.SlimLog;

/**
 * 数据访问对象的注册表：one instance of each slim.db DAO, built over DBManager.getSlimDB() (and getCityDB() for
 * the city table) by init, which DBManager calls once the database is open or upgraded. The getters build
 * the DAO on first use when init has not run yet.
 */
public class Dao {
	private static final String TAG = "Dao";

	/**
	 * Each field is null until init or its getter first runs; init overwrites any instance already
	 * stored, while callers keep whichever instance they fetched earlier.
	 */
	private static UserDao sUserDao;
	private static AppRecDao sAppRecDao;
	private static AdDao sAdDao;
	private static KnowledgeDao sKnowledgeDao;
	private static InspirationalDao sInspirationalDao;
	private static HabitsDao sHabitsDao;
	private static BulletinDao sBulletinDao;
	private static PlanDao sPlanDao;
	private static UserQARelationDao sUserQARelationDao;
	private static UserQADao sUserQADao;
	private static RecordDao sRecordDao;
	private static RecipeDiyDao sRecipeDiyDao;
	private static ForecastPlanDao sForcastPlanDao;
	private static WeightLogDao sWeightLogDao;
	private static RecipeDiyDetailsDao sRecipeDiyDetailsDao;
	private static SportInfoDao sSportInfoDao;
	private static RecipeImgDao sRecipeImgDao;
	private static RecipeDao sRecipeDao;
	private static OperationsDao sOperationsDao;
	private static SubmitDao sSubmitDao;
	private static RecipeFoodDetailsDao sRecipeFoodDetailsDao;
	private static ReasonDao sReasonDao;
	private static PkVoteDao sPkVoteDao;
	private static FoodInfoDao sFoodInfoDao;
	private static ActionLogDao sActionLogDao;
	private static MediaDao sMediaDao;
	private static FoodEnergyDao sFoodEnergyDao;
	private static SearchLogDao sSearchLogDao;
	private static CityLocationDao sCityLocationDao;
	private static FoodCategoryDao sFoodCategoryDao;
	private static SearchCategryDao sSearchCategryDao;
	private static TaskLogDao sTaskLogDao;
	private static TaskIdDao sTaskIdDao;

	public static void init(Context context) {
		// Constructors run here in this order; AppRecDao's passes DBManager.getSlimDB() to Impl as
		// it is constructed, so instances built here take the handle current when init runs.
		sUserDao = new UserDao();
		sAppRecDao = new AppRecDao();
		sAdDao = new AdDao();
		sKnowledgeDao = new KnowledgeDao();
		sInspirationalDao = new InspirationalDao();
		sTaskLogDao = new TaskLogDao();
		sHabitsDao = new HabitsDao();
		sBulletinDao = new BulletinDao();
		sPlanDao = new PlanDao();
		sUserQARelationDao = new UserQARelationDao();
		sUserQADao = new UserQADao();
		sRecordDao = new RecordDao();
		sRecipeDiyDao = new RecipeDiyDao();
		sForcastPlanDao = new ForecastPlanDao();
		sWeightLogDao = new WeightLogDao();
		sRecipeDiyDetailsDao = new RecipeDiyDetailsDao();
		sSportInfoDao = new SportInfoDao();
		sRecipeImgDao = new RecipeImgDao();
		sRecipeDao = new RecipeDao();
		sOperationsDao = new OperationsDao();
		sSubmitDao = new SubmitDao();
		sRecipeFoodDetailsDao = new RecipeFoodDetailsDao();
		sReasonDao = new ReasonDao();
		sPkVoteDao = new PkVoteDao();
		sFoodInfoDao = new FoodInfoDao();
		sActionLogDao = new ActionLogDao();
		sMediaDao = new MediaDao();
		sFoodEnergyDao = new FoodEnergyDao();
		sSearchLogDao = new SearchLogDao();
		sCityLocationDao = new CityLocationDao();
		sFoodCategoryDao = new FoodCategoryDao();
		sSearchCategryDao = new SearchCategryDao();
		// Logged once every constructor above has returned.
		SlimLog.i(TAG, "init");
	}

	public static UserDao getUserDao() {
		// The instance built here is stored, so later calls get the same object until init
		// replaces it.
		if (sUserDao == null) {
			sUserDao = new UserDao();
		}
		return sUserDao;
	}

	public static PlanDao getPlanDao() {
		if (sPlanDao == null) {
			sPlanDao = new PlanDao();
		}
		return sPlanDao;
	}

	public static UserQARelationDao getUserQARelationDao() {
		if (sUserQARelationDao == null) {
			sUserQARelationDao = new UserQARelationDao();
		}
		return sUserQARelationDao;
	}

	public static UserQADao getUserQADao() {
		if (sUserQADao == null) {
			sUserQADao = new UserQADao();
		}
		return sUserQADao;
	}

	public static RecordDao getRecordDao() {
		if (sRecordDao == null) {
			sRecordDao = new RecordDao();
		}
		return sRecordDao;
	}

	public static RecipeDiyDao getRecipeDiyDao() {
		if (sRecipeDiyDao == null) {
			sRecipeDiyDao = new RecipeDiyDao();
		}
		return sRecipeDiyDao;
	}

	public static ForecastPlanDao getForcastPlanDao() {
		if (sForcastPlanDao == null) {
			sForcastPlanDao = new ForecastPlanDao();
		}
		return sForcastPlanDao;
	}

	public static WeightLogDao getWeightLogDao() {
		if (sWeightLogDao == null) {
			sWeightLogDao = new WeightLogDao();
		}
		return sWeightLogDao;
	}

	public static RecipeDiyDetailsDao getRecipeDiyDetailsDao() {
		if (sRecipeDiyDetailsDao == null) {
			sRecipeDiyDetailsDao = new RecipeDiyDetailsDao();
		}
		return sRecipeDiyDetailsDao;
	}

	public static SportInfoDao getSportInfoDao() {
		if (sSportInfoDao == null) {
			sSportInfoDao = new SportInfoDao();
		}
		return sSportInfoDao;
	}

	public static RecipeImgDao getRecipeImgDao() {
		if (sRecipeImgDao == null) {
			sRecipeImgDao = new RecipeImgDao();
		}
		return sRecipeImgDao;
	}

	public static RecipeDao getRecipeDao() {
		if (sRecipeDao == null) {
			sRecipeDao = new RecipeDao();
		}
		return sRecipeDao;
	}

	public static OperationsDao getOperationsDao() {
		if (sOperationsDao == null) {
			sOperationsDao = new OperationsDao();
		}
		return sOperationsDao;
	}

	public static SubmitDao getSubmitDao() {
		if (sSubmitDao == null) {
			sSubmitDao = new SubmitDao();
		}
		return sSubmitDao;
	}

	public static RecipeFoodDetailsDao getRecipeFoodDetailsDao() {
		if (sRecipeFoodDetailsDao == null) {
			sRecipeFoodDetailsDao = new RecipeFoodDetailsDao();
		}
		return sRecipeFoodDetailsDao;
	}

	public static ReasonDao getReasonDao() {
		if (sReasonDao == null) {
			sReasonDao = new ReasonDao();
		}
		return sReasonDao;
	}

	public static PkVoteDao getPkVoteDao() {
		if (sPkVoteDao == null) {
			sPkVoteDao = new PkVoteDao();
		}
		return sPkVoteDao;
	}

	public static FoodInfoDao getFoodInfoDao() {
		if (sFoodInfoDao == null) {
			sFoodInfoDao = new FoodInfoDao();
		}
		return sFoodInfoDao;
	}

	public static ActionLogDao getActionLogDao() {
		if (sActionLogDao == null) {
			sActionLogDao = new ActionLogDao();
		}
		return sActionLogDao;
	}

	public static MediaDao getMediaDao() {
		if (sMediaDao == null) {
			sMediaDao = new MediaDao();
		}
		return sMediaDao;
	}

	public static FoodEnergyDao getFoodEnergyDao() {
		if (sFoodEnergyDao == null) {
			sFoodEnergyDao = new FoodEnergyDao();
		}
		return sFoodEnergyDao;
	}

	public static SearchLogDao getSearchLogDao() {
		if (sSearchLogDao == null) {
			sSearchLogDao = new SearchLogDao();
		}
		return sSearchLogDao;
	}

	public static CityLocationDao getCityLocationDao() {
		if (sCityLocationDao == null) {
			sCityLocationDao = new CityLocationDao();
		}
		return sCityLocationDao;
	}

	public static FoodCategoryDao getFoodCategoryDao() {
		if (sFoodCategoryDao == null) {
			sFoodCategoryDao = new FoodCategoryDao();
		}
		return sFoodCategoryDao;
	}

	public static SearchCategryDao getSearchCategryDao() {
		if (sSearchCategryDao == null) {
			sSearchCategryDao = new SearchCategryDao();
		}
		return sSearchCategryDao;
	}

	public static AppRecDao getAppRecDao() {
		if (sAppRecDao == null) {
			sAppRecDao = new AppRecDao();
		}
		return sAppRecDao;
	}

	public static AdDao getAdDao() {
		if (sAdDao == null) {
			sAdDao = new AdDao();
		}
		return sAdDao;
	}

	public static BulletinDao getBulletinDao() {
		if (sBulletinDao == null) {
			sBulletinDao = new BulletinDao();
		}
		return sBulletinDao;
	}

	public static HabitsDao getHabitsDao() {
		if (sHabitsDao == null) {
			sHabitsDao = new HabitsDao();
		}
		return sHabitsDao;
	}

	public static TaskLogDao getTaskLogDao() {
		if (sTaskLogDao == null) {
			sTaskLogDao = new TaskLogDao();
		}
		return sTaskLogDao;
	}

	public static TaskIdDao getTaskIdDao() {
		if (sTaskIdDao == null) {
			sTaskIdDao = new TaskIdDao();
		}
		return sTaskIdDao;
	}

	public static InspirationalDao getInspirationalDao() {
		if (sInspirationalDao == null) {
			sInspirationalDao = new InspirationalDao();
		}
		return sInspirationalDao;
	}

	public static KnowledgeDao getKnowledgeDao() {
		if (sKnowledgeDao == null) {
			sKnowledgeDao = new KnowledgeDao();
		}
		return sKnowledgeDao;
	}

	/** The tables that hold one user's own data, keyed by u_id. */
	private static Impl<?>[] getUserDataDaos() {
		// A new array on each call, user table first; each entry is the shared instance from its
		// getter, built on demand if needed.
		return new Impl<?>[] { getUserDao(), getPlanDao(), getUserQARelationDao(), getUserQADao(), getRecordDao(),
				getWeightLogDao(), getForcastPlanDao(), getActionLogDao() };
	}

	/**
	 * Gives the user data of fromUid to toUid: moved when isDeleteFromUser is true, copied otherwise.
	 */
	public static int cloneAllData(int fromUid, int toUid, boolean isDeleteFromUser) {
		// Sums what each table's cloneByUid returns, in the order getUserDataDaos lists the
		// tables.
		int count = 0;
		for (Impl<?> dao : getUserDataDaos()) {
			// The move-or-copy flag passes straight through to every table.
			count += dao.cloneByUid(fromUid, toUid, isDeleteFromUser);
		}
		SlimLog.i(TAG, "cloneAllData fromUid= " + fromUid + ", toUid= " + toUid + ", count= " + count);
		return count;
	}

	/** Copies the user data of the local user fromUid to the signed-in user toUid. */
	public static int importData(int fromUid, int toUid) {
		// The result is cloneAllData's summed count over the eight tables.
		return cloneAllData(fromUid, toUid, false);
	}

	/** Sets u_id to uid on the user data rows that match where. */
	public static int updateDestUserId(int uid, String where) {
		// The same where text goes to all eight tables, and the result is the sum of their counts.
		int count = 0;
		for (Impl<?> dao : getUserDataDaos()) {
			count += dao.updateUIdIfExist(uid, where);
		}
		return count;
	}

	/** Gives the default uid 1 to the user and plan rows that lost their u_id when their tables were rebuilt. */
	public static void correctUserDefaultUidIfNeed() {
		// Only the user and plan tables are touched; the other six user-data tables are left as
		// they are.
		getUserDao().updateUIdIfExist(1, "u_id IS NULL OR u_id = 0");
		getPlanDao().updateUIdIfExist(1, "u_id IS NULL OR u_id = 0");
	}
}

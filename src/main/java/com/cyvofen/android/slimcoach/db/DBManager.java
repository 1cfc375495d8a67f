/*
 * Opens and upgrades the app's two SQLite databases, the main one and a city one, through one
 * shared DBHelper, and keeps them in static fields that getSlimDB and getCityDB reopen on demand.
 * When the main database's stored version is below DB_VERSION_SLIM, checkDBVersion does the
 * upgrade in order: it reads the old weight table into memory, may delete very old files, creates
 * missing tables, adds columns and rebuilds some tables. It then bumps the version and restores
 * weight logs and record rows through the Dao layer. Single statements go through execSQL, which
 * logs SQLite errors so one failing statement does not stop the rest. A DBObserver instance reacts
 * to user and plan updates by reloading user data and setting change flags in preferences.
 */
package com.cyvofen.android.slimcoach.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.alarm.AlarmNetManager;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.RecipeData;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.ActionLogDao;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.db.impl.ForecastPlanDao;
import com.cyvofen.android.slimcoach.db.impl.OperationsDao;
import com.cyvofen.android.slimcoach.db.impl.PkVoteDao;
import com.cyvofen.android.slimcoach.db.impl.RecipeDiyDao;
import com.cyvofen.android.slimcoach.db.impl.SearchLogDao;
import com.cyvofen.android.slimcoach.db.impl.WeightLogDao;
import com.cyvofen.android.slimcoach.manager.RecipeDiyManager;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private static final String TAG = "DBManager";
	// 低于该版本时需要替换部分数据表
	public static int DB_VERSION_SLIM_300 = 30;
	// slim.db主数据库的最新版本
	public static int DB_VERSION_SLIM = 35;
	public static String DB_SLIM_NAME = "slim.db";// 主数据库名
	public static String DB_CITY_NAME = "city.db";// 城市数据库名
	/**
	 * Created on the first initDB call and shared by both databases; later calls reuse it even
	 * when given another Context.
	 */
	static DBHelper mHelper = null;
	private static SQLiteDatabase mSlimDB = null;
	private static SQLiteDatabase mCityDB = null;
    /**
     * Holds weight rows read from the old weight table between the read in checkDBVersion and the
     * save after Dao.init; saveOldWeightLog sets it back to null once it has saved a non-empty
     * list.
     */
    static List<WeightLog> oldWeightLogs = null;
	/**
	 * The main database is opened first, so any upgrade runs before the city database is opened.
	 */
	public static void init() {
		initDB(SlimApp.getContext(), DB_SLIM_NAME);
		initDB(SlimApp.getContext(), DB_CITY_NAME);
	}

	/**
	 * Only the two known names open anything; any other name just makes sure the helper exists.
	 * When checkDBVersion returns false, including when no upgrade was needed, Dao.init runs here;
	 * a true result means the upgrade path has already called it.
	 */
	public static void initDB(Context context, String dbName) {
		if (mHelper == null) {
			mHelper = new DBHelper(context);
		}
		if (DB_SLIM_NAME.equals(dbName)) {
			mSlimDB = mHelper.getDB(dbName);
			if (!checkDBVersion(context)) {
				Dao.init(context);
			}
		}
		if (DB_CITY_NAME.equals(dbName)) {
			mCityDB = mHelper.getDB(dbName);
		}
	}
	

	/**
	 * A stored version of 1 or lower closes and deletes the main file and resets the uid to 1
	 * before reopening, so the file is recreated empty. Example: oldVer 2 skips the delete but is
	 * still reopened through mHelper.open. The old energy database file is removed on every call,
	 * whatever the version.
	 */
	public static void deleteOldVersion1IfNeed(Context context, int oldVer) {
		if (mSlimDB != null && oldVer <= 2) {
			if (oldVer <= 1) {
				PrefConf.setActLastPosition(4);
				mSlimDB.close();
				deleteDB(DB_SLIM_NAME);
				PrefConf.setUid(1);
			}
			mSlimDB = mHelper.open(DB_SLIM_NAME);
		}
		// 删除旧的热量数据库
		deleteDB("slim_energy.db");
	}

	/**
	 * Defaults to 1 when there is no main database or reading the version throws; on an open
	 * database that 1 sends checkDBVersion into the path that deletes and recreates the main file.
	 */
	private static int getOldDbVersion() {
		int oldVer = 1;
		if (mSlimDB != null) {
			try {
				oldVer = mSlimDB.getVersion();
			} catch (Exception e) {
				SlimLog.e(TAG, "获取已存在的主数据库版本号时异常: " + e);
				e.printStackTrace();
			}
		}
		return oldVer;
	}

	/**
	 * Needs mSlimDB to be non-null. On a SQLiteException it turns off locking if another thread
	 * holds the lock, then tries once more, and a second failure is dropped.
	 */
	private static void setOldDbVersion() {
		try {
			mSlimDB.setVersion(DB_VERSION_SLIM);
		} catch (SQLiteException e) {
			Log.e(TAG, "setVersion SQLiteException: " + e);
			if (mSlimDB.isDbLockedByOtherThreads()) {
				mSlimDB.setLockingEnabled(false);
			}
			try {
				mSlimDB.setVersion(DB_VERSION_SLIM);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns false for an empty name or a file that does not exist, otherwise what
	 * FileUtils.deleteFile reports. The path is resolved through the app context.
	 */
	public static boolean deleteDB(String dbName) {
		boolean delResult = false;
		if (!TextUtils.isEmpty(dbName)) {
			File dbFile = SlimApp.getContext().getDatabasePath(dbName);
			if (dbFile != null && dbFile.exists()) {
				delResult = FileUtils.deleteFile(dbFile);
				Log.w(TAG, "数据库文件路径：" + dbFile + "，删除数据库结果：" + delResult);
			}
		}
		return delResult;
	}

	/**
	 * Reopens through initDB when the field is null or closed, for example after closeSlimDB, so a
	 * reopen also runs the version check and possibly the upgrade.
	 */
	public static SQLiteDatabase getSlimDB() {
		if (mSlimDB == null || !mSlimDB.isOpen()) {
			initDB(SlimApp.getContext(), DB_SLIM_NAME);
		}
		return mSlimDB;
	}

	/**
	 * Reopens the city database the same way when it is null or closed.
	 */
	public static SQLiteDatabase getCityDB() {
		if (mCityDB == null || !mCityDB.isOpen()) {
			initDB(SlimApp.getContext(), DB_CITY_NAME);
		}
		return mCityDB;
	}

	/**
	 * 关闭数据库，目前只关闭主数据库
	 */
	public static void closeDB() {
		closeSlimDB();
	}

	/**
	 * The field keeps the closed instance; the next getSlimDB sees isOpen false and reopens it.
	 */
	public static void closeSlimDB() {
		if (mSlimDB != null && mSlimDB.isOpen()) {
			SlimLog.i(TAG, "closeSlimDB !! ");
			mSlimDB.close();
		}
	}

	/**
	 * 检查数据库文件是否存在
	 */
	public static boolean checkExist(Context context, String dbName) {
		// Looks up the file in the given context's database directory without opening it.
		File file = context.getDatabasePath(dbName);
		boolean exist = FileUtils.isExist(file);
		return exist;
	}
	

	/**
	 * The version compared is read from mSlimDB through getOldDbVersion; db only gates the check,
	 * supplies the logged path and is closed afterwards. A null db returns false without reading
	 * anything.
	 */
	public static boolean isSameBDVersion(Context context, SQLiteDatabase db,
			int currentVer) {
		boolean isSame = false;
		if (db != null) {
			int oldVer = getOldDbVersion();
			if (oldVer == currentVer) {
				isSame = true;
			}
			SlimLog.d(TAG, "db path= " + db.getPath() + ", isSame= " + isSame
					+ ", oldVer= " + oldVer + ", currentVer=" + currentVer);
			db.close();
		}
		return isSame;
	}

	/**
	 * Returns true only when an upgrade was needed and executeSQL reached its end; false when
	 * there is no main database, it is already current, or an exception escaped. The old weight
	 * rows are read before any file deletion or schema change, and are saved only after Dao.init
	 * so the weight log DAO exists. Example: stored 30 with DB_VERSION_SLIM 35 takes this path but
	 * skips replaceTables, because 30 is not below DB_VERSION_SLIM_300.
	 */
	public static boolean checkDBVersion(Context context) {
		int oldVer = getOldDbVersion();
		SlimLog.i(TAG, "已存在的主数据库版本号为：" + oldVer + "，当前需要的主数据库版本号为："
				+ DB_VERSION_SLIM);
		try {
			if (mSlimDB != null && oldVer < DB_VERSION_SLIM) {
				// Set before the schema work, so it stays set even if a later step throws.
				PrefConf.setUpdateFromOldVer(true);
                oldWeightLogs = getOldWeightTableData(mSlimDB);
				deleteOldVersion1IfNeed(context, oldVer);
                
				boolean excuted = executeSQL(mSlimDB);
				if (excuted) {
					// The version is bumped only after a completed run, so a failed run takes the
					// upgrade path again on the next open.
					setOldDbVersion();
				}
				// 数据库更新后再保存体重记录，并生成管理类
				Dao.init(context);
                saveOldWeightLog();
				// Receives the version read before deleteOldVersion1IfNeed and executeSQL ran.
				updateTables(oldVer);// 数据表相关更新
				return excuted;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 更新数据表相关
	 */
	private static void updateTables(int oldVer) {
		// oldVer 2 copies DIY recipes into the new table at once; any other old version instead
		// sets the preference synchronous_diyrecipe. The last step passes the current uid and the
		// where clause u_id = 1 to updateUIdIfExist.
		if (oldVer == 2) {
			RecipeDiyManager.getInstance().copyDiyRecipeToNewTable();
		} else {
			PrefConf.setBoolean("synchronous_diyrecipe", true);
		}
		RecipeData.getInstance().insertSubmitColum();
		AlarmNetManager.getInstance().insertSubmitColum();
		String wh = "u_id = 1";
		Dao.getUserQARelationDao()
				.updateUIdIfExist(PrefConf.getUid(), wh);
	}

	/**
	 * 执行升级相关的sql
	 */
	public static boolean executeSQL(SQLiteDatabase db) {
		// The version is read before any change, so the replacement decision uses the stored one.
		// Tables are created before the ALTER statements, so ALTERs aimed at newly created tables
		// find them; an ALTER for a column that already exists only gets logged by execSQL.
		// Returns false only when something outside execSQL throws.
		boolean executed = false;
		if (db != null) {
			try {
				int ver = db.getVersion();
				createNewTables(db);// 创建新的表

				String[] sqls = getSqls();// 升级时需要新增字段执行的sql
				for (String sql : sqls) {
					if (!TextUtils.isEmpty(sql)) {
						execSQL(db, sql);
					}
				}
				// Example: a stored version 29 is below 30, so the user and plan tables are
				// rebuilt; 30 or above keeps them.
				if (ver < DB_VERSION_SLIM_300) {
					// 部分数据表结构改变的处理
					replaceTables(db);
					Dao.correctUserDefaultUidIfNeed();// 修复u_id丢失
					SlimLog.w(TAG, "重置数据库版本号为" + ver + "的某些表");
				}
				// 更新新的数据表中record相关表的数据
				int recordOldCount = resetRecordTable(db);
				SlimLog.i(TAG, "升级时受影响的记录数：" + recordOldCount);
				executed = true;
			} catch (Exception e) {
				Log.i(TAG, " executeSQL Exception: " + e);
				e.printStackTrace();
			}
		}
		return executed;
	}

	/**
	 * 创建新的表
	 */
	private static void createNewTables(SQLiteDatabase db) {
		// The literal statements use IF NOT EXISTS, so existing tables keep their data; a failing
		// statement is logged by execSQL and the rest still run.
		execSQL(
				db,
				"CREATE TABLE IF NOT EXISTS media (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE "
						+ ", type INTEGER DEFAULT -1, m_id INTEGER NOT NULL "
						+ ", version INTEGER DEFAULT 0 , "
						+ "sort INTEGER DEFAULT -1, status INTEGER DEFAULT 0, "
						+ "url TEXT, path TEXT, date INTEGER DEFAULT 0, update_time INTEGER DEFAULT 0, remark TEXT" + ", remark1 TEXT" + ");");
		execSQL(db,
				"CREATE TABLE IF NOT EXISTS sport_info (id INTEGER DEFAULT 0, sport_id INTEGER DEFAULT 0,type_id TEXT,u_id INTEGER "
						+ "DEFAULT (1), name TEXT,fengmian_pic TEXT,mets TEXT,completed_need_time TEXT,qiangdu_desc TEXT,"
						+ "shipin TEXT,gongxiao TEXT,zhuyi_title TEXT,dongzuo_pic TEXT,dongzuo_desc TEXT,sugg_rate INTEGER DEFAULT (0) ,"
						+ "sugg_duration INTEGER DEFAULT (0) ,account TEXT,zhuyi_content TEXT,time INTEGER DEFAULT (0),date INTEGER DEFAULT " +
						"(0),remark TEXT,"+" PRIMARY KEY(id, sport_id))");
		// 创建food_info表
		execSQL(db,
				"CREATE TABLE  IF NOT EXISTS food_info (id INTEGER PRIMARY KEY NOT NULL, food_id INTEGER"
						+ ", food_name TEXT, food_logo TEXT, food_nutri TEXT, food_energy TEXT, food_energyunit TEXT"
						+ ", food_fitSlim TEXT, food_unit TEXT, create_time INTEGER DEFAULT 0, date INTEGER DEFAULT 0, remark TEXT"
						+ ")");
		execSQL(db, SearchLogDao.CREATE_TABLE_SQL);
		execSQL(db, OperationsDao.CREATE_TABLE_SQL);
		execSQL(db, PkVoteDao.CREATE_TABLE_SQL);
		execSQL(db, ForecastPlanDao.CREATE_TABLE_SQL);
		execSQL(db, RecipeDiyDao.CREATE_TABLE_SQL);
		execSQL(
				db,
				"CREATE TABLE IF NOT EXISTS recipe_diy_details (id INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ", food_id INTEGER DEFAULT 0, energy TEXT, name INTEGER NOT NULL"
						+ ", percentage TEXT, recipe_id INTEGER NOT NULL"
						+ ",weight TEXT,status INTEGER, is_var INTEGER NOT NULL, u_id INTEGER NOT NULL, date INTEGER DEFAULT 0,time INTEGER DEFAULT 0,remark TEXT" + ")");
		execSQL(
				db,
				"CREATE TABLE IF NOT EXISTS user_qa (u_id INTEGER  DEFAULT 1, account TEXT DEFAULT '' , qa_pairs TEXT, status INTEGER DEFAULT 0, "
                        + "date INTEGER NOT NULL  DEFAULT 0, time INTEGER DEFAULT 0, remark TEXT, PRIMARY KEY (u_id, account))");
		execSQL(db, ActionLogDao.CREATE_TABLE_SQL);
	}

	/**
	 * 重建record表并保存原有记录
	 * 
	 * @return 原有记录数
	 */
	private static int resetRecordTable(SQLiteDatabase db) {
		// Reads every row through the record DAO before dropping the table, recreates the table
		// with the current columns, then writes each row back. Returns the number of rows read,
		// not the number saved. If reading throws, the catch is reached before the drop and the
		// table is left as it was.
		int recordOldCount = 0;
		try {
			List<Record> oldRecords = Dao.getRecordDao().getAll();
			execSQL(db, "DROP TABLE IF EXISTS record");
			execSQL(
					db,
					"CREATE TABLE IF NOT EXISTS record (id INTEGER PRIMARY KEY AUTOINCREMENT"
							+ ", server_id INTEGER  DEFAULT 0, food_sport_id INTEGER  DEFAULT 0, u_id INTEGER NOT NULL, food_sport_name TEXT NOT NULL"
							+ ",record_type INTEGER NOT NULL,day TEXT NOT NULL, calorie INTEGER NOT NULL, weight TEXT NOT NULL, r_unit INTEGER NOT NULL"
							+ ", interval INTEGER NOT NULL, mets TEXT DEFAULT (0), status INTEGER DEFAULT 0,is_smart INTEGER DEFAULT 0, date INTEGER DEFAULT 0"
							+ ", time INTEGER DEFAULT 0, update_time INTEGER DEFAULT 0, create_time INTEGER DEFAULT 0, remark TEXT)");
			if (oldRecords != null) {
				recordOldCount = oldRecords.size();
				for (Record record : oldRecords) {
					int count = Dao.getRecordDao().save(record);
					SlimLog.i(TAG, "保存记录：" + record.getDate() + ", serverId= "
							+ record.getServerId() + ", name: "
							+ record.getFoodSportName() + ", count= " + count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recordOldCount;
	}

	/**
	 * 替换升级时结构改变的表，并保留原有数据
	 */
	public static void replaceTables(SQLiteDatabase db) {
		// Each of the three blocks has its own try, so a failed user rebuild does not stop the
		// plan rebuild. A rebuild renames the old table, creates the new layout, copies the listed
		// columns, then drops the renamed copy; columns left out of the copy take their defaults.
		// If the rename throws, that block ends and the new table is not created in this step.
		try {
			db.execSQL("ALTER TABLE user RENAME TO user_tmp;");
			db.execSQL("CREATE TABLE IF NOT EXISTS user (u_id INTEGER DEFAULT (1), account TEXT DEFAULT null,"
					+ "status INTEGER DEFAULT (1) ,slimnum TEXT DEFAULT (1),name TEXT ,"
					+ "height INTEGER DEFAULT (0), weight TEXT DEFAULT (0) ,gender INTEGER DEFAULT (1) ,"
					+ "labor_level INTEGER DEFAULT (2),age INTEGER DEFAULT (0),stars integer DEFAULT (0) ,day integer DEFAULT (0) ,"
					+ "done_oper_nids TEXT,birthday TEXT,crowd_type integer DEFAULT (1) ,disease_type TEXT,"
					+ "waistline integer DEFAULT (0) ,hips integer DEFAULT (0) ,push_enable integer DEFAULT (1) , "
					+ "eldest_weight TEXT DEFAULT (0), max_weight TEXT DEFAULT ('0'), min_weight TEXT DEFAULT ('0'),avatar TEXT,"
					+ "token TEXT, account_pwd TEXT,privacy_pwd TEXT,create_time INTEGER DEFAULT (0) ,"
					+ "update_time INTEGER DEFAULT (0) ,sync_time INTEGER DEFAULT (0), mobel_id TEXT, address TEXT, manifesto TEXT,remark TEXT,"
					+ " PRIMARY KEY(u_id, account))");
			// REPLACE keeps the last copied row for each (u_id, account) pair when the old table
			// holds several rows with the same pair.
			String replace_data_sql = "REPLACE INTO "
					+ "user (u_id,account,status, slimnum, birthday, name, height, weight, gender, labor_level,"
					+ "age,stars,day ,crowd_type,disease_type,waistline,hips,push_enable,max_weight,avatar,account_pwd,privacy_pwd,"
					+ "create_time,update_time,sync_time,mobel_id,remark) "
					+ "SELECT u_id,account,status,slimnum, birthday, name,height,weight,gender,labor_level,"
					+ "age,stars,day,crowd_type,disease_type,waistline,hips,push_enable,max_weight,avatar, account_pwd,"
					+ "privacy_pwd,create_time,update_time,sync_time,mobel_id,remark FROM user_tmp;";
			db.execSQL(replace_data_sql);
			db.execSQL("DROP TABLE IF EXISTS user_tmp;");
		} catch (Exception e) {
			Log.e(TAG, "replaceTables user Exception: " + e);
			e.printStackTrace();
		}

		// plan替换
		try {
			db.execSQL("ALTER TABLE plan RENAME TO plan_tmp;");
			String planSql = "CREATE TABLE IF NOT EXISTS plan (u_id INTEGER DEFAULT (1), account TEXT DEFAULT null,"
					+ "status INTEGER DEFAULT (1) ,degree INTEGER DEFAULT (1),duration INTEGER DEFAULT (0) ,"
					+ "initial_weigth TEXT DEFAULT (0) ,target_reduce TEXT DEFAULT (0), target_weight TEXT default 0 ,"
					+ "current_weight TEXT DEFAULT (0)  ,part INTEGER DEFAULT (1) ,part_target INTEGER DEFAULT (3) ,"
					+ "create_time INTEGER DEFAULT (0) ,backup1 TEXT DEFAULT (1) ,backup2 TEXT DEFAULT (1)," + " PRIMARY KEY(u_id, account))";
			db.execSQL(planSql);
			String replace_data_sql = "REPLACE INTO "
					+ "plan (u_id, account,status,degree,duration,initial_weigth,target_reduce, target_weight,"
					+ "current_weight,part,part_target,create_time) "
					+ "SELECT u_id, account,status,degree,duration,initial_weigth,target_reduce, target_weight,"
					+ "current_weight,part,part_target,create_time FROM plan_tmp ";
			db.execSQL(replace_data_sql);
			db.execSQL("DROP TABLE IF EXISTS plan_tmp;");
		} catch (Exception e) {
			Log.e(TAG, "replaceTables plan Exception: " + e);
			e.printStackTrace();
		}

		try {
			// Creates the weight log table that saveOldWeightLog later fills; the dropped tables
			// are not recreated here.
			db.execSQL(WeightLogDao.CREATE_TABLE_SQL);

			db.execSQL("DROP TABLE IF EXISTS advertisement;");// 删除广告表
			db.execSQL("DROP TABLE IF EXISTS bulletin;");// 删除公告表
			db.execSQL("DROP TABLE IF EXISTS inspirational;");// 删除鼓励表
			db.execSQL("DROP TABLE IF EXISTS knowledge;");// 删除知识表
		} catch (Exception e) {
			Log.e(TAG, "replaceTables weight_log table Exception: " + e);
			e.printStackTrace();
		}
		Log.w(TAG, "replaceTables is over !! ");
	}

    /**
     * 读取旧的体重表数据
     */
    private static List<WeightLog> getOldWeightTableData(SQLiteDatabase db) {
        // Returns null when the old weight table is missing or empty. A row whose value fails to
        // parse ends the read, and the rows before it are still returned.
        List<WeightLog> oldWeightLogs = null;
        if (db != null) {
            Cursor cur = null;
            try {
                String sql = "SELECT u_id, value, create_time, status FROM weight";
                cur = db.rawQuery(sql, null);
                if (cur != null && cur.moveToFirst()) {
                    oldWeightLogs = new ArrayList<WeightLog>();
                    WeightLog weightLog = null;
                    int uid;
                    float value;
                    long createTime;
                    int date;
                    int status;
                    boolean isLogin = PrefConf.getLoginState();
                    do {
                        // A logged-in user keeps the uid stored in each row; otherwise every row
                        // gets the local uid.
                        uid = isLogin ? cur.getInt(0) : PrefConf.getLocalUid();
                        value = Float.valueOf(cur.getString(1));
                        createTime = cur.getLong(2);
                        // The int date comes from the create time. The selected status column is
                        // not read; each row is marked upload-enabled.
                        date = DateTimeUtil.toIntDate(createTime);
                        status = WeightLog.STATUS_UPLOAD_ENABLED;
                        weightLog = new WeightLog(uid, value, date, createTime);
                        SlimLog.i(TAG, "旧体重表体重记录：" + weightLog);
                        weightLog.setStatus(status);
                        oldWeightLogs.add(weightLog);
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, "getOldWeightTableData Exception: " + e);
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return oldWeightLogs;
    }

    /**
     * Nothing happens for a null or empty list, so the field keeps its value in that case.
     */
    private static void saveOldWeightLog() {
        if (oldWeightLogs != null && !oldWeightLogs.isEmpty()) {
            int count = Dao.getWeightLogDao().saveWeightLogs(oldWeightLogs);
            SlimLog.i(TAG, "保存了" + count + "条体重记录");
            oldWeightLogs = null;
        }
    }

	/**
	 * 执行sql，SQLiteException只记录日志
	 * 
	 * @return 始终为false
	 */
	public static boolean execSQL(SQLiteDatabase db, String sql) {
		// Only SQLiteException is caught and logged at verbose level; other exceptions reach the
		// caller.
		if (db != null) {
			try {
				db.execSQL(sql);
			} catch (SQLiteException e) {
				SlimLog.v(TAG, "execSQL SQLiteException: " + e + ", sql: "
						+ sql);
			}
		}
		return false;
	}

	/**
	 * 升级时需要新增字段执行sql(不一定是新增字段，可以是其他sql)
	 */
	public static String[] getSqls() {
		// Each entry goes through execSQL, so an ALTER for a column that already exists or a
		// missing table is only logged and the list can run on every upgrade; a repeated entry
		// fails harmlessly after its first run.
		String[] sqls = { 
				"alter table user add u_id integer default 1;",// 用户编号
				"alter table user add birthday TEXT;",// 生日
				"alter table user add stars integer default 0;",// 星数
				"alter table user add day integer default 1;",// 天数
				"alter table user add crowd_type integer default 0;",// 人群类型
				"alter table user add waistline integer default 0;",// 腰围
				"alter table user add hips integer default 0;",// 臀围
				"alter table user add token TEXT;",// 令牌
				"alter table user add account TEXT;",// 账号
				"alter table user add account_pwd TEXT;",// 账号密码
				"alter table user add privacy_pwd TEXT;",// 隐私密码
                "alter table user add done_oper_nids TEXT;",// 常规任务执行信息
                "alter table user add disease_type TEXT;",// 疾病类型
                "alter table user add push_enable integer default 1;",// 接收push消息的状态
                "alter table user add remark TEXT;",// remark
                "alter table user add min_weight TEXT default 0;",// 最低体重
                "alter table user add eldest_weight TEXT default 0;",// 最初体重
                "alter table user add manifesto TEXT;",// 宣言
		"alter table plan add target_weight TEXT default 0;",//目标体重
        "alter table plan add account TEXT;",// 账号
        "alter table plan add target_weight TEXT default 0;",//目标体重
        "alter table plan add account TEXT;",// 账号
        "alter table plan add target_weight TEXT default 0;",//目标体重
        "alter table plan add account TEXT;",// 账号
        "alter table user add max_weight TEXT default '0';",// 最重体重
                "alter table recipe add r_id INTEGER default 1;",//菜谱编号
                "alter table recipe add u_id integer default 1;",//菜谱所属用户
                "alter table recipe add date integer default 0;",//菜谱创建日期
                "alter table recipe_food_details add u_id integer default 1;",//菜谱食物所属用户
                "alter table recipe_food_details add date integer default 0;",//菜谱食物创建日期
		"alter table recipe_food_details add remark TEXT;",//备份字段
		"alter table recipe_img add date integer default 0;",//菜谱图片日期
		"alter table recipe_food_details add food_id INTEGER default 0;",
		"alter table recipe_diy_details add food_id INTEGER default 0;",
		"alter table recipe_food_details add time INTEGER default 0;",
		"alter table recipe_diy_details add time INTEGER default 0;",
		"alter table operations add time INTEGER default 0;",
		"alter table pk_vote add time INTEGER default 0;",
		"alter table record add mets TEXT DEFAULT (0);",
		"alter table record add date TEXT DEFAULT (0);",
		"alter table record add time TEXT DEFAULT (0);",
		"alter table sport_info add date INTEGER default 0;",
		"alter table sport_info add time INTEGER default 0;",
		"alter table forecast_plan add time INTEGER default 0;"
				
		};
		return sqls;
	}

	/**
	 * Only onUpdateDb acts: an update to plan, or to user without an address value, reloads
	 * UserData for the current uid and sets the recipe and self-info change flags, and a
	 * labor_level value also sets the sport flag. Example: an update to user with an address value
	 * skips all of this.
	 */
	static DBObserver slimDBObserver = new DBObserver() {

		@Override
		public void onInsertDb(String table, ContentValues values, int rowId) {
			SlimLog.v(TAG, "onInsertDb table: " + table + ",values: " + values
					+ "; insert rowId: " + rowId);
		}

		@Override
		public void onUpdateDb(String table, String where,
				ContentValues values, int updatedCount) {
			SlimLog.v(TAG, "onUpdateDb table: " + table + ",where: " + where
					+ ",values: " + values + "; updatedCount: " + updatedCount);
			if (("user".equals(table)&&!values.containsKey("address")) || "plan".equals(table)) {
				UserData.init(PrefConf.getUid());
				PrefConf.setBoolean("recipe_data_change", true);
				PrefConf.setBoolean("selfinfo_text_change", true);
				if (values != null && values.containsKey("labor_level")) {
					PrefConf.setBoolean("sport_data_change", true);
				}
			}
		}

		@Override
		public void onReplaceDb(String table, ContentValues values, int rowId) {
			SlimLog.v(TAG, "onReplaceDb table: " + table + ",values: " + values
					+ "; replace rowId: " + rowId);
		}

		@Override
		public void onDeleteDb(String table, String where, int deletedCount) {
			SlimLog.v(TAG, "onDeleteDb table: " + table + ",where: " + where
					+ "; deletedCount: " + deletedCount);
		}
	};

	public static DBObserver getSlimDbObserver() {
		return slimDBObserver;
	}
}

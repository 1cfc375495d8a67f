/*
 * Opens SQLite database files in the app's databases directory and keeps one cached connection for
 * reuse. If a file is missing, it first copies the asset of the same name into that directory.
 * getDB checks the cache against the requested path and calls open when needed. open runs
 * copyAssetsDB and then openDB, which turns on write-ahead logging on API 16 and later.
 * getVersion(String) reads the version, then closes any connection that is not the cached one.
 */
package com.cyvofen.android.slimcoach.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 数据库辅助类，使用时请先确定是哪个数据库
 */

public class DBHelper {

	public static String TAG = "SlimHelper";
	private Context mContext;

	/**
	 * Cached connection, assigned only while empty, so a different database's connection is
	 * returned uncached and the caller must close it.
	 */
	SQLiteDatabase db = null;

	public DBHelper(Context context) {
		this.mContext = context;
	}

	public SQLiteDatabase getDB(String dbName) {
		SQLiteDatabase db = null;
		File dbFile = mContext.getDatabasePath(dbName);

		if (this.db == null
				|| (this.db != null
						&& !this.db.getPath().equals(dbFile.getAbsolutePath()))) {
			// 之前未创建实例或实例对应的数据库与目标数据库不同一个数据库，则创建新实例
			db = open(dbName);
			// Example: with a.db cached, asking for b.db opens and returns b.db while the cache
			// keeps a.db.
			if (this.db == null) {
				// 当之前的不存在或为空时
				this.db = db;
			}
		} else {
			// 之前已创建实例且实例对应的数据库与目标数据库为同一个数据库，则返回已创建的实例
			if (!this.db.isOpen()) {
				// The cached instance may have been closed by a caller,
				// so it is reopened here.
				this.db = open(dbName);
			}
			db = this.db;
		}
		return db;
	}

	/**
	 * 获取数据库的版本
	 */
	public int getVersion(String dbName) {
		// Stays -1 when no connection could be opened or reading the version throws.
		int version = -1;
		SQLiteDatabase db = null;
		try {
			db = getDB(dbName);
			if (db != null) {
				version = db.getVersion();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This closes whatever getDB returned, except the cached instance.
			if (db != null && db != this.db) {
				db.close();
			}
		}
		return version;
	}

	/**
	 * 获取数据库的版本
	 */
	public int getVersion(SQLiteDatabase db) {
		int version = -1;
		if (db != null && db != null) {
			try {
				version = db.getVersion();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	/**
	 * 打开数据库
	 */
	public SQLiteDatabase open(String dbName) {
		SQLiteDatabase db = null;
		// 获取存放于/data/data/你的应用的包名/databases/下的数据库文件
		File dbFile = mContext.getDatabasePath(dbName);
		String dbPath = dbFile.getPath();

		boolean isExist = FileUtils.isExist(dbFile);
		// A failed copy is only printed, so opening still proceeds and openDB then returns null
		// for the missing file.
		if (!isExist) {// 判断数据库文件是否存在，若不存在则执行导入,否则直接打开数据库
			copyAssetsDB(dbPath);
		}
		SlimLog.i(TAG, "要打开的数据库" + dbName + "的存在状态：" + isExist
				+ "， 数据库文件路径：" + dbPath);
		if (!TextUtils.isEmpty(dbPath)) {
			db = openDB(dbPath);
		}
		return db;
	}

	/**
	 * 打开数据库
	 */
	public SQLiteDatabase openDB(String dbPath) {
		SQLiteDatabase db = null;
		if (!TextUtils.isEmpty(dbPath)) {
			try {
				// No CREATE_IF_NECESSARY flag is set, so a missing file makes openDatabase throw,
				// which is caught below and yields null.
				int flag = SQLiteDatabase.NO_LOCALIZED_COLLATORS;
				boolean isNeedEnableLog = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
				if (Build.VERSION.SDK_INT >= 16) {
					flag = flag | SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING;
				}
				db = SQLiteDatabase.openDatabase(dbPath, null, flag);
				// 数据库打开成功且版本达到要求则启用预先写入日志
				if (isNeedEnableLog && db != null) {
					// 启用预先写入（Write_Ahead_Logging）日志
					db.enableWriteAheadLogging();
				}
			} catch (SQLException e) {
				SlimLog.e(TAG, "打开数据库失败，数据库路径为：" + dbPath + "，\n SQLException："
						+ e);
				e.printStackTrace();
				db = null;
			} catch (Exception e) {
				SlimLog.e(TAG, "打开数据库失败，数据库路径为：" + dbPath + "，\n " + e);
				db = null;
			}
		}
		return db;
	}

	/**
	 * 关闭数据库
	 */
	public void close(SQLiteDatabase db) {
		// Null or already-closed handles are skipped; closing the cached handle leaves it cached,
		// and getDB reopens it on next use.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * 从assets复制数据库文件到指定路径
	 */
	public void copyAssetsDB(String dbPath) {
		if (!TextUtils.isEmpty(dbPath)) {
			try {
				File file = new File(dbPath);
				String dbDir = file.getParent();// 数据库所在目录
				String dbName = file.getName();// 数据库名字
				// The asset name is taken from the file name, and the parent directory becomes the
				// target.
				FileUtils.copyFileFromAssets(mContext, dbDir, dbName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

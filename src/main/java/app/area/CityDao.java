/*
 * Reads the area table of a bundled SQLite database and turns its rows into Province and Region
 * objects, name arrays, a single name or a comma-separated code. The constructor first asks the
 * shared CityDatabaseCopier to copy the database if it is missing, then to open it. Each query
 * method gets a database from the same helper with openDatabase, runs one parameterized query on
 * the pid or id column, walks the cursor, closes both cursor and database, and returns what it
 * built. Provinces are the rows whose pid is 0, and getNamesByPid and getAreasByPid list the rows
 * under any given pid.
 */
package app.area;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.LogUtils;

import app.db.CityDatabaseCopier;
import app.model.Province;
import app.model.Region;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CityDao {

    /**
     * The only table every query reads; its columns are named by the constants below.
     */
    private static final String TABLE_AREA = "area";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PID = "pid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_IDX_CHAR = "idx_char";
    public static String TAG = "CityDao";

    /**
     * Shared helper from getInstance(); every query calls openDatabase on it anew because each
     * method closes the database it used.
     */
    private CityDatabaseCopier dbHelper;

    /**
     * A failure to copy or to open is logged and reported, not thrown, so a CityDao can exist over
     * a database that is not usable and the query methods meet the problem themselves.
     */
    public CityDao() {
        dbHelper = CityDatabaseCopier.getInstance();
        try {
            dbHelper.copyIfMissing();
        } catch (IOException e) {
            LogUtils.logAndReport(AppRoot.getContext(), TAG, "CreateDataBase Failed", e);
        }
        try {
            dbHelper.openDatabase();
        } catch (SQLException e) {
            LogUtils.logAndReport(AppRoot.getContext(), TAG, "OpenDataBase Failed Failed", e);
        }
    }

    /**
     * Rows are mapped by column name, so column order in the table does not matter. The result is
     * an empty list when no row has pid 0, and null only if the cursor is null.
     */
    public List<Province> getProvinces() {
        List<Province> list = null;
        SQLiteDatabase db = dbHelper.openDatabase();
        // A null column list selects every column, which the mapping below needs for id, name,
        // idx_char and pid.
        Cursor cursor = db.query(TABLE_AREA, null, COLUMN_PID + " = ?", new String[]{
                String.valueOf(0)}, null, null, null);
        try {
            if (cursor != null) {
                list = new ArrayList<Province>();
                while (cursor.moveToNext()) {
                    Province row = new Province();
                    row.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    row.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    row.setIdxChar(cursor.getString(cursor.getColumnIndex(COLUMN_IDX_CHAR)));
                    row.setPid(cursor.getInt(cursor.getColumnIndex(COLUMN_PID)));
                    list.add(row);
                }
            }
        } finally {
            // Cursor and database are closed here even if mapping a row throws.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    public String[] getProvinceNames() {
        return getNamesByPid(0);
    }

    /**
     * Returns the names of all rows whose pid equals the argument: an empty array when none match,
     * null only if the cursor is null.
     */
    public String[] getNamesByPid(int pid) {
        List<String> list = null;
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor cursor = db
                .query(TABLE_AREA, new String[]{COLUMN_NAME}, COLUMN_PID + " = ?",
                        new String[]{String.valueOf(pid)}, null, null, null);
        try {
            if (cursor != null) {
                list = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    // Index 0 is the name column because the projection above holds only that
                    // column.
                    list.add(cursor.getString(0));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();

        String[] result = null;
        if (list != null) {
            // toArray with a presized array fills that array in place, so result already holds the
            // names.
            result = new String[list.size()];
            list.toArray(result);
        }
        return result;
    }

    /**
     * Lists the children of pid as Region objects, mapped the same way as getProvinces; an
     * unmatched pid gives an empty list.
     */
    public List<Region> getAreasByPid(int pid) {
        List<Region> list = null;
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor cursor = db.query(TABLE_AREA, null, COLUMN_PID + " = ?", new String[]{
                String.valueOf(pid)}, null, null, null);
        try {
            if (cursor != null) {
                list = new ArrayList<Region>();
                while (cursor.moveToNext()) {
                    Region row = new Region();
                    row.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    row.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    row.setIdxChar(cursor.getString(cursor.getColumnIndex(COLUMN_IDX_CHAR)));
                    row.setPid(cursor.getInt(cursor.getColumnIndex(COLUMN_PID)));
                    list.add(row);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return list;
    }

    /**
     * Returns null when no row has this id; the loop overwrites row on each pass, so only the last
     * matching row is kept.
     */
    public Region getAreaById(int id) {
        Region row = null;
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor cursor = db.query(TABLE_AREA, null, COLUMN_ID + " = ?", new String[]{
                String.valueOf(id)}, null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    row = new Region();
                    row.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    row.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    row.setIdxChar(cursor.getString(cursor.getColumnIndex(COLUMN_IDX_CHAR)));
                    row.setPid(cursor.getInt(cursor.getColumnIndex(COLUMN_PID)));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return row;
    }

    /**
     * Unlike getAreaById, an unmatched id yields an empty string rather than null.
     */
    public String getNameById(int id) {
        String row = "";
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor cursor = db.query(TABLE_AREA, null, COLUMN_ID + " = ?", new String[]{
                String.valueOf(id)}, null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    row = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return row;
    }

    /**
     * Finds a row whose name starts with the given text among rows with pid from 1 to 34,
     * excluding the top-level pid-0 rows. Example: a match with pid 5 and id 123 returns
     * "5,123,0"; no match returns null.
     */
    public String getCodeByName(String name) {
        String code = null;
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor cursor = db
                .query(TABLE_AREA, null, COLUMN_PID + " <= 34 and " + COLUMN_PID + " > 0 and " + COLUMN_NAME + " like ?",
                        new String[]{name + "%"}, null, null, null);
        Region row = null;
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    row = new Region();
                    row.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    row.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    row.setIdxChar(cursor.getString(cursor.getColumnIndex(COLUMN_IDX_CHAR)));
                    row.setPid(cursor.getInt(cursor.getColumnIndex(COLUMN_PID)));
                    // Only the first row is kept; with no ORDER BY, which row comes first is up to
                    // SQLite.
                    break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        if (row != null) {
            // The trailing ",0" is fixed in every code this method builds.
            code = row.getPid() + "," + row.getId() + ",0";
        }
        return code;

    }
}

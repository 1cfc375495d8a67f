/*
 * Maps the media table to MediaBase objects: CREATE_TABLE_SQL defines the table, getData turns a
 * cursor row into an entity, and getContentValues turns an entity back into column values for the
 * inherited write methods. Lookups go by m_id. Because has builds on getByMid, both treat the
 * first row with a matching m_id as the stored record.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IMedia;
import com.cyvofen.android.slimcoach.db.entity.MediaBase;

import java.util.List;

public class MediaDao extends Impl<MediaBase> implements IMedia<MediaBase> {

    public static final String TAB_NAME = "media";

    public static final String M_ID = "m_id";
    // 多媒体顺序
    public static final String SORT = "sort";
    // 媒体url
    public static final String URL = "url";
    //本地文件路径
    protected static final String PATH = "path";
    protected static final String REMARK1 = "remark1";

    // 创表
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME
            + " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
            + "type" + " INTEGER DEFAULT -1, "
            + M_ID
            + " INTEGER NOT NULL , " + "version"
            + " INTEGER DEFAULT 0 , " + SORT + " INTEGER DEFAULT -1, "
            + "status" + " INTEGER DEFAULT 0, " + URL
            + " TEXT, " + PATH + " TEXT, " + "date"
            + " INTEGER DEFAULT 0, " + "update_time"
            + " INTEGER DEFAULT 0, "
            + "remark" + " TEXT, " + REMARK1 + " TEXT"
            + ");";

    // 排序
    public static final String ORDER_DEF = SORT + " ASC ";

    /**
     * Default constructor on the shared database from DBManager, with ORDER_DEF (ascending sort)
     * given to the base.
     */
    protected MediaDao() {
        super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
    }

    /**
     * Lets a subclass point the same mapping at another database, table, column list, filter,
     * ordering or limit.
     */
    protected MediaDao(SQLiteDatabase db, String tabName, String[] columns,
            String where, String orderBy, String limit) {
        super(db, tabName, columns, where, orderBy, limit);
    }

    @Override
    protected MediaBase getData(Cursor c) {

        MediaBase media = new MediaBase();

        // Columns common to all entities are filled by parseDataBase first; the lines below add
        // only the media-specific ones.
        parseDataBase(c, media);

        // getColumnIndex gives -1 for a column that is absent from the cursor, so the cursor must
        // carry every column read here.
        media.setMid(c.getInt(c.getColumnIndex(M_ID)));
        media.setSort(c.getInt(c.getColumnIndex(SORT)));

        media.setUrl(c.getString(c.getColumnIndex(URL)));
        media.setPath(c.getString(c.getColumnIndex(PATH)));
        media.setUpdateTime(c.getLong(c.getColumnIndex("update_time")));
        media.setRemark1(c.getString(c.getColumnIndex(REMARK1)));
        return media;
    }

    @Override
    protected ContentValues getContentValues(MediaBase data) {

        ContentValues cv = new ContentValues();
        cv.put(M_ID, data.getMid());

        cv.put(SORT, data.getSort());
        cv.put(URL, data.getUrl());
        cv.put(PATH, data.getPath());
        cv.put("update_time", data.getUpdateTime());
        cv.put(REMARK1, data.getRemark1());

        cv.put("date", data.getDate());
        cv.put("status", data.getStatus());
        cv.put("remark", data.getRemark());

        return cv;
    }

    @Override
    public int has(MediaBase data) {
        // -1 means no stored row shares the entity's m_id, and is also the answer for null input.
        int has = -1;
        if (data != null) {
            MediaBase live = getByMid(data.getMid());
            if (live != null) {
                has = live.getId();
            }
        }
        return has;
    }

    @Override
    public MediaBase getByMid(int mid) {
        // m_id is not unique in the table, so when several rows share it the first one in the
        // query's order wins; e.g. mid 7 gives the filter "m_id = 7".
        String wh = M_ID + " = " + mid;
        List<MediaBase> medias = get(wh);
        if (medias != null && !medias.isEmpty()) {
            return medias.get(0);
        }
        return null;
    }
}

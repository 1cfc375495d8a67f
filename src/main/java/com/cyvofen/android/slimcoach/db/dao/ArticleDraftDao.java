/*
 * Converts ArticleDraft objects to and from rows of the article_draft SQLite table through the
 * greenDAO AbstractDao base, keyed by the Long autoincrement _ID column. createTable and dropTable
 * manage the 18-column schema, whose column order matches the Properties indices 0 to 17.
 * bindValues writes an entity into a reusable statement at 1-based slots, so slot = index + 1. The
 * two readEntity methods read the same columns back from a cursor, starting at a caller-given
 * offset. After an insert, updateKeyAfterInsert stores the new row id in the entity, so getKey
 * returns it for later updates and deletes.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.ArticleDraft;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "article_draft".
*/
public class ArticleDraftDao extends AbstractDao<ArticleDraft, Long> {

    /**
     * Table name constant; createTable and dropTable also spell the name out literally, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "article_draft";

    /**
     * Properties of entity ArticleDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the zero-based column index. It must equal the cursor offset used
         * for that column in readEntity and be one less than its slot in bindValues. id is the
         * only property whose fourth argument, the primary-key flag, is true.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_ID");
        public final static Property account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property manifestso = new Property(4, String.class, "manifestso", false, "MANIFESTSO");
        public final static Property level = new Property(5, String.class, "level", false, "LEVEL");
        public final static Property blogId = new Property(6, String.class, "blogId", false, "BLOG_ID");
        public final static Property topicId = new Property(7, Integer.class, "topicId", false, "TOPIC_ID");
        public final static Property topicName = new Property(8, String.class, "topicName", false, "TOPIC_NAME");
        public final static Property title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property coverPic = new Property(10, String.class, "coverPic", false, "COVER_PIC");
        public final static Property coverPicFlag = new Property(11, Integer.class, "coverPicFlag", false, "COVER_PIC_FLAG");
        public final static Property articleContent = new Property(12, String.class, "articleContent", false, "ARTICLE_CONTENT");
        public final static Property goodNum = new Property(13, Integer.class, "goodNum", false, "GOOD_NUM");
        public final static Property viewNum = new Property(14, Integer.class, "viewNum", false, "VIEW_NUM");
        public final static Property status = new Property(15, Integer.class, "status", false, "STATUS");
        public final static Property date = new Property(16, String.class, "date", false, "DATE");
        public final static Property createTime = new Property(17, String.class, "createTime", false, "CREATE_TIME");
    };


    /**
     * Builds the DAO from its configuration alone; the overload below also hands a DaoSession to
     * the base class.
     */
    public ArticleDraftDao(DaoConfig config) {
        super(config);
    }
    
    public ArticleDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException; with true the statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'article_draft'";
        db.execSQL(sql);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table already exists leaves the existing
        // table and its columns unchanged.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _ID and ACCOUNT carry constraints. AUTOINCREMENT makes SQLite hand out increasing
        // ids that are not reused after a delete. ACCOUNT is NOT NULL, so an insert that leaves
        // slot 2 unbound fails.
        db.execSQL("CREATE TABLE " + constraint + "'article_draft' (" +
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ACCOUNT' TEXT NOT NULL ," + // 1: account
                "'AVATAR' TEXT," + // 2: avatar
                "'NICKNAME' TEXT," + // 3: nickname
                "'MANIFESTSO' TEXT," + // 4: manifestso
                "'LEVEL' TEXT," + // 5: level
                "'BLOG_ID' TEXT," + // 6: blogId
                "'TOPIC_ID' INTEGER," + // 7: topicId
                "'TOPIC_NAME' TEXT," + // 8: topicName
                "'TITLE' TEXT," + // 9: title
                "'COVER_PIC' TEXT," + // 10: coverPic
                "'COVER_PIC_FLAG' INTEGER," + // 11: coverPicFlag
                "'ARTICLE_CONTENT' TEXT," + // 12: articleContent
                "'GOOD_NUM' INTEGER," + // 13: goodNum
                "'VIEW_NUM' INTEGER," + // 14: viewNum
                "'STATUS' INTEGER," + // 15: status
                "'DATE' TEXT," + // 16: date
                "'CREATE_TIME' TEXT);"); // 17: createTime
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ArticleDraft entity) {
        // The statement is reused across entities. Without clearing, a slot skipped below for a
        // null value would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves slot 1 as NULL, so on insert SQLite assigns the next _ID.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, so getTitle must return non-null: SQLiteStatement.bindString
        // throws IllegalArgumentException for null. Its value goes to slot 2, the ACCOUNT column.
        stmt.bindString(2, entity.getTitle());
 
        // Slots 3 to 18 follow createTable's column order. A null getter result skips its bind,
        // which stores NULL in that column.
        String avatar = entity.getAuthor();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String nickname = entity.getSummary();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String manifestso = entity.getContent();
        if (manifestso != null) {
            stmt.bindString(5, manifestso);
        }
 
        String level = entity.getCover();
        if (level != null) {
            stmt.bindString(6, level);
        }
 
        String blogId = entity.getSource();
        if (blogId != null) {
            stmt.bindString(7, blogId);
        }
 
        // Integer values are widened to long for bindLong; for example, a type of 7 is stored as
        // INTEGER 7 in TOPIC_ID, slot 8.
        Integer topicId = entity.getType();
        if (topicId != null) {
            stmt.bindLong(8, topicId);
        }
 
        String topicName = entity.getUrl();
        if (topicName != null) {
            stmt.bindString(9, topicName);
        }
 
        String title = entity.getTag();
        if (title != null) {
            stmt.bindString(10, title);
        }
 
        String coverPic = entity.getExt();
        if (coverPic != null) {
            stmt.bindString(11, coverPic);
        }
 
        Integer coverPicFlag = entity.getStatus();
        if (coverPicFlag != null) {
            stmt.bindLong(12, coverPicFlag);
        }
 
        String articleContent = entity.getPublishDate();
        if (articleContent != null) {
            stmt.bindString(13, articleContent);
        }
 
        Integer goodNum = entity.getSort();
        if (goodNum != null) {
            stmt.bindLong(14, goodNum);
        }
 
        Integer viewNum = entity.getReadCount();
        if (viewNum != null) {
            stmt.bindLong(15, viewNum);
        }
 
        Integer status = entity.getVersion();
        if (status != null) {
            stmt.bindLong(16, status);
        }
 
        String date = entity.getRemark();
        if (date != null) {
            stmt.bindString(17, date);
        }
 
        String createTime = entity.getExtra();
        if (createTime != null) {
            stmt.bindString(18, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset; a NULL there gives a null key instead of a number
        // read from a NULL value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ArticleDraft readEntity(Cursor cursor, int offset) {
        // offset lets this read an entity from a wider row, such as a join, whose columns start
        // partway in. For example, with offset 18 the second argument comes from cursor column 19.
        // Column 1 skips the isNull check because the schema declares ACCOUNT NOT NULL.
        ArticleDraft entity = new ArticleDraft(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // manifestso
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // level
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // blogId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // topicId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // topicName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // title
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // coverPic
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // coverPicFlag
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // articleContent
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // goodNum
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // viewNum
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // status
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // date
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ArticleDraft entity, int offset) {
        // Fills an existing instance instead of creating one, using the same column-to-setter
        // order as the constructor call above. Each setter pairs with the getter bound to the same
        // column in bindValues, so a written and reread entity gets its values back in the same
        // fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setPublishDate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSort(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setReadCount(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setVersion(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setRemark(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExtra(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ArticleDraft entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row; writing it into the entity lets
        // getKey find this row for later updates and deletes.
        entity.setId(Long.valueOf(rowId));
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ArticleDraft entity) {
        // A null entity gives a null key, and so does an entity whose id has not been set yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run updates on rows found by key.
        return true;
    }
    
}

/*
 * Maps MessageBoxNews objects to one SQLite table through greenDAO's AbstractDao, keyed by a Long
 * held in the _id column. createTable and dropTable manage the schema. bindValues turns an entity
 * into statement parameters for writing, and readKey and the readEntity overloads turn a cursor
 * row back into a key or an entity. All of them depend on one shared column order: Properties
 * ordinal n is column n in the CREATE TABLE text, bind parameter n+1, and cursor index offset+n.
 * updateKeyAfterInsert and getKey connect the row id SQLite generates with the entity's id field.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_BOX_NEWS".
*/
public class MessageBoxNewsDao extends AbstractDao<MessageBoxNews, Long> {

    /**
     * The CREATE and DROP statements below spell the table name out literally, so changing this
     * constant alone does not rename the table.
     */
    public static final String TABLENAME = "MESSAGE_BOX_NEWS";

    /**
     * Properties of entity MessageBoxNews.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only property whose fourth argument is true, which marks it as the primary
         * key. It maps to _id rather than to an upper-case column name like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TITLE is declared UNIQUE in createTable, so SQLite rejects a second row with the same
         * non-null title.
         */
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Subtitle = new Property(2, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * Read is a nullable Boolean kept in an INTEGER column as 1 or 0, so it has three states:
         * true, false and null.
         */
        public final static Property Read = new Property(4, Boolean.class, "read", false, "READ");
        public final static Property PublishTime = new Property(5, Long.class, "publishTime", false, "PUBLISH_TIME");
        public final static Property Category = new Property(6, String.class, "category", false, "CATEGORY");
        public final static Property Summary = new Property(7, String.class, "summary", false, "SUMMARY");
        public final static Property Tag = new Property(8, String.class, "tag", false, "TAG");
        public final static Property Source = new Property(9, String.class, "source", false, "SOURCE");
        public final static Property Cover = new Property(10, String.class, "cover", false, "COVER");
        public final static Property Author = new Property(11, String.class, "author", false, "AUTHOR");
        public final static Property Link = new Property(12, String.class, "link", false, "LINK");
    };


    public MessageBoxNewsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands a DaoSession to the base class along with the config.
     */
    public MessageBoxNewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the keyword apart from the quoted table name. When ifNotExists
        // is false, the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and every bind and cursor index
        // below, because moving one column shifts all later fields. AUTOINCREMENT on _id lets
        // SQLite assign the key when the parameter is left NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_BOX_NEWS' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TITLE' TEXT UNIQUE ," + // 1: title
                "'SUBTITLE' TEXT ," + // 2: subtitle
                "'CONTENT' TEXT ," + // 3: content
                "'READ' INTEGER ," + // 4: read
                "'PUBLISH_TIME' INTEGER ," + // 5: publishTime
                "'CATEGORY' TEXT ," + // 6: category
                "'SUMMARY' TEXT ," + // 7: summary
                "'TAG' TEXT ," + // 8: tag
                "'SOURCE' TEXT ," + // 9: source
                "'COVER' TEXT ," + // 10: cover
                "'AUTHOR' TEXT ," + // 11: author
                "'LINK' TEXT);"); // 12: link
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws when the table is not there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_BOX_NEWS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageBoxNews entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is then written as SQL NULL instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key column gets a new row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            // Bind positions are 1-based and sit one above the Properties ordinal: title is
            // ordinal 1, so it is parameter 2.
            stmt.bindString(2, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Boolean read = entity.getRead();
        if (read != null) {
            // true is stored as 1 and false as 0; the l suffix makes both long literals for
            // bindLong.
            stmt.bindLong(5, read ? 1l: 0l);
        }
 
        Long publishTime = entity.getPublishTime();
        if (publishTime != null) {
            stmt.bindLong(6, publishTime);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(8, summary);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(9, tag);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(10, source);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(11, cover);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(12, author);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(13, link);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns, at offset + 0, and a NULL id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageBoxNews readEntity(Cursor cursor, int offset) {
        MessageBoxNews entity = new MessageBoxNews();
        // Delegates to the three-argument overload, so fresh and reused entities share one column
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageBoxNews entity, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a null field rather than a
        // number or string read from an empty column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any nonzero stored value reads back as true, so the 1/0 written by bindValues
        // round-trips, and NULL stays null.
        entity.setRead(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setPublishTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSummary(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSource(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCover(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAuthor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLink(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageBoxNews entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so an entity inserted with
        // a null id afterwards holds its new key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MessageBoxNews entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls for entities of this DAO.
        return true;
    }
    
}

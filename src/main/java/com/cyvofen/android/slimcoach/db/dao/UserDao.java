/*
 * Maps User objects to the USER SQLite table through greenDAO's AbstractDao, using the account
 * string as the primary key instead of a generated row id. createTable defines 58 columns, and
 * three other pieces share their order: the Properties ordinals (0 to 57), the 1-based bind
 * parameters in bindValues (1 to 58) and the cursor reads in readEntity (offset+0 to offset+57).
 * Wrapper-typed fields are bound only when non-null and read back through isNull checks. Primitive
 * fields sit in NOT NULL columns and are bound and read directly. Because the key is text,
 * updateKeyAfterInsert returns the account already on the entity rather than the SQLite row id.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.android.slimcoach.db.entity.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER".
 * Rows are keyed by account, so insertOrReplace keeps one row per account.
*/
public class UserDao extends AbstractDao<User, String> {

    /**
     * The SQL strings below repeat this name literally, so renaming needs both changed.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Account is the only primary-key property, and it maps to its own upper-case column
         * rather than to an _id column.
         */
        public final static Property account = new Property(0, String.class, "account", true, "ACCOUNT");
        public final static Property token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property avatarUrl = new Property(5, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property avatarHd = new Property(6, String.class, "avatarHd", false, "AVATAR_HD");
        public final static Property cover = new Property(7, String.class, "cover", false, "COVER");
        /**
         * gender, height, age, degree, crowd_type and exerciseLevel are Integer wrappers in
         * columns without NOT NULL, so each may be null.
         */
        public final static Property gender = new Property(8, Integer.class, "gender", false, "GENDER");
        public final static Property height = new Property(9, Integer.class, "height", false, "HEIGHT");
        /**
         * weight and targetWeight are Float values in REAL columns, whereas maxWeight, minWeight
         * and eldestweight below are String properties in TEXT columns.
         */
        public final static Property weight = new Property(10, Float.class, "weight", false, "WEIGHT");
        public final static Property targetWeight = new Property(11, Float.class, "targetWeight", false, "TARGET_WEIGHT");
        public final static Property age = new Property(12, Integer.class, "age", false, "AGE");
        public final static Property birthday = new Property(13, String.class, "birthday", false, "BIRTHDAY");
        /**
         * labor_level is a primitive int with a NOT NULL column. Its entity accessors are
         * getLabor_level and setLabor_level, while crowd_type and disease_type are reached through
         * getCrowdType and getDiseaseType.
         */
        public final static Property labor_level = new Property(14, int.class, "labor_level", false, "LABOR_LEVEL");
        public final static Property degree = new Property(15, Integer.class, "degree", false, "DEGREE");
        public final static Property crowd_type = new Property(16, Integer.class, "crowd_type", false, "CROWD_TYPE");
        public final static Property disease_type = new Property(17, String.class, "disease_type", false, "DISEASE_TYPE");
        public final static Property address = new Property(18, String.class, "address", false, "ADDRESS");
        public final static Property email = new Property(19, String.class, "email", false, "EMAIL");
        public final static Property phone = new Property(20, String.class, "phone", false, "PHONE");
        public final static Property part = new Property(21, String.class, "part", false, "PART");
        public final static Property habit = new Property(22, String.class, "habit", false, "HABIT");
        public final static Property mealRatio = new Property(23, String.class, "mealRatio", false, "MEAL_RATIO");
        public final static Property manifesto = new Property(24, String.class, "manifesto", false, "MANIFESTO");
        public final static Property slimnum = new Property(25, String.class, "slimnum", false, "SLIMNUM");
        public final static Property slimQa = new Property(26, String.class, "slimQa", false, "SLIM_QA");
        public final static Property mobelId = new Property(27, String.class, "mobelId", false, "MOBEL_ID");
        public final static Property deviceId = new Property(28, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property accountPwd = new Property(29, String.class, "accountPwd", false, "ACCOUNT_PWD");
        public final static Property privacyPwd = new Property(30, String.class, "privacyPwd", false, "PRIVACY_PWD");
        public final static Property doneNids = new Property(31, String.class, "doneNids", false, "DONE_NIDS");
        public final static Property maxWeight = new Property(32, String.class, "maxWeight", false, "MAX_WEIGHT");
        public final static Property minWeight = new Property(33, String.class, "minWeight", false, "MIN_WEIGHT");
        public final static Property eldestweight = new Property(34, String.class, "eldestweight", false, "ELDESTWEIGHT");
        /**
         * From waistline through lastLoginTime every property is primitive and every column is NOT
         * NULL, so none of these values can be null in the entity or the table.
         */
        public final static Property waistline = new Property(35, int.class, "waistline", false, "WAISTLINE");
        public final static Property hips = new Property(36, int.class, "hips", false, "HIPS");
        public final static Property stars = new Property(37, int.class, "stars", false, "STARS");
        public final static Property day = new Property(38, int.class, "day", false, "DAY");
        /**
         * pusgEnable is a primitive boolean stored in an INTEGER column as 1 or 0.
         */
        public final static Property pusgEnable = new Property(39, boolean.class, "pusgEnable", false, "PUSG_ENABLE");
        public final static Property createTime = new Property(40, long.class, "createTime", false, "CREATE_TIME");
        public final static Property updateTime = new Property(41, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property syncTime = new Property(42, long.class, "syncTime", false, "SYNC_TIME");
        public final static Property planTime = new Property(43, long.class, "planTime", false, "PLAN_TIME");
        public final static Property lastLoginTime = new Property(44, long.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
        public final static Property dateAdd = new Property(45, String.class, "dateAdd", false, "DATE_ADD");
        public final static Property dateUpd = new Property(46, String.class, "dateUpd", false, "DATE_UPD");
        public final static Property dateReset = new Property(47, String.class, "dateReset", false, "DATE_RESET");
        /**
         * daily and star are primitive ints with NOT NULL columns, like planDuration, loginCount,
         * uid and status further down.
         */
        public final static Property daily = new Property(48, int.class, "daily", false, "DAILY");
        public final static Property star = new Property(49, int.class, "star", false, "STAR");
        public final static Property habits = new Property(50, String.class, "habits", false, "HABITS");
        public final static Property exerciseLevel = new Property(51, Integer.class, "exerciseLevel", false, "EXERCISE_LEVEL");
        public final static Property startWeight = new Property(52, Float.class, "startWeight", false, "START_WEIGHT");
        public final static Property planDuration = new Property(53, int.class, "planDuration", false, "PLAN_DURATION");
        public final static Property loginCount = new Property(54, int.class, "loginCount", false, "LOGIN_COUNT");
        public final static Property uid = new Property(55, int.class, "uid", false, "UID");
        public final static Property status = new Property(56, int.class, "status", false, "STATUS");
        /**
         * remark is the last property, ordinal 57, which makes it bind parameter 58 and cursor
         * column offset + 57.
         */
        public final static Property remark = new Property(57, String.class, "remark", false, "REMARK");
    };


    /**
     * Base-class constructor taking only the DAO configuration.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also passes a DaoSession to the base class.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space separates the keyword from the quoted table name. Without it, an
        // existing table makes the CREATE fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ACCOUNT is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a plain insert of a second row
        // with the same account and any row without one. The order of the 58 columns below must
        // match every index in bindValues and readEntity, and moving one shifts all later fields.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'ACCOUNT' TEXT PRIMARY KEY NOT NULL ," + // 0: account
                "'TOKEN' TEXT ," + // 1: token
                "'NAME' TEXT ," + // 2: name
                "'NICKNAME' TEXT ," + // 3: nickname
                "'AVATAR' TEXT ," + // 4: avatar
                "'AVATAR_URL' TEXT ," + // 5: avatarUrl
                "'AVATAR_HD' TEXT ," + // 6: avatarHd
                "'COVER' TEXT ," + // 7: cover
                "'GENDER' INTEGER ," + // 8: gender
                "'HEIGHT' INTEGER ," + // 9: height
                "'WEIGHT' REAL ," + // 10: weight
                "'TARGET_WEIGHT' REAL ," + // 11: targetWeight
                "'AGE' INTEGER ," + // 12: age
                "'BIRTHDAY' TEXT ," + // 13: birthday
                "'LABOR_LEVEL' INTEGER NOT NULL ," + // 14: labor_level
                "'DEGREE' INTEGER ," + // 15: degree
                "'CROWD_TYPE' INTEGER ," + // 16: crowd_type
                "'DISEASE_TYPE' TEXT ," + // 17: disease_type
                "'ADDRESS' TEXT ," + // 18: address
                "'EMAIL' TEXT ," + // 19: email
                "'PHONE' TEXT ," + // 20: phone
                "'PART' TEXT ," + // 21: part
                "'HABIT' TEXT ," + // 22: habit
                "'MEAL_RATIO' TEXT ," + // 23: mealRatio
                "'MANIFESTO' TEXT ," + // 24: manifesto
                "'SLIMNUM' TEXT ," + // 25: slimnum
                "'SLIM_QA' TEXT ," + // 26: slimQa
                "'MOBEL_ID' TEXT ," + // 27: mobelId
                "'DEVICE_ID' TEXT ," + // 28: deviceId
                "'ACCOUNT_PWD' TEXT ," + // 29: accountPwd
                "'PRIVACY_PWD' TEXT ," + // 30: privacyPwd
                "'DONE_NIDS' TEXT ," + // 31: doneNids
                "'MAX_WEIGHT' TEXT ," + // 32: maxWeight
                "'MIN_WEIGHT' TEXT ," + // 33: minWeight
                "'ELDESTWEIGHT' TEXT ," + // 34: eldestweight
                "'WAISTLINE' INTEGER NOT NULL ," + // 35: waistline
                "'HIPS' INTEGER NOT NULL ," + // 36: hips
                "'STARS' INTEGER NOT NULL ," + // 37: stars
                "'DAY' INTEGER NOT NULL ," + // 38: day
                "'PUSG_ENABLE' INTEGER NOT NULL ," + // 39: pusgEnable
                "'CREATE_TIME' INTEGER NOT NULL ," + // 40: createTime
                "'UPDATE_TIME' INTEGER NOT NULL ," + // 41: updateTime
                "'SYNC_TIME' INTEGER NOT NULL ," + // 42: syncTime
                "'PLAN_TIME' INTEGER NOT NULL ," + // 43: planTime
                "'LAST_LOGIN_TIME' INTEGER NOT NULL ," + // 44: lastLoginTime
                "'DATE_ADD' TEXT ," + // 45: dateAdd
                "'DATE_UPD' TEXT ," + // 46: dateUpd
                "'DATE_RESET' TEXT ," + // 47: dateReset
                "'DAILY' INTEGER NOT NULL ," + // 48: daily
                "'STAR' INTEGER NOT NULL ," + // 49: star
                "'HABITS' TEXT ," + // 50: habits
                "'EXERCISE_LEVEL' INTEGER ," + // 51: exerciseLevel
                "'START_WEIGHT' REAL ," + // 52: startWeight
                "'PLAN_DURATION' INTEGER NOT NULL ," + // 53: planDuration
                "'LOGIN_COUNT' INTEGER NOT NULL ," + // 54: loginCount
                "'UID' INTEGER NOT NULL ," + // 55: uid
                "'STATUS' INTEGER NOT NULL ," + // 56: status
                "'REMARK' TEXT);"); // 57: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing resets all 58 parameters to NULL, so each field skipped below for being null is
        // written as NULL instead of a value from a previous entity.
        stmt.clearBindings();
 
        String account = entity.getAccount();
        // A null account leaves parameter 1 NULL, and the NOT NULL primary key then rejects the
        // row. Unlike the AUTOINCREMENT keys of other tables, nothing generates this key, so the
        // account must be set before insert.
        if (account != null) {
            stmt.bindString(1, account);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(6, avatarUrl);
        }
 
        String avatarHd = entity.getAvatarHd();
        if (avatarHd != null) {
            stmt.bindString(7, avatarHd);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(8, cover);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            // Integer fields are bound with bindLong, which widens them to long; gender is ordinal
            // 8, so it is parameter 9.
            stmt.bindLong(9, gender);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(10, height);
        }
 
        Float weight = entity.getWeight();
        if (weight != null) {
            // The Float widens exactly to double for bindDouble, and readEntity narrows it back
            // with getFloat.
            stmt.bindDouble(11, weight);
        }
 
        Float targetWeight = entity.getTargetWeight();
        if (targetWeight != null) {
            stmt.bindDouble(12, targetWeight);
        }
 
        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(13, age);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(14, birthday);
        }
        // labor_level is primitive, so it is bound with no null check to match its NOT NULL
        // column.
        stmt.bindLong(15, entity.getLabor_level());
 
        Integer degree = entity.getDegree();
        if (degree != null) {
            stmt.bindLong(16, degree);
        }
 
        Integer crowd_type = entity.getCrowdType();
        if (crowd_type != null) {
            // The local is named crowd_type but comes from getCrowdType; the property name and the
            // accessor name differ.
            stmt.bindLong(17, crowd_type);
        }
 
        String disease_type = entity.getDiseaseType();
        if (disease_type != null) {
            stmt.bindString(18, disease_type);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(19, address);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(20, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(21, phone);
        }
 
        String part = entity.getPart();
        if (part != null) {
            stmt.bindString(22, part);
        }
 
        String habit = entity.getHabit();
        if (habit != null) {
            stmt.bindString(23, habit);
        }
 
        String mealRatio = entity.getMealRatio();
        if (mealRatio != null) {
            stmt.bindString(24, mealRatio);
        }
 
        String manifesto = entity.getManifesto();
        if (manifesto != null) {
            stmt.bindString(25, manifesto);
        }
 
        String slimnum = entity.getSlimnum();
        if (slimnum != null) {
            stmt.bindString(26, slimnum);
        }
 
        String slimQa = entity.getSlimQa();
        if (slimQa != null) {
            stmt.bindString(27, slimQa);
        }
 
        String mobelId = entity.getMobelId();
        if (mobelId != null) {
            stmt.bindString(28, mobelId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(29, deviceId);
        }
 
        String accountPwd = entity.getAccountPwd();
        if (accountPwd != null) {
            stmt.bindString(30, accountPwd);
        }
 
        String privacyPwd = entity.getPrivacyPwd();
        if (privacyPwd != null) {
            stmt.bindString(31, privacyPwd);
        }
 
        String doneNids = entity.getDoneNids();
        if (doneNids != null) {
            stmt.bindString(32, doneNids);
        }
 
        String maxWeight = entity.getMaxWeight();
        if (maxWeight != null) {
            stmt.bindString(33, maxWeight);
        }
 
        String minWeight = entity.getMinWeight();
        if (minWeight != null) {
            stmt.bindString(34, minWeight);
        }
 
        String eldestweight = entity.getEldestweight();
        if (eldestweight != null) {
            stmt.bindString(35, eldestweight);
        }
        // The primitive ints waistline, hips, stars and day fill parameters 36 to 39 with no null
        // checks.
        stmt.bindLong(36, entity.getWaistline());
        stmt.bindLong(37, entity.getHips());
        stmt.bindLong(38, entity.getStars());
        stmt.bindLong(39, entity.getDay());
        // The boolean is written as 1 for true and 0 for false, using long literals for bindLong.
        stmt.bindLong(40, entity.isPusgEnable() ? 1l: 0l);
        // The five time fields, from createTime through lastLoginTime, are primitive longs bound
        // directly to parameters 41 to 45.
        stmt.bindLong(41, entity.getCreateTime());
        stmt.bindLong(42, entity.getUpdateTime());
        stmt.bindLong(43, entity.getSyncTime());
        stmt.bindLong(44, entity.getPlanTime());
        stmt.bindLong(45, entity.getLastLoginTime());
 
        String dateAdd = entity.getDateAdd();
        if (dateAdd != null) {
            stmt.bindString(46, dateAdd);
        }
 
        String dateUpd = entity.getDateUpd();
        if (dateUpd != null) {
            stmt.bindString(47, dateUpd);
        }
 
        String dateReset = entity.getDateReset();
        if (dateReset != null) {
            stmt.bindString(48, dateReset);
        }
        // daily and star, ordinals 48 and 49, are primitives bound to parameters 49 and 50.
        stmt.bindLong(49, entity.getDaily());
        stmt.bindLong(50, entity.getStar());
 
        String habits = entity.getHabits();
        if (habits != null) {
            stmt.bindString(51, habits);
        }
 
        Integer exerciseLevel = entity.getExerciseLevel();
        if (exerciseLevel != null) {
            stmt.bindLong(52, exerciseLevel);
        }
 
        Float startWeight = entity.getStartWeight();
        if (startWeight != null) {
            // startWeight is a nullable Float and widens to double for its REAL column.
            stmt.bindDouble(53, startWeight);
        }
        // planDuration, loginCount, uid and status are primitive ints for parameters 54 to 57.
        stmt.bindLong(54, entity.getPlanDuration());
        stmt.bindLong(55, entity.getLoginCount());
        stmt.bindLong(56, entity.getUid());
        stmt.bindLong(57, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            // remark, ordinal 57, is the final parameter, 58.
            stmt.bindString(58, remark);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a string from this table's first column at offset + 0; a NULL account
        // yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        // Delegates to the three-argument overload so both read paths share one mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Each column index is the Properties ordinal plus offset; with offset 0, account is
        // column 0 and remark is column 57.
        entity.setAccount(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatarUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatarHd(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCover(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGender(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHeight(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setWeight(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setTargetWeight(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setAge(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setBirthday(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // No isNull check here, because LABOR_LEVEL is NOT NULL and the field is a primitive int.
        entity.setLabor_level(cursor.getInt(offset + 14));
        entity.setDegree(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setCrowdType(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setDiseaseType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setEmail(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPhone(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPart(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHabit(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMealRatio(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setManifesto(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSlimnum(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSlimQa(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMobelId(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDeviceId(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setAccountPwd(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setPrivacyPwd(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setDoneNids(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setMaxWeight(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setMinWeight(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setEldestweight(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        // waistline through day are set straight from getInt, since their columns are NOT NULL.
        entity.setWaistline(cursor.getInt(offset + 35));
        entity.setHips(cursor.getInt(offset + 36));
        entity.setStars(cursor.getInt(offset + 37));
        entity.setDay(cursor.getInt(offset + 38));
        // Any nonzero stored value reads back as true, matching the 1/0 written by bindValues.
        entity.setPusgEnable(cursor.getShort(offset + 39) != 0);
        // The five time fields come back through getLong with no null handling, matching their
        // primitive long type.
        entity.setCreateTime(cursor.getLong(offset + 40));
        entity.setUpdateTime(cursor.getLong(offset + 41));
        entity.setSyncTime(cursor.getLong(offset + 42));
        entity.setPlanTime(cursor.getLong(offset + 43));
        entity.setLastLoginTime(cursor.getLong(offset + 44));
        entity.setDateAdd(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setDateUpd(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setDateReset(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setDaily(cursor.getInt(offset + 48));
        entity.setStar(cursor.getInt(offset + 49));
        entity.setHabits(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setExerciseLevel(cursor.isNull(offset + 51) ? null : cursor.getInt(offset + 51));
        // startWeight keeps null separate from 0 through its isNull check, while planDuration and
        // the ints after it are read directly.
        entity.setStartWeight(cursor.isNull(offset + 52) ? null : cursor.getFloat(offset + 52));
        entity.setPlanDuration(cursor.getInt(offset + 53));
        entity.setLoginCount(cursor.getInt(offset + 54));
        entity.setUid(cursor.getInt(offset + 55));
        entity.setStatus(cursor.getInt(offset + 56));
        entity.setRemark(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        // The rowId argument is ignored. The key is the account text, already on the entity before
        // insert, so it is returned unchanged.
        return entity.getAccount();
    }

    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        if(entity != null) {
            // A null entity gives a null key; otherwise the account is the key.
            return entity.getAccount();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls for User entities, matched to rows by account.
        return true;
    }
    
}

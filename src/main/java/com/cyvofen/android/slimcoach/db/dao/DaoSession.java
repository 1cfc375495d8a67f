/*
 * Holds one instance of each of the 13 generated DAOs for a single database session. The
 * constructor clones each DaoConfig from the master's map, gives the clone an identity scope of
 * the requested type, builds the DAO over it and registers the DAO under its entity class. Because
 * the configs are clones, each session keeps its own entity cache while sharing table metadata
 * with the master. clear empties all 13 caches without touching the database. The getters hand out
 * the same DAO objects every time, so all callers of one session share its caches.
 */
package com.cyvofen.android.slimcoach.db.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.UserScheme;
import com.cyvofen.android.slimcoach.db.entity.FoodSchemeDetail;
import com.cyvofen.android.slimcoach.db.entity.SportSchemeDetail;
import com.cyvofen.android.slimcoach.db.entity.UserEvaluateReport;
import com.cyvofen.android.slimcoach.db.entity.UserOperation;
import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;
import com.cyvofen.android.slimcoach.db.entity.UserIsSkipPlan;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.db.entity.ArticleDraft;
import com.cyvofen.android.slimcoach.db.entity.FoodScheme;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per table; each holds that session's identity scope, so clearing it
     * affects only this session.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig recordDaoConfig;
    private final DaoConfig schemeRecordDaoConfig;
    private final DaoConfig userSchemeDaoConfig;
    private final DaoConfig foodSchemeDetailDaoConfig;
    private final DaoConfig sportSchemeDetailDaoConfig;
    private final DaoConfig userEvaluateReportDaoConfig;
    private final DaoConfig userOperationDaoConfig;
    private final DaoConfig messageBoxNewsDaoConfig;
    private final DaoConfig userIsSkipPlanDaoConfig;
    private final DaoConfig favoritesDataDaoConfig;
    private final DaoConfig articleDraftDaoConfig;
    private final DaoConfig foodSchemeDaoConfig;

    /**
     * The DAOs are final and built once in the constructor; callers always receive these same
     * instances.
     */
    private final UserDao userDao;
    private final RecordDao recordDao;
    private final SchemeRecordDao schemeRecordDao;
    private final UserSchemeDao userSchemeDao;
    private final FoodSchemeDetailDao foodSchemeDetailDao;
    private final SportSchemeDetailDao sportSchemeDetailDao;
    private final UserEvaluateReportDao userEvaluateReportDao;
    private final UserOperationDao userOperationDao;
    private final MessageBoxNewsDao messageBoxNewsDao;
    private final UserIsSkipPlanDao userIsSkipPlanDao;
    private final FavoritesDataDao favoritesDataDao;
    private final ArticleDraftDao articleDraftDao;
    private final FoodSchemeDao foodSchemeDao;

    /**
     * type sets the caching rule for every DAO; IdentityScopeType.None disables caching.
     * daoConfigMap must contain all 13 DAO classes, as DaoMaster registers them, or the get below
     * returns null and clone throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database shared by every DAO built below.
        super(db);

        // Cloning keeps the master's config untouched, so two sessions never share one entity
        // cache.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // Has to run before the DAO is constructed below, so the DAO receives a config whose scope
        // is already in place.
        userDaoConfig.initIdentityScope(type);

        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);

        schemeRecordDaoConfig = daoConfigMap.get(SchemeRecordDao.class).clone();
        schemeRecordDaoConfig.initIdentityScope(type);

        userSchemeDaoConfig = daoConfigMap.get(UserSchemeDao.class).clone();
        userSchemeDaoConfig.initIdentityScope(type);

        foodSchemeDetailDaoConfig = daoConfigMap.get(FoodSchemeDetailDao.class).clone();
        foodSchemeDetailDaoConfig.initIdentityScope(type);

        sportSchemeDetailDaoConfig = daoConfigMap.get(SportSchemeDetailDao.class).clone();
        sportSchemeDetailDaoConfig.initIdentityScope(type);

        userEvaluateReportDaoConfig = daoConfigMap.get(UserEvaluateReportDao.class).clone();
        userEvaluateReportDaoConfig.initIdentityScope(type);

        userOperationDaoConfig = daoConfigMap.get(UserOperationDao.class).clone();
        userOperationDaoConfig.initIdentityScope(type);

        messageBoxNewsDaoConfig = daoConfigMap.get(MessageBoxNewsDao.class).clone();
        messageBoxNewsDaoConfig.initIdentityScope(type);

        userIsSkipPlanDaoConfig = daoConfigMap.get(UserIsSkipPlanDao.class).clone();
        userIsSkipPlanDaoConfig.initIdentityScope(type);

        favoritesDataDaoConfig = daoConfigMap.get(FavoritesDataDao.class).clone();
        favoritesDataDaoConfig.initIdentityScope(type);

        articleDraftDaoConfig = daoConfigMap.get(ArticleDraftDao.class).clone();
        articleDraftDaoConfig.initIdentityScope(type);

        foodSchemeDaoConfig = daoConfigMap.get(FoodSchemeDao.class).clone();
        foodSchemeDaoConfig.initIdentityScope(type);

        // Each DAO gets its own config and a reference back to this session, which related
        // entities use to reach other DAOs.
        userDao = new UserDao(userDaoConfig, this);
        recordDao = new RecordDao(recordDaoConfig, this);
        schemeRecordDao = new SchemeRecordDao(schemeRecordDaoConfig, this);
        userSchemeDao = new UserSchemeDao(userSchemeDaoConfig, this);
        foodSchemeDetailDao = new FoodSchemeDetailDao(foodSchemeDetailDaoConfig, this);
        sportSchemeDetailDao = new SportSchemeDetailDao(sportSchemeDetailDaoConfig, this);
        userEvaluateReportDao = new UserEvaluateReportDao(userEvaluateReportDaoConfig, this);
        userOperationDao = new UserOperationDao(userOperationDaoConfig, this);
        messageBoxNewsDao = new MessageBoxNewsDao(messageBoxNewsDaoConfig, this);
        userIsSkipPlanDao = new UserIsSkipPlanDao(userIsSkipPlanDaoConfig, this);
        favoritesDataDao = new FavoritesDataDao(favoritesDataDaoConfig, this);
        articleDraftDao = new ArticleDraftDao(articleDraftDaoConfig, this);
        foodSchemeDao = new FoodSchemeDao(foodSchemeDaoConfig, this);

        // Maps each entity class to its DAO so that the session's generic insert, load and delete
        // calls, which take an entity or a class, find the right table.
        registerDao(User.class, userDao);
        registerDao(Record.class, recordDao);
        registerDao(SchemeRecord.class, schemeRecordDao);
        registerDao(UserScheme.class, userSchemeDao);
        registerDao(FoodSchemeDetail.class, foodSchemeDetailDao);
        registerDao(SportSchemeDetail.class, sportSchemeDetailDao);
        registerDao(UserEvaluateReport.class, userEvaluateReportDao);
        registerDao(UserOperation.class, userOperationDao);
        registerDao(MessageBoxNews.class, messageBoxNewsDao);
        registerDao(UserIsSkipPlan.class, userIsSkipPlanDao);
        registerDao(FavoritesData.class, favoritesDataDao);
        registerDao(ArticleDraft.class, articleDraftDao);
        registerDao(FoodScheme.class, foodSchemeDao);
    }

    /**
     * Empties only the in-memory caches; rows in the database stay. Later loads read fresh rows
     * from the database, and objects obtained earlier are no longer the ones the cache returns.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        recordDaoConfig.getIdentityScope().clear();
        schemeRecordDaoConfig.getIdentityScope().clear();
        userSchemeDaoConfig.getIdentityScope().clear();
        foodSchemeDetailDaoConfig.getIdentityScope().clear();
        sportSchemeDetailDaoConfig.getIdentityScope().clear();
        userEvaluateReportDaoConfig.getIdentityScope().clear();
        userOperationDaoConfig.getIdentityScope().clear();
        messageBoxNewsDaoConfig.getIdentityScope().clear();
        userIsSkipPlanDaoConfig.getIdentityScope().clear();
        favoritesDataDaoConfig.getIdentityScope().clear();
        articleDraftDaoConfig.getIdentityScope().clear();
        foodSchemeDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the session's shared DAO; entities it loads are cached under this session's scope.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public SchemeRecordDao getSchemeRecordDao() {
        return schemeRecordDao;
    }

    public UserSchemeDao getUserSchemeDao() {
        return userSchemeDao;
    }

    public FoodSchemeDetailDao getFoodSchemeDetailDao() {
        return foodSchemeDetailDao;
    }

    public SportSchemeDetailDao getSportSchemeDetailDao() {
        return sportSchemeDetailDao;
    }

    public UserEvaluateReportDao getUserEvaluateReportDao() {
        return userEvaluateReportDao;
    }

    public UserOperationDao getUserOperationDao() {
        return userOperationDao;
    }

    public MessageBoxNewsDao getMessageBoxNewsDao() {
        return messageBoxNewsDao;
    }

    public UserIsSkipPlanDao getUserIsSkipPlanDao() {
        return userIsSkipPlanDao;
    }

    public FavoritesDataDao getFavoritesDataDao() {
        return favoritesDataDao;
    }

    public ArticleDraftDao getArticleDraftDao() {
        return articleDraftDao;
    }

    public FoodSchemeDao getFoodSchemeDao() {
        return foodSchemeDao;
    }

}

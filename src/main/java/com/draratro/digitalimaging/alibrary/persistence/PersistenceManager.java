/*
 * Builds ormlite DAOs on the connection source of the injected ApplicationOpenHelper. Each model's
 * table is created when it is first needed, and each DAO built here gets the one injected
 * ModelObjectCache. The one-argument and entity overloads wrap that DAO in CacheDao, which runs
 * DpsUIThreadCatcher.catchMeIfYouCan before forwarding each Dao call, and whose queryForId reads
 * the shared cache before the database. Dagger sets both injected fields after the constructor
 * returns, so createDao and clearTable may only be called after injection.
 */
package com.draratro.digitalimaging.alibrary.persistence;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.GenericRowMapper;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.ObjectFactory;
import com.j256.ormlite.table.TableUtils;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.utils.performance.DpsUIThreadCatcher;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Database manager. Used to create DAOs for the specified classes.
 */
@Singleton
public class PersistenceManager {

    /**
     * Read by createDao and clearTable for the connection source; it is package-private so the
     * generated adapter in this package can assign it.
     */
    @Inject
    ApplicationOpenHelper _helper;
    /**
     * Attached to each DAO that createDao builds, so those DAOs and the CacheDaos wrapping them
     * share this single cache instance.
     */
    @Inject
    ModelObjectCache _modelObjectCache;
    
    /**
     * Does no work: both fields are still null when it returns and are filled in afterwards by
     * injection.
     */
    @Inject
    public PersistenceManager() {
    }

    /**
     * Create the default Dao for the specified class and id type.
     * @param clazz  class object for the model.
     * @param idClass class object for the id.
     * @return new Dao for the object
     */
    public <T, ID> Dao<T, ID> createDao(Class<T> clazz, Class<ID> idClass) throws SQLException {
        ConnectionSource connectionSource = _helper.getConnectionSource();
        // Runs before the DAO is created so the first query against a fresh database finds the
        // table; if the table already exists, nothing changes.
        TableUtils.createTableIfNotExists(connectionSource, clazz);
        // DaoManager is ormlite's DAO factory and may return a DAO it already built for this
        // class; the cache is set on it either way.
        Dao<T, ID> dao = DaoManager.createDao(connectionSource, clazz);
        // CacheDao.queryForId calls get on whatever this DAO returns from getObjectCache, so DAOs
        // wrapped in CacheDao need a cache set here.
        dao.setObjectCache(_modelObjectCache);
        // Returned unwrapped, so calls made on this DAO skip the UI-thread check that CacheDao
        // adds.
        return dao;
    }

    /**
     * Clear the table associated to the specified class
     */
    public void clearTable(Class<?> clazz) throws SQLException {
        // This deletes the rows but keeps the table. A failure is logged and passed on to the
        // caller.
        try {
            TableUtils.clearTable(_helper.getConnectionSource(), clazz);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to clear table");
            throw e;
        }
    }

    /**
     * Creates a Dao using the generic {@link PersistenceManager.CacheDao} with the specified class and a 
     * String id type.
     */
    public <T> Dao<T, String> createDao(Class<T> clazz) throws SQLException {
        // Passing String.class picks the two-Class overload above, because a Class<String> can't
        // bind to the String parameter of the entity overload; clazz is passed on as the key
        // CacheDao uses for cache lookups.
        return new CacheDao<T, String>(createDao(clazz, String.class), clazz);
    }

    /**
     * Creates a Dao using the {@link PersistenceManager.EntityDao} handling models that contain an Entity instance.
     */
    public <T extends Entity> Dao<T, String> createDao(Class<T> clazz, String className) throws SQLException {
        // The inner call gets String.class, a Class, so it resolves to the base overload and not
        // back to this one; className is only handed to the EntityDao constructor.
        return new EntityDao<T>(createDao(clazz, String.class), clazz, className);
    }

    /**
     * Entity extension for the generic CacheDao.
     */
    public static class EntityDao<T extends Entity> extends CacheDao<T, String> {
        private static final String DELIMITER = "::::";
        private String _className;
        
        /**
         * Fixes the id type to String through CacheDao<T, String>; dao should come from createDao
         * so it carries the shared cache.
         */
        public EntityDao(Dao<T, String> dao, Class<T> clazz, String className) {
            super(dao, clazz);
            _className = className;
        }

        /**
         * Adds nothing beyond CacheDao's lookup: the cache first, then the database.
         */
        @Override
        public T queryForId(String id) throws SQLException {
            return super.queryForId(id);
        }
    }

    /**
     * A wrapper class for ormlite Dao objects to ensure that database operations are not 
     * performed on the UI thread.
     */
    public static class CacheDao<T, ID> implements Dao<T, ID> {

        /**
         * The DAO each call is forwarded to; it holds the object cache and the connection, so this
         * wrapper keeps no state of its own beyond the class key.
         */
        private Dao<T, ID> _dao;
        /**
         * Passed as the class argument to ObjectCache.get in queryForId, because the cache is
         * keyed by class and id together.
         */
        private Class<T> _clazz;

        public CacheDao(Dao<T, ID> dao, Class<T> clazz) {
            _dao = dao;
            _clazz = clazz;
        }

        @Override
        public T queryForId(ID id) throws SQLException {
            // Runs before any cache or database access, so a call on the UI thread is caught even
            // when the cache would answer it.
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Look in the object cache first, fall back to the database
            T ret = getObjectCache().get(_clazz, id);
            // A cache miss gives null and falls through to the database; ormlite also returns null
            // when no row has the id, so a null result means neither source had it.
            if (ret == null) {
                ret = _dao.queryForId(id);
            }
            return ret;
        }

        @Override
        public T queryForFirst(PreparedQuery<T> preparedQuery) throws SQLException {
            // This and each method below follow one pattern: run the thread check, forward to _dao
            // with the same arguments, and return its result unchanged.
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.queryForFirst(preparedQuery);
        }

        @Override
        public List<T> queryForAll() throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Loads every row into one list; for large tables the iterator methods stream rows
            // instead.
            return _dao.queryForAll();
        }

        @Override
        public List<T> queryForEq(String fieldName, Object value) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.queryForEq(fieldName, value);
        }

        @Override
        public List<T> queryForMatching(T matchObj) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.queryForMatching(matchObj);
        }

        @Override
        public List<T> queryForMatchingArgs(T matchObj) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.queryForMatchingArgs(matchObj);
        }

        @Override
        public List<T> queryForFieldValues(Map<String, Object> fieldValues) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.queryForFieldValues(fieldValues);
        }

        @Override
        public List<T> queryForFieldValuesArgs(Map<String, Object> fieldValues) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.queryForFieldValuesArgs(fieldValues);
        }

        @Override
        public T queryForSameId(T data) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.queryForSameId(data);
        }

        @Override
        public QueryBuilder<T, ID> queryBuilder() {
            // Only creating the builder is checked here; the builder comes from _dao, not from
            // this wrapper.
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.queryBuilder();
        }

        @Override
        public UpdateBuilder<T, ID> updateBuilder() {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // As with queryBuilder, only creating the builder is checked.
            return _dao.updateBuilder();
        }

        @Override
        public DeleteBuilder<T, ID> deleteBuilder() {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.deleteBuilder();
        }

        @Override
        public List<T> query(PreparedQuery<T> preparedQuery) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.query(preparedQuery);
        }

        @Override
        public int create(T data) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Writes go straight to _dao; this wrapper itself never writes to the object cache, so
            // any caching of created rows is left to _dao and its cache.
            return _dao.create(data);
        }

        @Override
        public T createIfNotExists(T data) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Forwarded unchanged; _dao decides whether the row exists by the object's id.
            return _dao.createIfNotExists(data);
        }

        @Override
        public CreateOrUpdateStatus createOrUpdate(T data) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.createOrUpdate(data);
        }

        @Override
        public int update(T data) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Writes the object's fields under its id and returns the row count that _dao reports.
            return _dao.update(data);
        }

        @Override
        public int updateId(T data, ID newId) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.updateId(data, newId);
        }

        @Override
        public int update(PreparedUpdate<T> preparedUpdate) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.update(preparedUpdate);
        }

        @Override
        public int refresh(T data) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.refresh(data);
        }

        @Override
        public int delete(T data) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Forwarded unchanged; whether deleted rows leave the shared cache is decided by _dao,
            // not here, and queryForId returns whatever the cache still holds.
            return _dao.delete(data);
        }

        @Override
        public int deleteById(ID id) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.deleteById(id);
        }

        @Override
        public int delete(Collection<T> datas) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.delete(datas);
        }

        @Override
        public int deleteIds(Collection<ID> ids) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.deleteIds(ids);
        }

        @Override
        public int delete(PreparedDelete<T> preparedDelete) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.delete(preparedDelete);
        }

        @Override
        public CloseableIterator<T> iterator() {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Only opening the iterator is checked; each later next() on the returned iterator
            // goes to _dao's iterator without passing through this wrapper.
            return _dao.iterator();
        }

        @Override
        public CloseableIterator<T> iterator(int resultFlags) {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.iterator(resultFlags);
        }

        @Override
        public CloseableIterator<T> iterator(PreparedQuery<T> preparedQuery) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.iterator(preparedQuery);
        }

        @Override
        public CloseableIterator<T> iterator(PreparedQuery<T> preparedQuery, int resultFlags) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.iterator(preparedQuery, resultFlags);
        }

        @Override
        public CloseableWrappedIterable<T> getWrappedIterable() {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Checked only when the iterable is made, not each time it is iterated.
            return _dao.getWrappedIterable();
        }

        @Override
        public CloseableWrappedIterable<T> getWrappedIterable(PreparedQuery<T> preparedQuery) {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.getWrappedIterable(preparedQuery);
        }

        @Override
        public void closeLastIterator() throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            _dao.closeLastIterator();
        }

        @Override
        public GenericRawResults<String[]> queryRaw(String query, String... arguments) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // The SQL is passed to _dao as given, with arguments filling its ? placeholders in
            // order.
            return _dao.queryRaw(query, arguments);
        }

        @Override
        public <UO> GenericRawResults<UO> queryRaw(String query, RawRowMapper<UO> mapper, String... arguments) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.queryRaw(query, mapper, arguments);
        }

        @Override
        public <UO> GenericRawResults<UO> queryRaw(String query, DataType[] columnTypes, RawRowObjectMapper<UO> mapper, String... arguments) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.queryRaw(query, columnTypes, mapper, arguments);
        }

        @Override
        public GenericRawResults<Object[]> queryRaw(String query, DataType[] columnTypes, String... arguments) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.queryRaw(query, columnTypes, arguments);
        }

        @Override
        public long queryRawValue(String query, String... arguments) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Returns the first column of the first result row as a long.
            return _dao.queryRawValue(query, arguments);
        }

        @Override
        public int executeRaw(String statement, String... arguments) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.executeRaw(statement, arguments);
        }

        @Override
        public int executeRawNoArgs(String statement) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.executeRawNoArgs(statement);
        }

        @Override
        public int updateRaw(String statement, String... arguments) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.updateRaw(statement, arguments);
        }

        @Override
        public <CT> CT callBatchTasks(Callable<CT> callable) throws Exception {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Checked once on entry; each call the callable makes back through a CacheDao runs its
            // own check as well.
            return _dao.callBatchTasks(callable);
        }

        @Override
        public String objectToString(T data) {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Even calls that don't query, like this one and getDataClass, run the same check, so
            // a caller on the UI thread is treated the same by every method.
            return _dao.objectToString(data);
        }

        @Override
        public boolean objectsEqual(T data1, T data2) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.objectsEqual(data1, data2);
        }

        @Override
        public ID extractId(T data) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.extractId(data);
        }

        @Override
        public Class<T> getDataClass() {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // _clazz is not consulted here; the class comes from _dao.
            return _dao.getDataClass();
        }

        @Override
        public FieldType findForeignFieldType(Class<?> clazz) {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.findForeignFieldType(clazz);
        }

        @Override
        public boolean isUpdatable() {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.isUpdatable();
        }

        @Override
        public boolean isTableExists() throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // For DAOs from createDao the table was created up front, and clearTable keeps it, so
            // this reports false only if the table was dropped some other way.
            return _dao.isTableExists();
        }

        @Override
        public long countOf() throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.countOf();
        }

        @Override
        public long countOf(PreparedQuery<T> preparedQuery) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.countOf(preparedQuery);
        }

        @Override
        public void assignEmptyForeignCollection(T parent, String fieldname) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            _dao.assignEmptyForeignCollection(parent, fieldname);
        }

        @Override
        public <FT> ForeignCollection<FT> getEmptyForeignCollection(String fieldname) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.getEmptyForeignCollection(fieldname);
        }

        @Override
        public void setObjectCache(boolean enabled) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            _dao.setObjectCache(enabled);
        }

        @Override
        public void setObjectCache(ObjectCache objectCache) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Replacing the cache on _dao also changes what queryForId consults, because
            // getObjectCache reads it back from _dao.
            _dao.setObjectCache(objectCache);
        }

        @Override
        public ObjectCache getObjectCache() {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // queryForId calls this for every lookup, so the thread check runs a second time
            // there.
            return _dao.getObjectCache();
        }

        @Override
        public void clearObjectCache() {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Clears through _dao; for DAOs from createDao that is the shared ModelObjectCache
            // that queryForId reads.
            _dao.clearObjectCache();
        }

        @Override
        public T mapSelectStarRow(DatabaseResults databaseResults) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.mapSelectStarRow(databaseResults);
        }

        @Override
        public GenericRowMapper<T> getSelectStarRowMapper() throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.getSelectStarRowMapper();
        }

        @Override
        public RawRowMapper<T> getRawRowMapper() {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.getRawRowMapper();
        }

        @Override
        public boolean idExists(ID id) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Asks _dao directly and does not consult the object cache, unlike queryForId.
            return _dao.idExists(id);
        }

        @Override
        public DatabaseConnection startThreadConnection() throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Each startThreadConnection should be matched by endThreadConnection on the same
            // connection; both calls pass the thread check.
            return _dao.startThreadConnection();
        }

        @Override
        public void endThreadConnection(DatabaseConnection connection) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            _dao.endThreadConnection(connection);
        }

        @Override
        public void setAutoCommit(boolean autoCommit) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            _dao.setAutoCommit(autoCommit);
        }

        @Override
        public void setAutoCommit(DatabaseConnection connection, boolean autoCommit) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            _dao.setAutoCommit(connection, autoCommit);
        }

        @Override
        public boolean isAutoCommit() throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.isAutoCommit();
        }

        @Override
        public boolean isAutoCommit(DatabaseConnection connection) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.isAutoCommit(connection);
        }

        @Override
        public void commit(DatabaseConnection connection) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            _dao.commit(connection);
        }

        @Override
        public void rollBack(DatabaseConnection connection) throws SQLException {
            DpsUIThreadCatcher.catchMeIfYouCan();
            _dao.rollBack(connection);
        }

        @Override
        public ConnectionSource getConnectionSource() {
            DpsUIThreadCatcher.catchMeIfYouCan();
            return _dao.getConnectionSource();
        }

        @Override
        public void setObjectFactory(ObjectFactory<T> objectFactory) {
            DpsUIThreadCatcher.catchMeIfYouCan();
            _dao.setObjectFactory(objectFactory);
        }

        @Override
        public CloseableIterator<T> closeableIterator() {
            DpsUIThreadCatcher.catchMeIfYouCan();
            // Same as iterator(): only opening it is checked.
            return _dao.closeableIterator();
        }
    }

}

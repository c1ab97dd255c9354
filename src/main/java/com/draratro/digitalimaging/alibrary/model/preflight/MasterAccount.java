/*
 * Keeps one account row per string id through ORMLite. The title is a plain column, while the
 * permission list and the project list are each serialized into a single column, so every project
 * travels inside its account's row. The constructor copies the caller's lists, but the getters
 * return the stored lists themselves. Changes made through the getters are therefore saved by the
 * next persist or backgroundPersist. No other objects need to be rebuilt after a row is loaded.
 */
package com.draratro.digitalimaging.alibrary.model.preflight;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.persistence.Persistent;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A Preflight account the signed-in user belongs to, with the user's permissions in it and its
 * projects (publications). The projects are stored inside the account's row.
 */
@DatabaseTable
public class MasterAccount implements Persistent {
    @Inject
    static EntityFactory _entityFactory;
    @Inject
    static BackgroundExecutor _executor;

    /**
     * The id is the primary key, so createOrUpdate replaces an existing row with the same id.
     */
    @DatabaseField(id = true)
    private String _id;
    @DatabaseField
    private String _title;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> _permissions;
    /**
     * These fields are declared as ArrayList because it is Serializable. Transient fields of
     * PreflightPublication, such as its refresh flag and signal, are not stored.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<PreflightPublication> _publications;

    MasterAccount() {
    }

    public MasterAccount(String id, String title, List<String> permissions, List<PreflightPublication> publications) {
        _id = id;
        _title = title;
        // A null list argument throws NullPointerException in either copy.
        _permissions = new ArrayList<>(permissions);
        _publications = new ArrayList<>(publications);
    }

    public static Dao<MasterAccount, String> getDao() throws SQLException {
        return _entityFactory.getDao(MasterAccount.class);
    }

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public List<String> getPermissions() {
        return _permissions;
    }

    /**
     * The account's projects; callers may sort and remove in place.
     */
    public List<PreflightPublication> getPublications() {
        return _publications;
    }

    @Override
    public void persist() throws SQLException {
        getDao().createOrUpdate(this);
    }

    public void backgroundPersist() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    persist();
                } catch (SQLException e) {
                    // A failed write is only logged, and nothing reaches the caller.
                    DpsLog.e(DpsLogCategory.PREFLIGHT, e, "Failed to persist account %s", _id);
                }
            }
        });
    }

    @Override
    public void postConstruct() {
    }

    @Override
    public boolean shouldPostConstruct() {
        // This returns false because every field is a stored column, so a loaded row has nothing
        // to resolve.
        return false;
    }
}

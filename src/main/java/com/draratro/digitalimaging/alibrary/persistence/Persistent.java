package com.draratro.digitalimaging.alibrary.persistence;

import java.sql.SQLException;

/**
 * Implemented by models that save themselves and can finish setup after loading.
 */
public interface Persistent {

    /**
     * Persists the object to the database.
     */
    public void persist() throws SQLException;

    /**
     * Called after objects have been populated.
     */
    public void postConstruct();

    /**
     * returns true if post construct should be called.
     */
    public boolean shouldPostConstruct();
}

package com.draratro.digitalimaging.alibrary.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Purpose: Extension of ReferenceObjectCache so we can execute post-construct/injection when
 * objects are put into the cache.
 * 
 */
@Singleton
public class ModelObjectCache extends ReferenceObjectCache {
    @Inject ObjectGraph applicationGraph;
    
    @Inject  public ModelObjectCache() {
        // Passing true makes the cache hold weak references, so an entry can be collected once
        // nothing else refers to the object.
        super(true);
    }

    /**
     * Puts the object into the cache and, if it asks for it, injects and post-constructs it.
     */
    @Override
    public <T, ID> void put(Class<T> clazz, ID id, T data) {
        T cached = get(clazz, id);
        // Putting the instance already cached under this key does nothing, so an object is never
        // injected or post-constructed twice by repeated puts.
        if (cached != data) {
            super.put(clazz, id, data);
            
            if (data instanceof Persistent && ((Persistent)data).shouldPostConstruct()) {
                // Injection must come first so postConstruct can use the injected fields.
                applicationGraph.inject(data);

                ((Persistent)data).postConstruct();
            }
        }
    }

    /**
     * Same as put() except it won't inject or post-construct the object.
     */
    public <T, ID> void silentPut(Class<T> clazz, ID id, T data) {
        T cached = get(clazz, id);
        if (cached != data) {
            super.put(clazz, id, data);
        }
    }
}

/*
 * An immutable value holding one property change. The four-argument constructor leaves the cause
 * null, and createList wraps a single change in an unmodifiable one-element list.
 */
package com.draratro.digitalimaging.alibrary.signal;

import java.util.Collections;
import java.util.List;

/**
 * Describes a change of one property of a source object: old and new value, and an optional cause.
 */
public class PropertyChange<T> {
    private final T _source;
    private final String _propertyName;
    private final Object _oldValue;
    private final Object _newValue;
    private final Object _cause;

    public PropertyChange(T source, String propertyName, Object oldValue, Object newValue) {
        this(source, propertyName, oldValue, newValue, null);
    }

    public PropertyChange(T source, String propertyName, Object oldValue, Object newValue, Object cause) {
        _source = source;
        _propertyName = propertyName;
        _oldValue = oldValue;
        _newValue = newValue;
        _cause = cause;
    }

    public static <T> List<PropertyChange<T>> createList(T source, String propertyName, Object oldValue, Object newValue) {
        return Collections.singletonList(new PropertyChange<>(source, propertyName, oldValue, newValue));
    }

    public String getPropertyName() {
        return _propertyName;
    }

    /**
     * The result type is chosen by the caller and not checked, so reading a value as the wrong
     * type fails with a ClassCastException where it is assigned.
     */
    @SuppressWarnings("unchecked")
    public <V> V getOldValue() {
        return (V) _oldValue;
    }

    @SuppressWarnings("unchecked")
    public <V> V getNewValue() {
        return (V) _newValue;
    }

    public Object getCause() {
        return _cause;
    }

    /**
     * Nulls print as null, e.g. title: null -> Cover.
     */
    @Override
    public String toString() {
        return _propertyName + ": " + _oldValue + " -> " + _newValue;
    }
}

package com.draratro.digitalimaging.alibrary.utils;

/**
 * A name and a value, e.g. one extra HTTP header of a download.
 */
public class NameValuePair {
    private final String _name;
    private final String _value;

    public NameValuePair(final String name, final String value) {
        _name = name;
        _value = value;
    }

    public String getName() {
        return _name;
    }

    public String getValue() {
        return _value;
    }
}

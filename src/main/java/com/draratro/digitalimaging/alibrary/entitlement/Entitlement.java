/*
 * Reads one JSON object from a stream into a flat map of field names to a String, a Boolean or a
 * List of strings. The typed getters read that map back and give defaults instead of errors when a
 * field is missing or has another type. read parses with the statically injected JsonFactory, so
 * that injection has to happen before any call.
 */
package com.draratro.digitalimaging.alibrary.entitlement;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * One answer of the entitlement service: the top-level fields of its JSON object (strings,
 * booleans and arrays of strings). Nested objects are skipped.
 */
public class Entitlement {
    /**
     * Static, so the parser factory is shared by every read.
     */
    @Inject
    static JsonFactory _jsonFactory;

    private final Map<String, Object> _fields = new HashMap<>();

    public static Entitlement read(final InputStream in) throws IOException {
        final Entitlement result = new Entitlement();
        try (JsonParser parser = _jsonFactory.createParser(in)) {
            // An empty stream gives no first token and is rejected here, the same as a top-level
            // array.
            if (parser.nextToken() != JsonToken.START_OBJECT) {
                throw new JsonParseException(parser, "Entitlement answer is not a JSON object");
            }
            // The loop stops at the closing END_OBJECT of the top-level object.
            while (parser.nextToken() == JsonToken.FIELD_NAME) {
                final String name = parser.currentName();
                final JsonToken token = parser.nextToken();
                if (token == JsonToken.START_ARRAY) {
                    final List<String> values = new ArrayList<>();
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        // Scalar elements are kept as text, so [1, "a"] becomes ["1", "a"]; nested
                        // objects and arrays inside the array are skipped.
                        if (parser.currentToken().isScalarValue()) {
                            values.add(parser.getText());
                        } else {
                            parser.skipChildren();
                        }
                    }
                    result._fields.put(name, values);
                } else if (token.isBoolean()) {
                    result._fields.put(name, parser.getBooleanValue());
                } else if (token.isScalarValue() && token != JsonToken.VALUE_NULL) {
                    result._fields.put(name, parser.getText());
                } else {
                    // A nested object is skipped whole, with its closing token, so the loop
                    // resumes at the next top-level field.
                    parser.skipChildren();
                }
            }
        }
        return result;
    }

    public boolean getBoolean(final String name) {
        // A missing field, or a field holding the string "true", gives false.
        return Boolean.TRUE.equals(_fields.get(name));
    }

    public String getString(final String name) {
        final Object value = _fields.get(name);
        return value instanceof String ? (String) value : null;
    }

    @SuppressWarnings("unchecked")
    public List<String> getStrings(final String name) {
        final Object value = _fields.get(name);
        // A missing or non-array field gives an empty list, never null.
        return value instanceof List ? (List<String>) value : Collections.<String>emptyList();
    }
}

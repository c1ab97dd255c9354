/*
 * Streams the permissions JSON with Jackson into MasterAccount objects, each holding its
 * PreflightPublication list. parsePermissionResponse walks the top-level object. Each helper
 * starts on a START_OBJECT or on a field's value and returns with the parser on the token that
 * ends it, so the caller's next nextToken lands on the following element or field. Missing ids and
 * titles stay null and missing permission lists stay empty. A body that does not start with an
 * object, or whose accounts value is not an array, raises JsonParseException.
 */
package com.draratro.digitalimaging.alibrary.utils;

import com.draratro.digitalimaging.alibrary.model.preflight.MasterAccount;
import com.draratro.digitalimaging.alibrary.model.preflight.PreflightPublication;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the Preflight permissions service's answer:
 * {"accounts": [{"id", "title", "permissions": [..], "publications": [{"id", "title",
 * "permissions": [..]}]}]}. Unknown fields are skipped.
 */
@Singleton
public class AmasParser {
    @Inject
    JsonFactory _jsonFactory;

    @Inject
    public AmasParser() {
    }

    public ArrayList<MasterAccount> parsePermissionResponse(final InputStream in) throws IOException {
        final ArrayList<MasterAccount> accounts = new ArrayList<>();
        try (JsonParser parser = _jsonFactory.createParser(in)) {
            expect(parser, JsonToken.START_OBJECT);
            // The loop ends at the top-level END_OBJECT. For each field other than accounts, the
            // parser steps onto the value and skips it whole, whether it is a scalar, an object or
            // an array.
            while (parser.nextToken() == JsonToken.FIELD_NAME) {
                if ("accounts".equals(parser.currentName())) {
                    expect(parser, JsonToken.START_ARRAY);
                    // Each account object is read up to its END_OBJECT; the END_ARRAY after the
                    // last account stops the loop.
                    while (parser.nextToken() == JsonToken.START_OBJECT) {
                        accounts.add(parseAccount(parser));
                    }
                } else {
                    parser.nextToken();
                    parser.skipChildren();
                }
            }
        }
        return accounts;
    }

    private static MasterAccount parseAccount(final JsonParser parser) throws IOException {
        String id = null;
        String title = null;
        List<String> permissions = new ArrayList<>();
        final List<PreflightPublication> publications = new ArrayList<>();
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
            final String name = parser.currentName();
            // Moves onto the field's value, so each branch sees the value token, and skipChildren
            // in the last branch drops a whole nested object or array.
            parser.nextToken();
            if ("id".equals(name)) {
                id = parser.getValueAsString();
            } else if ("title".equals(name)) {
                title = parser.getValueAsString();
            } else if ("permissions".equals(name)) {
                permissions = parseStrings(parser);
            } else if ("publications".equals(name) && parser.currentToken() == JsonToken.START_ARRAY) {
                while (parser.nextToken() == JsonToken.START_OBJECT) {
                    publications.add(parsePublication(parser));
                }
            } else {
                parser.skipChildren();
            }
        }
        return new MasterAccount(id, title, permissions, publications);
    }

    private static PreflightPublication parsePublication(final JsonParser parser) throws IOException {
        String id = null;
        String title = null;
        List<String> permissions = new ArrayList<>();
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
            final String name = parser.currentName();
            parser.nextToken();
            if ("id".equals(name)) {
                id = parser.getValueAsString();
            } else if ("title".equals(name)) {
                title = parser.getValueAsString();
            } else if ("permissions".equals(name)) {
                permissions = parseStrings(parser);
            } else {
                parser.skipChildren();
            }
        }
        return new PreflightPublication(id, title, permissions);
    }

    /**
     * The strings of the array the parser is on; anything else gives an empty list.
     */
    private static List<String> parseStrings(final JsonParser parser) throws IOException {
        final List<String> values = new ArrayList<>();
        // Only string entries are kept, so ["read", 3, {"x":1}, "write"] gives [read, write]; a
        // null or scalar value in place of an array is left as is and yields an empty list.
        if (parser.currentToken() == JsonToken.START_ARRAY) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                if (parser.currentToken() == JsonToken.VALUE_STRING) {
                    values.add(parser.getText());
                } else {
                    parser.skipChildren();
                }
            }
        } else {
            parser.skipChildren();
        }
        return values;
    }

    private static void expect(final JsonParser parser, final JsonToken token) throws IOException {
        if (parser.nextToken() != token) {
            throw new JsonParseException(parser, "Expected " + token + " in the permissions answer");
        }
    }
}

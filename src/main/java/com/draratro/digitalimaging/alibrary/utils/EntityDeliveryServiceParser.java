/*
 * Turns delivery-service JSON into descriptor objects in two stages: readDocument and readValue
 * build a tree of maps, lists and scalars from the Jackson token stream, then bind picks a
 * concrete class through descriptorClass and fills its public fields by reflection, with convert
 * recursing into lists, maps and nested descriptors. parseEntity and parseElements run both stages
 * and reject documents without their required key. The other two public methods fill descriptor
 * fields directly from a link or from timestamps, without reading any JSON.
 */
package com.draratro.digitalimaging.alibrary.utils;

import com.draratro.digitalimaging.alibrary.model.vo.ArticleDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.CollectionDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.ContentDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.ElementsDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.LayoutDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.LinkDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.PublicationDescriptor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the delivery service's JSON documents into the model's descriptors. A document's keys are
 * the descriptor's public field names; unknown keys are ignored. An object with a "type" key
 * becomes that type's descriptor ("collection", "article", "layout", "publication"; other types
 * become the plain descriptor the field holds).
 */
@Singleton
public class EntityDeliveryServiceParser {
    /**
     * Supplies a new parser for each document; no state is kept between parses, so the singleton
     * can be shared.
     */
    private final JsonFactory _jsonFactory;

    @Inject
    public EntityDeliveryServiceParser(final JsonFactory jsonFactory) {
        _jsonFactory = jsonFactory;
    }

    /**
     * An entity document, as the descriptor class its "type" names.
     */
    public EntityDescriptor parseEntity(final InputStream in) throws IOException, EntityDeliveryServiceParserException {
        // Parsing fails with EntityDeliveryServiceParserException when the root is not a JSON
        // object or a value cannot be bound, and with IOException for malformed or truncated JSON.
        final EntityDescriptor desc = bind(readDocument(in), EntityDescriptor.class);
        // An absent or null "type" key leaves the field unset, because bind skips null values.
        if (desc.type == null) {
            throw new EntityDeliveryServiceParserException("Entity document without a type");
        }
        return desc;
    }

    /**
     * A collection's elements document: {"elements": [entries in display order]}.
     */
    public ElementsDescriptor parseElements(final InputStream in) throws IOException, EntityDeliveryServiceParserException {
        final ElementsDescriptor elements = bind(readDocument(in), ElementsDescriptor.class);
        if (elements.elements == null) {
            throw new EntityDeliveryServiceParserException("Elements document without elements");
        }
        return elements;
    }

    /**
     * A layout shell from its link alone: version hrefs are /{type}/{name}/{version}, and an
     * entity's entityId is its name.
     */
    public LayoutDescriptor linkToLayoutDescriptor(final LinkDescriptor link) {
        // The query and fragment are cut off before splitting on "/". Because of the leading
        // slash, parts[0] is empty: "/layout/home/3?x=1" gives ["", "layout", "home", "3"], so the
        // name is "home" and the version is "3", while "/layout/home" leaves the version null.
        final String[] parts = link.href.split("[?#]")[0].split("/");
        final LayoutDescriptor desc = new LayoutDescriptor();
        // The type is always "layout", whatever the first path segment says.
        desc.type = "layout";
        desc.name = parts.length > 2 ? parts[2] : null;
        desc.entityId = desc.name;
        desc.version = parts.length > 3 ? parts[3] : null;
        // selfHref keeps the full href, including any query.
        desc.selfHref = link.href;
        desc.isShell = true;
        return desc;
    }

    /**
     * Turns the server's expiry (epoch milliseconds) into a local issue time and a lifetime, so a
     * skewed device clock does not shorten or stretch the token.
     */
    public void convertEdgeAuthTokenExpirationToTimestampAndDuration(final EntityDescriptor desc, final long requestTimestampMillis,
                                                                       final long serverDateMillis) {
        // The issue time comes from the device clock and the lifetime comes from server time only,
        // so the local expiry is timestamp plus duration. Example: an expiration of 1,000,000 and
        // a server Date of 400,000 give a duration of 600,000 ms. An expiration already in the
        // past gives 0, and a missing expiration also gives 0.
        desc.edgeAuthTokenTimestamp = requestTimestampMillis;
        desc.edgeAuthTokenDuration = desc.edgeAuthTokenExpiration == null ? 0 : Math.max(0, desc.edgeAuthTokenExpiration - serverDateMillis);
    }

    private Map<String, Object> readDocument(final InputStream in) throws IOException, EntityDeliveryServiceParserException {
        // Closing the parser ends the parse even when an exception escapes.
        try (JsonParser parser = _jsonFactory.createParser(in)) {
            final Object document = readValue(parser, parser.nextToken());
            // A top-level array or scalar is rejected; an empty stream has already failed in
            // readValue with a null token.
            if (!(document instanceof Map)) {
                throw new EntityDeliveryServiceParserException("Document is not a JSON object");
            }
            @SuppressWarnings("unchecked")
            final Map<String, Object> map = (Map<String, Object>) document;
            return map;
        }
    }

    /**
     * Reads one JSON value: objects as maps, arrays as lists, scalars as String, Boolean, Long or
     * Double.
     */
    private Object readValue(final JsonParser parser, final JsonToken token) throws IOException {
        // nextToken returns null only at end of input, so a document that ends inside an array
        // lands here.
        if (token == null) {
            throw new IOException("Unexpected end of document");
        }
        switch (token) {
            case START_OBJECT:
                final Map<String, Object> map = new LinkedHashMap<>();
                // The loop stops at END_OBJECT. A repeated key keeps its last value, and
                // LinkedHashMap keeps keys in document order.
                while (parser.nextToken() == JsonToken.FIELD_NAME) {
                    final String name = parser.getCurrentName();
                    map.put(name, readValue(parser, parser.nextToken()));
                }
                return map;
            case START_ARRAY:
                final List<Object> list = new ArrayList<>();
                for (JsonToken next = parser.nextToken(); next != JsonToken.END_ARRAY; next = parser.nextToken()) {
                    list.add(readValue(parser, next));
                }
                return list;
            case VALUE_STRING:
                return parser.getText();
            case VALUE_NUMBER_INT:
                return parser.getLongValue();
            case VALUE_NUMBER_FLOAT:
                return parser.getDoubleValue();
            case VALUE_TRUE:
            case VALUE_FALSE:
                return parser.getBooleanValue();
            // JSON null and any other token become null; bind skips null values, so an explicit
            // null leaves the field at its default.
            default:
                return null;
        }
    }

    private <T> T bind(final Map<String, Object> json, final Class<T> declared) throws EntityDeliveryServiceParserException {
        // The "type" key chooses the concrete subclass before any fields are read.
        final Class<? extends T> chosen = descriptorClass(json.get("type"), declared);
        try {
            // The chosen class needs a public no-argument constructor; otherwise the
            // NoSuchMethodException is wrapped below.
            final T object = chosen.getConstructor().newInstance();
            // getFields lists public fields, inherited ones included. Only exact key matches are
            // set, and static fields are skipped.
            for (final Field field : chosen.getFields()) {
                final Object value = json.get(field.getName());
                if (value != null && !Modifier.isStatic(field.getModifiers())) {
                    field.set(object, convert(value, field.getGenericType(), field.getName()));
                }
            }
            return object;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new EntityDeliveryServiceParserException("Cannot read " + chosen.getSimpleName(), e);
        }
    }

    private Object convert(final Object value, final Type type, final String name) throws EntityDeliveryServiceParserException {
        // The raw class decides the conversion; the generic type is only used for List elements
        // and Map values.
        final Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (raw == String.class) {
            // Any scalar is accepted for a String field, so the number 42 becomes "42".
            return value.toString();
        } else if (raw == boolean.class || raw == Boolean.class) {
            return (Boolean) value;
        } else if (raw == long.class || raw == Long.class) {
            // Any number is accepted, and fractions are truncated: 3.9 becomes 3.
            return ((Number) value).longValue();
        } else if (raw == List.class) {
            final Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            final List<Object> list = new ArrayList<>();
            for (final Object element : (List<?>) value) {
                list.add(convert(element, elementType, name));
            }
            return list;
        } else if (raw == Map.class) {
            // Index 1 is the value type of Map<K, V>; keys are always stored as strings.
            final Type valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
            final Map<String, Object> map = new LinkedHashMap<>();
            for (final Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey().toString(), convert(entry.getValue(), valueType, name));
            }
            return map;
        } else if (raw.getName().startsWith(EntityDescriptor.class.getPackage().getName())) {
            @SuppressWarnings("unchecked")
            final Map<String, Object> map = (Map<String, Object>) value;
            return bind(map, raw);
        }
        // Field types not handled above, such as int or double, end up here.
        throw new EntityDeliveryServiceParserException("Unsupported key " + name);
    }

    /**
     * The descriptor class for a "type" value, when it fits the declared class.
     */
    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> descriptorClass(final Object type, final Class<T> declared) {
        final Class<?> typed;
        // Comparing with "collection".equals(type) also works when type is null or not a string.
        if ("collection".equals(type)) {
            typed = CollectionDescriptor.class;
        } else if ("article".equals(type)) {
            typed = ArticleDescriptor.class;
        } else if ("layout".equals(type)) {
            typed = LayoutDescriptor.class;
        } else if ("publication".equals(type)) {
            typed = PublicationDescriptor.class;
        } else if (type != null) {
            // Any other non-null value, including a non-string, selects ContentDescriptor.
            typed = ContentDescriptor.class;
        } else {
            typed = declared;
        }
        // If the candidate is not a subtype of the declared class, the declared class is used. For
        // example, a "type" of "article" gives ArticleDescriptor only where the field or call
        // accepts it.
        return declared.isAssignableFrom(typed) ? (Class<? extends T>) typed : declared;
    }
}

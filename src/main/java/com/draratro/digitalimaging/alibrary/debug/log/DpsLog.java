/*
 * Each public level method hands its arguments to one private log method. That method builds the
 * message text, appends the stack trace when a throwable is given, and writes a single line whose
 * tag is the prefix followed by the category name.
 */
package com.draratro.digitalimaging.alibrary.debug.log;

import android.util.Log;

import com.draratro.digitalimaging.alibrary.model.Entity;

import java.util.IllegalFormatException;

/**
 * Static logging front end over android.util.Log, tagged by category. The message is formatted with
 * String.format only when arguments are given; a bad format logs the raw text. Never throws.
 */
public final class DpsLog {
    /**
     * A DATABASE category gives the tag "Dps.DATABASE", and a null category gives "Dps.NONE".
     */
    private static final String TAG_PREFIX = "Dps.";

    /**
     * Private so the class is used only through its static methods.
     */
    private DpsLog() {
    }

    public static void v(DpsLogCategory category, String format, Object... args) {
        log(Log.VERBOSE, category, null, format, args);
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        log(Log.DEBUG, category, null, format, args);
    }

    public static void i(DpsLogCategory category, String format, Object... args) {
        log(Log.INFO, category, null, format, args);
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        log(Log.WARN, category, null, format, args);
    }

    public static void w(DpsLogCategory category, Throwable t, String format, Object... args) {
        log(Log.WARN, category, t, format, args);
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        log(Log.ERROR, category, null, format, args);
    }

    public static void e(DpsLogCategory category, Throwable t, String format, Object... args) {
        log(Log.ERROR, category, t, format, args);
    }

    /**
     * A display name for log lines: the entity's name, or "null".
     */
    public static String getName(Entity entity) {
        // String.valueOf also turns a null name into "null", so a missing entity and a missing
        // name print the same.
        return entity == null ? "null" : String.valueOf(entity.getName());
    }

    private static void log(int level, DpsLogCategory category, Throwable t, String format, Object... args) {
        try {
            String message = format(format, args);
            if (t != null) {
                // The trace goes after a newline, so it stays in the same log entry as the
                // message.
                message = message + '\n' + Log.getStackTraceString(t);
            }
            Log.println(level, TAG_PREFIX + (category == null ? "NONE" : category.name()), message);
        } catch (RuntimeException ignored) {
            // Logging must never break the caller.
        }
    }

    private static String format(String format, Object... args) {
        // A null format logs the text "null" instead of failing inside String.format.
        if (format == null) {
            return "null";
        }
        // With no arguments the text is not parsed, so "50% done" is logged unchanged instead of
        // raising a format error.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            // For example, "%d items" with the argument "x" fails the conversion and is logged as
            // "%d items x".
            StringBuilder raw = new StringBuilder(format);
            for (Object arg : args) {
                raw.append(' ').append(arg);
            }
            return raw.toString();
        }
    }
}

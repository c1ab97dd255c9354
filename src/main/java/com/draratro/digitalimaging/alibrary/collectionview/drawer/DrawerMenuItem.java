package com.draratro.digitalimaging.alibrary.collectionview.drawer;

/**
 * One row of the navigation drawer: what it does (type), its label and, for a collection element
 * row, the element it opens (extra).
 */
public class DrawerMenuItem {
    public enum Type {
        COLLECTION_ELEMENT,
        SETTINGS,
        TEST_ACTIVITY,
        SIGN_IN
    }

    public final Type type;
    public final String title;
    public final Object extra;

    public DrawerMenuItem(Type type, String title, Object extra) {
        this.type = type;
        this.title = title;
        this.extra = extra;
    }
}

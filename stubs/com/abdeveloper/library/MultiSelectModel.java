package com.abdeveloper.library;

/**
 * Stand-in for the unserved com.abdeveloper.library (not in any registry here), written from its
 * callers: one choice of a MultiSelectDialog, an id and the name shown for it.
 */
public class MultiSelectModel {
    private final int id;
    private final String name;

    public MultiSelectModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

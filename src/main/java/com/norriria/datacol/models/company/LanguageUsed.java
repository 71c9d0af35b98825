/*
 * Read-only holder of a single int languageId, set by the constructor and read back by
 * getLanguageId.
 */
package com.norriria.datacol.models.company;

public class LanguageUsed {
    private int languageId;

    public LanguageUsed(int languageId) {
        this.languageId = languageId;
    }

    public int getLanguageId() {
        return languageId;
    }
}

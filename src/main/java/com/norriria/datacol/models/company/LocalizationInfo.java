package com.norriria.datacol.models.company;

import java.util.ArrayList;
import java.util.List;

public class LocalizationInfo {
    private String currency;
    private boolean isMultiLanguageSupported;
    private String dateFormat;
    private String timeFormat;
    private List<LanguageUsed> languageUsed;

    /**
     * In this single-argument form, multi-language support is off, the date and time formats are
     * unset ("") and languageUsed starts as an empty ArrayList, so getLanguageUsed never returns
     * null here.
     */
    public LocalizationInfo(String currency){
        this.currency = currency;
        this.isMultiLanguageSupported = false;
        this.dateFormat = "";
        this.timeFormat = "";
        languageUsed = new ArrayList<>() ;

    }

    /**
     * Stores languageUsed as passed. A null list stays null, unlike in the single-argument form.
     */
    public LocalizationInfo(String currency, boolean isMultiLanguageSupported, String dateFormat, String timeFormat, List<LanguageUsed> languageUsed) {
        this.currency = currency;
        this.isMultiLanguageSupported = isMultiLanguageSupported;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.languageUsed = languageUsed;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isMultiLanguageSupported() {
        return isMultiLanguageSupported;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public List<LanguageUsed> getLanguageUsed() {
        return languageUsed;
    }
}

package com.norriria.datacol.adapters;

/**
 * The id of the form being edited, shared by every screen of that form.
 */
public class CurrentForm {
    public static String formId;
}

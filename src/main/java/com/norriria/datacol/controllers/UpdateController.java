package com.norriria.datacol.controllers;

import android.content.Context;

import com.norriria.datacol.database.DatabaseHelper;

public class UpdateController {

    DatabaseHelper db;

    /**
     * Writes one field value of formId, keyed by categoryId and itemId.
     */
    public void updateFormData(Context cont,String formId,int categoryId,int itemId,String val){
        db = new DatabaseHelper(cont);
        db.updateFormData(formId,categoryId,itemId,val);
    }
}

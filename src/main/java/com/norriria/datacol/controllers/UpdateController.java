package com.norriria.datacol.controllers;

import android.content.Context;

import com.norriria.datacol.database.DatabaseHelper;

public class UpdateController {

    DatabaseHelper db;

    /**
     * Sets the status and message of formId for the given user.
     */
    public void updateFormData(Context cont,String formId,int userId,int status,String message){
        db = new DatabaseHelper(cont);
        db.updateFormData(formId,userId,status,message);
    }
}
